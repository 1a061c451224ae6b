/*
 * Click handler that asks for confirmation of a game invitation to user id 1000, named T1000,
 * passing a task that finishes the robots screen.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;

class Robot1000Listener implements View.OnClickListener {
    final RobotsActivity activity;

    Robot1000Listener(RobotsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmGameInvitation(1000, "T1000", new RobotSelectTask(this));
    }
}
