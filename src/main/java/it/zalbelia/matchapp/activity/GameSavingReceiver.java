package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Receives the saving state of a game and hides the play button
 * while the game shown in the resume screen is being saved.
 */
class GameSavingReceiver extends BroadcastReceiver {
    final ResumeActivity activity;

    GameSavingReceiver(ResumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras() must not be null. A missing gameId reads as 0 and a missing saving reads as
        // false.
        boolean saving = intent.getExtras().getBoolean("saving");
        int gameId = intent.getExtras().getInt("gameId");

        // Broadcasts for other games, or with saving false, leave the button as it is.
        if (saving && activity.game.getId() == gameId) {
            activity.playButton.setVisibility(View.GONE);
        }
    }
}
