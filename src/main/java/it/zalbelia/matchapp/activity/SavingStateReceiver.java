/*
 * Turns the saving indicator on or off for one playable game, from the "saving" and "gameId"
 * extras.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the saving state of a playable game
 */
class SavingStateReceiver extends BroadcastReceiver {

    final MainActivity activity;

    SavingStateReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final boolean isSaving = intent.getExtras().getBoolean("saving");
        final int gameId = intent.getExtras().getInt("gameId");

        // Only the playable-games container is searched. Games in other containers are not
        // changed.
        activity.setGameSaving(activity.playableGamesContainer, gameId, isSaving);
    }
    
}
