/*
 * Click handler that opens the results of round 2 of the game shown on the resume screen.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;

class RoundActionTwoListener implements View.OnClickListener {
    final ResumeActivity activity;

    RoundActionTwoListener(ResumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openResults(activity.game, 2);
    }
}
