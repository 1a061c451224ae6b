/*
 * Handles the server's reply to a username registration. "1" stores the returned username and goes
 * to the main screen, "-1" shows the name-not-available message, and any other result is ignored.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.types.User;

class UsernameResultReceiver extends BroadcastReceiver {
    final UsernameActivity activity;
    UsernameResultReceiver(UsernameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String result = intent.getStringExtra("result");
        if (result.equals("1")) {
            // hideLoading is called only on success; the -1 branch shows its message without it.
            activity.hideLoading();
            User.setUsername(intent.getStringExtra("username"));

            activity.goToMain();

        } else if (result.equals("-1")) {
            //username not available
            activity.showErrorDialog(activity.getString(R.string.username_not_available));
        }
    }
}
