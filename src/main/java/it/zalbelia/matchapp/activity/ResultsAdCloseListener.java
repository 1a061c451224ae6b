/*
 * Ad listener that continues the results flow when the ad closes.
 */
package it.zalbelia.matchapp.activity;

class ResultsAdCloseListener extends com.google.android.gms.ads.AdListener {

    final ResultsActivity activity;

    ResultsAdCloseListener(final ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        activity.continueAfterAd();
    }

}
