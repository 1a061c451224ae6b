package it.zalbelia.matchapp.activity;

class ResultsAdCloseListener extends com.google.android.gms.ads.a {

    final ResultsActivity activity;

    ResultsAdCloseListener(final ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c() {
        // Runs the superclass behaviour, then continues the results flow.
        super.c();
        activity.continueAfterAd();
    }

}
