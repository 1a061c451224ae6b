/*
 * Click handler that asks for confirmation of a game invitation to the current game's opponent,
 * passing a task that finishes the resume screen.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;

class OpponentChallengeListener implements View.OnClickListener {
    final ResumeActivity activity;

    OpponentChallengeListener(ResumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmGameInvitation(activity.game.getOpponentId(), activity.game.getOpponentUsername(), new ChallengeDismissTask(this));
    }
}
