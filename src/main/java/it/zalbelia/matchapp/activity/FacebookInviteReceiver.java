/*
 * Reports the outcome of sending Facebook game requests on the friends screen. A result extra of
 * "1" shows the requests-sent text, and any other value shows the server-connection error, both
 * through showErrorDialog.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.zalbelia.matchapp.R;

class FacebookInviteReceiver extends BroadcastReceiver {
    final FacebookFriendsActivity activity;

    FacebookInviteReceiver(FacebookFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The broadcast must carry a result extra, because equals is called on it directly.
        if (intent.getStringExtra("result").equals("1")) {
            activity.showErrorDialog(activity.getApplication().getResources().getString(R.string.game_requests_sent));
        } else {
            activity.showErrorDialog(activity.getApplication().getResources().getString(R.string.error_server_connection));
        }

    }
}
