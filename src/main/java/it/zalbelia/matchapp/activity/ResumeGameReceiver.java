/*
 * Keeps the ResumeActivity's game in step with broadcast updates.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.zalbelia.matchapp.types.Game;

class ResumeGameReceiver extends BroadcastReceiver {

    final ResumeActivity activity;

    ResumeGameReceiver(final ResumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Game game = (Game) intent.getExtras().getSerializable("game");

        // Updates for other games are ignored. On a match, the whole Game object is replaced
        // before the views are refreshed.
        if (game.getId() == activity.game.getId()) {
            activity.game = game;
            activity.refreshViews();
        }
    }
}
