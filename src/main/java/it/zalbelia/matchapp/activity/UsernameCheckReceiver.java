package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.zalbelia.matchapp.LetterSpacingButton;
import it.zalbelia.matchapp.R;

/**
 * Handles result received during unregistered user account creation, when username is verified
 */
class UsernameCheckReceiver extends BroadcastReceiver {

    final LoginActivity activity;

    UsernameCheckReceiver(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String result = intent.getStringExtra("result");
        
        // "-1" means the username is taken. Any other result goes on to restoreSession.
        if (!result.equals("-1")) {
            // username approved, continue
            activity.restoreSession(result);
        } else { // username not available
            ((LetterSpacingButton) activity.findViewById(R.id.cmd_submit)).setText(R.string.username_not_available);
            activity.enableSubmit();
        }
    }
    
}
