/*
 * Callback that resigns a game once the user confirms. It drops the game from the local games
 * resume and swaps the play and resign buttons for the rematch button. It then closes the dialog,
 * asks the server to resign the game, and shows a message whose callback finishes the screen.
 */
package it.zalbelia.matchapp.activity;

import android.content.ContentValues;
import android.view.View;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.a.YesNoDialog;
import it.zalbelia.matchapp.net.ResignGameRetriever;
import it.zalbelia.matchapp.types.Game;
import it.zalbelia.matchapp.types.GamesResume;

import java.util.concurrent.Callable;

class ResignGameTask implements Callable<Void> {
    final ResumeActivity activity;
    private final Game game;
    private final YesNoDialog dialog;

    ResignGameTask(ResumeActivity activity, Game game, YesNoDialog dialog) {
        this.activity = activity;
        this.game = game;
        this.dialog = dialog;
    }

    @Override
    public Void call() {
        return resign();
    }

    /**
     * Resign a game.
     */
    public Void resign() {
        // The local list and the buttons change before the server request is sent, and nothing
        // here waits for or checks a reply.
        GamesResume.removeGame(game);
        activity.playButton.setVisibility(View.GONE);
        activity.resignButton.setVisibility(View.GONE);
        activity.rematchButton.setVisibility(View.VISIBLE);

        activity.onDialogDismissed(dialog);

        ContentValues values = new ContentValues();
        // The game id is sent as a decimal string under id_game.
        values.put("id_game", Integer.toString(game.getId()));
        new ResignGameRetriever(values).execute(AppUtils.buildUrl(R.urls.resignGame));

        //show message
        activity.showErrorDialogWithRetry(activity.getApplication().getResources().getString(R.string.you_have_resigned), new ResignDoneTask(this));
        return null;
    }
}
