/*
 * Callback that finishes the robots screen reached through its listener and returns whatever
 * finishActivity returns.
 */
package it.zalbelia.matchapp.activity;

import java.util.concurrent.Callable;

class RobotSelectTask implements Callable<Void> {
    final Robot1000Listener listener;

    RobotSelectTask(Robot1000Listener listener) {
        this.listener = listener;
    }

    @Override
    public Void call() {
        return selectRobot();
    }

    public Void selectRobot() {
        return listener.activity.finishActivity();
    }
}
