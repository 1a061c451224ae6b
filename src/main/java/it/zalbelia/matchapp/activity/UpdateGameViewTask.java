package it.zalbelia.matchapp.activity;

import it.zalbelia.matchapp.a.YesNoDialog;

import java.util.concurrent.Callable;

/**
 * Callback whose only effect is closing the dialog it was built with.
 */
class UpdateGameViewTask implements Callable<Void> {
    final ResumeActivity activity;
    private final YesNoDialog dialog;

    UpdateGameViewTask(ResumeActivity activity, YesNoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public Void call() {
        return updateView();
    }

    public Void updateView() {
        activity.onDialogDismissed(dialog);
        return null;
    }
}
