/*
 * Removes the game whose id arrives in the "gameId" extra from the main screen.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Remove the game views as necessary
 */
class GameUpdateReceiver extends BroadcastReceiver {

    final MainActivity activity;

    GameUpdateReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final int gameId = intent.getExtras().getInt("gameId");

        // The game is removed from the playable, waiting-for-opponent and completed containers,
        // since the broadcast does not say which one holds it.
        activity.removeGameFromLayout(activity.playableGamesContainer, gameId);
        activity.removeGameFromLayout(activity.waitingForOpponentContainer, gameId);
        activity.removeGameFromLayout(activity.completedGamesContainer, gameId);
    }
}
