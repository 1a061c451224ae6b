/*
 * Callback run from the resignation message that finishes the resume screen owning the given
 * resign task.
 */
package it.zalbelia.matchapp.activity;

import java.util.concurrent.Callable;

class ResignDoneTask implements Callable<Void> {
    final ResignGameTask task;

    ResignDoneTask(ResignGameTask task) {
        this.task = task;
    }

    @Override
    public Void call() {
        return onResigned();
    }

    public Void onResigned() {

        //finish activity
        return task.activity.finishActivity();
    }
}
