/*
 * Click handler bound to a single Game. Clicking calls openResumeGame with that game.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;

import it.zalbelia.matchapp.types.Game;

class GameClickListener implements View.OnClickListener {

    final MainActivity activity;
    private final MainActivity mainActivity;
    private final Game game;

    GameClickListener(MainActivity activity, final MainActivity mainActivity, final Game game) {
        this.activity = activity;
        this.mainActivity = mainActivity;
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        // The game is captured at construction, so each game view's listener opens its own game.
        mainActivity.openResumeGame(game);
    }
}
