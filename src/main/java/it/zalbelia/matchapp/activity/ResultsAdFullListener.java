/*
 * Ad listener for the results screen. It shows the ad once loaded, continues after it closes, and
 * shows results without an ad if loading fails.
 */
package it.zalbelia.matchapp.activity;

class ResultsAdFullListener extends com.google.android.gms.ads.AdListener {

    final ResultsActivity activity;

    ResultsAdFullListener(final ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.showAd();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        activity.continueAfterAd();
    }

    @Override
    public void onAdFailedToLoad(final int errorCode) {
        activity.showResultsWithoutAd();
    }

}
