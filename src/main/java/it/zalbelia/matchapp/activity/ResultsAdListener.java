package it.zalbelia.matchapp.activity;

class ResultsAdListener extends com.google.android.gms.ads.a {

    final ResultsActivity activity;

    ResultsAdListener(final ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // Shows the ad.
        activity.showAd();
    }

    @Override
    public void c() {
        // Runs the superclass behaviour, then continues the results flow.
        super.c();
        activity.continueAfterAd();
    }

    @Override
    public void a(final int errorCode) {
        // Results are shown without an ad.
        activity.showResultsWithoutAd();
    }

}
