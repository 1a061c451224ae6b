/*
 * Shows the broadcast's "message" extra in the LoginActivity error dialog, word for word.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Displays a message received by the login activity
 */
class LoginMessageReceiver extends BroadcastReceiver {

    final LoginActivity activity;

    LoginMessageReceiver(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // No check is made here. If the extra is missing, showErrorDialog gets null.
        final String message = intent.getStringExtra("message");
        activity.showErrorDialog(message);
    }
    
}
