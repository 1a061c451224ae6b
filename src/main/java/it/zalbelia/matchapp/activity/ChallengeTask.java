package it.zalbelia.matchapp.activity;

import it.zalbelia.matchapp.a.YesNoDialog;

import java.util.concurrent.Callable;

class ChallengeTask implements Callable<Void> {
    final BaseActivity activity;
    private final YesNoDialog progress;

    ChallengeTask(BaseActivity activity, YesNoDialog dialog) {
        this.activity = activity;
        this.progress = dialog;
    }

    @Override
    public Void call() {
        return finishChallenge();
    }

    /**
     * Shows the dialog and turns loading off; nothing is sent from here.
     */
    public Void finishChallenge() {
        activity.onDialogDismissed(progress);
        activity.setLoading(false);
        return null;
    }
}
