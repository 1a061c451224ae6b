/*
 * Click handler that opens the results of round 1 of the game shown on the resume screen.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;

class RoundActionOneListener implements View.OnClickListener {
    final ResumeActivity activity;

    RoundActionOneListener(ResumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openResults(activity.game, 1);
    }
}
