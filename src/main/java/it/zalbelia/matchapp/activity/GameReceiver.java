/*
 * Reads the serialized Game stored under the "game" extra and passes it to
 * MainActivity.addOrUpdateGame, which adds it or refreshes its view.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.zalbelia.matchapp.types.Game;

class GameReceiver extends BroadcastReceiver {

    final MainActivity activity;

    GameReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Game game = (Game) intent.getExtras().getSerializable("game");

        activity.addOrUpdateGame(game);
    }
}
