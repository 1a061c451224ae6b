/*
 * Click handler that asks for confirmation of a game invitation to user id 1002, named T1002,
 * passing a task that finishes the robots screen.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;

class Robot1002Listener implements View.OnClickListener {
    final RobotsActivity activity;

    Robot1002Listener(RobotsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmGameInvitation(1002, "T1002", new Robot1002SelectTask(this));
    }
}
