/*
 * Callable that finishes the game activity when it is called and returns null, the only value a
 * Void result can hold.
 */
package it.zalbelia.matchapp.activity;

import java.util.concurrent.Callable;

class FinishGameTask implements Callable {

    final GameActivity activity;

    FinishGameTask(GameActivity activity) { this.activity = activity; }

    @Override
    public Object call() {
        return finishGame();
    }

    public Void finishGame() {
        activity.finish();
        return null;
    }

}
