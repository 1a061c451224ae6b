/*
 * Callable given to a dialog of a BaseActivity; running it ends the challenge step on that
 * activity and returns null.
 */
package it.zalbelia.matchapp.activity;

import it.zalbelia.matchapp.a.YesNoDialog;

import java.util.concurrent.Callable;

class ChallengeTask implements Callable<Void> {
    final BaseActivity activity;
    private final YesNoDialog dialog;

    ChallengeTask(BaseActivity activity, YesNoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public Void call() {
        return finishChallenge();
    }

    /**
     * Closes the dialog and turns loading off; nothing is sent from here.
     */
    public Void finishChallenge() {
        // The dialog goes first and the loading state is cleared after it, both within one call.
        activity.onDialogDismissed(dialog);
        activity.setLoading(false);
        return null;
    }
}
