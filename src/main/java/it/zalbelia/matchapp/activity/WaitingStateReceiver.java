/*
 * Turns the challenge-random control off while waiting for a random opponent, and back on
 * otherwise.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WaitingStateReceiver extends BroadcastReceiver {

    final MainActivity activity;

    WaitingStateReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final boolean isWaiting = intent.getExtras().getBoolean("isWaitingForRandomPlayer");
        // The flag is inverted: true for waiting disables the control.
        activity.setChallengeRandomEnabled(!isWaiting);
    }
}
