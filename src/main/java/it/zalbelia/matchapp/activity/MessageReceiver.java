package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a broadcast message on the activity, either as a toast or through showErrorDialog.
 */
class MessageReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    MessageReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.isLoading()) {
            return;
        }
        String message = intent.getStringExtra("message");

        // Without a toast extra, the message goes to showErrorDialog.
        boolean toast = intent.getBooleanExtra("toast", false);
        if (toast)
            activity.showToast(message);
        else
            activity.showErrorDialog(message);
    }
}
