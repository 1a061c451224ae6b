package it.zalbelia.matchapp.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import it.zalbelia.matchapp.MatchApp;

/**
 * Tells the ad screen that its ad is loaded.
 */
class AdLoadedListener extends com.google.android.gms.ads.AdListener {

    @Override
    public void onAdLoaded() {
        LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(new Intent("ad-loaded"));
    }
}
