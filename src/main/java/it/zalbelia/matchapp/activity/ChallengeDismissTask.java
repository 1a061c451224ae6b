/*
 * Callback that finishes the resume screen reached through the given challenge listener and
 * returns whatever finishActivity returns.
 */
package it.zalbelia.matchapp.activity;

import java.util.concurrent.Callable;

class ChallengeDismissTask implements Callable<Void> {
    final OpponentChallengeListener listener;

    ChallengeDismissTask(OpponentChallengeListener listener) {
        this.listener = listener;
    }

    @Override
    public Void call() {
        return dismiss();
    }

    public Void dismiss() {
        return listener.activity.finishActivity();
    }
}
