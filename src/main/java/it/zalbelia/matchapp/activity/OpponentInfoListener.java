/*
 * Click handler that asks the resume screen to confirm resigning the current game, naming its
 * opponent.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;

class OpponentInfoListener implements View.OnClickListener {
    final ResumeActivity activity;

    OpponentInfoListener(ResumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmResign(activity.game, activity.game.getOpponentUsername());
    }
}
