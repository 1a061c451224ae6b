/*
 * Click handler that asks for confirmation of a game invitation to user id 1001, named T1001,
 * passing a task that finishes the robots screen.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;

class Robot1001Listener implements View.OnClickListener {
    final RobotsActivity activity;

    Robot1001Listener(RobotsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmGameInvitation(1001, "T1001", new Robot1001SelectTask(this));
    }
}
