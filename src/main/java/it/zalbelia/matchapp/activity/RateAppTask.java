/*
 * Runs when the user agrees to rate the app. It tells the back end to stop asking for a rating,
 * clears the same flag locally, closes the dialog and opens the app's store page.
 */
package it.zalbelia.matchapp.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.a.YesNoDialog;
import it.zalbelia.matchapp.net.DefaultRetriever;
import it.zalbelia.matchapp.types.User;

import java.util.concurrent.Callable;

class RateAppTask implements Callable<Void> {

    final MainActivity activity;
    private final YesNoDialog dialog;

    RateAppTask(final MainActivity activity, final YesNoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public Void call() {
        return openMarketForRating();
    }

    public Void openMarketForRating() {
        // Tell the backend not to ask for a rating anymore
        final ContentValues args = new ContentValues();
        // "0" turns off receives_rating on the server. The request is started but its reply is not
        // checked here.
        args.put("receives_rating", "0");
        final DefaultRetriever retriever = new DefaultRetriever(args);
        retriever.execute(AppUtils.buildUrl(R.urls.updateReceivesRating));
        // The local flag is cleared at once, so the prompt stops even if the server update fails.
        User.setReceivesRating(false);

        // Close the dialog and open the market
        activity.closeRatingDialog(dialog);
        // The market URI uses the installed package name.
        final Uri uri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName());
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(goToMarket);
        return null;
    }
}
