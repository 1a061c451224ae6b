package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the result extra to restoreSession; it is null when the broadcast carries none.
 */
class ServerResultReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    ServerResultReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String value = intent.getStringExtra("result");
        activity.restoreSession(value);
    }
}
