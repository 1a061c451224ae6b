/*
 * Click handler that opens the results of round 3 of the game shown on the resume screen.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;

class RoundActionThreeListener implements View.OnClickListener {
    final ResumeActivity activity;

    RoundActionThreeListener(ResumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openResults(activity.game, 3);
    }
}
