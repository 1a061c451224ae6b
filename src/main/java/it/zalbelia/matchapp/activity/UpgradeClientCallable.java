/*
 * Opens the store page for the app's own package through a market URI, then finishes the screen.
 * The page is started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set:
 * Android refuses to start an activity from a context that is not an activity unless this flag is
 * set.
 */
package it.zalbelia.matchapp.activity;

import android.content.Intent;
import android.net.Uri;

import java.util.concurrent.Callable;

/**
 * Opens this app's store page so the user can upgrade, then closes the screen.
 */
class UpgradeClientCallable implements Callable<Void> {

    final BaseActivity activity;

    UpgradeClientCallable(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public Void call() {
        final Uri uri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName());
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(goToMarket);
        activity.finish();
        return null;
    }
}
