/*
 * Broadcast receiver that, on any broadcast it gets, makes the ad activity's continue button
 * visible and hides that activity's loading overlay.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import it.zalbelia.matchapp.R;

class AdReceiver extends BroadcastReceiver {

    final AdActivity adActivity;

    AdReceiver(AdActivity adActivity) {
        this.adActivity = adActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        adActivity.findViewById(R.id.cmdContinue).setVisibility(View.VISIBLE);
        adActivity.hideLoading();
    }

}
