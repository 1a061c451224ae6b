/*
 * Screen shown between games that loads an interstitial ad and carries a "game-to-update" value
 * through to MainActivity. The value comes from the launching intent and from each new intent, and
 * goToMain passes it on. AdReceiver listens for local "ad-loaded" broadcasts only while the
 * activity is in the foreground.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import it.zalbelia.matchapp.R;

public class AdActivity extends BaseActivity {

    /**
     * Holds -1 when the intent has no "game-to-update" extra.
     */
    private int gameToUpdate;

    private BroadcastReceiver adLoadedReceiver = new AdReceiver(this);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad);
        gameToUpdate = getIntent().getIntExtra("game-to-update", -1);

        final InterstitialAd ad = new InterstitialAd(this);
        // AdLoadedListener is notified of the ad's loading events.
        ad.setAdListener(new AdLoadedListener());
        ad.loadAd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Read from the launching intent in onCreate and again from each new intent; -1 means the
        // extra was missing.
        gameToUpdate = intent.getExtras().getInt("game-to-update", -1);
    }

    public void goToMain(View view) {
        final Intent intent = new Intent(this, MainActivity.class);
        // Passes the value on unchanged, including -1 when none was given.
        intent.putExtra("game-to-update", gameToUpdate);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Registered here and unregistered in onPause, so "ad-loaded" broadcasts are only handled
        // while the activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(adLoadedReceiver, new IntentFilter("ad-loaded"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adLoadedReceiver);
        super.onPause();
    }
}
