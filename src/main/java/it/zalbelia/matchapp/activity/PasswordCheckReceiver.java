package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.zalbelia.matchapp.R;

/**
 * Handles result received during unregistered user account creation, when password is verified
 */
class PasswordCheckReceiver extends BroadcastReceiver {

    final LoginActivity activity;

    PasswordCheckReceiver(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String result = intent.getStringExtra("result");
        
        // "-1" means the password was rejected. Any other result goes on to restoreSession.
        if (!result.equals("-1")) {
            // password approved, continue
            activity.restoreSession(result);
        } else { // password not valid
            activity.showErrorDialog(activity.getString(R.string.password_error));
        }
    }
}
