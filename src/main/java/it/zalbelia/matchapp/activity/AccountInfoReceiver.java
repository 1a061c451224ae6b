package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import it.zalbelia.matchapp.R;

/**
 * Handles results received when fetching the user account information
 */
class AccountInfoReceiver extends BroadcastReceiver {

    final LoginActivity activity;

    AccountInfoReceiver(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String result = intent.getStringExtra("result");

        // The upgrade check runs first, so restoreSession never receives the upgrade-required
        // value. Instead, an "upgrade-required" local broadcast is sent.
        if (result.equals(context.getApplicationContext().getResources().getString(R.errors.upgrade_required))) {
            // upgrade needed
            final Intent upgrade = new Intent("upgrade-required");
            LocalBroadcastManager.getInstance(context).sendBroadcast(upgrade);

            return;
        }

        // Any failure while processing the account data shows the same generic message.
        try {
            activity.restoreSession(result);
        } catch (final Exception e) {
            activity.showErrorDialog(activity.getString(R.string.error_unableToRetrieveAccountInformation));
        }
    }
    
}
