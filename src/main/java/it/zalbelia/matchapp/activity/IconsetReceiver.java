/*
 * Finishes choosing an image pack. It parses the server reply from the "result" extra, records the
 * chosen pack as the iconset of the game's active round, then opens GameActivity for that game and
 * closes the pack screen. The game is looked up in GamesResume by the activity's gameId. Any
 * failure, such as bad JSON or no game found, shows the server-connection error and leaves the
 * screen open.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.types.Game;
import it.zalbelia.matchapp.types.GamesResume;
import it.zalbelia.matchapp.types.ImagePackSetterResponse;
import it.zalbelia.matchapp.types.User;

/**
 * Handles iconset activation
 */
class IconsetReceiver extends BroadcastReceiver {

    final ImagePacksActivity activity;

    IconsetReceiver(final ImagePacksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String result = intent.getStringExtra("result");

        final Gson gson = AppUtils.buildGson();
        // The lookup runs before the try block, but a null game only fails when it is used inside
        // the try, so that case still ends in the error dialog.
        final Game game = GamesResume.getGame(activity.gameId);

        try {

            final ImagePackSetterResponse response = gson.fromJson(result, ImagePackSetterResponse.class);

            // Only the active round's iconset changes. The pack id comes from the server reply,
            // not from the local selection.
            game.setIconset(game.getActiveRound(), response.getImagePackId());

            final Intent intentToOpen = new Intent(activity, GameActivity.class);
            final Bundle b = new Bundle();
            b.putInt("game", game.getId());
            // GameActivity reads "chosenBy": -1 credits the opponent, any other value the user.
            b.putInt("chosenBy", response.getChosenById() == User.getId() ? response.getChosenById() : -1);
            intentToOpen.putExtras(b);
            activity.startActivity(intentToOpen);

            // finish comes after startActivity, so the pack screen leaves the back stack and Back
            // from the game does not return to it.
            activity.finish();

        } catch (final Exception e) {

            activity.showErrorDialog(activity.getApplication().getResources().getString(R.string.error_server_connection));

        }

    }
    
}
