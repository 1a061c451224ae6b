package it.zalbelia.matchapp.activity;

import it.zalbelia.matchapp.a.YesNoDialog;

import java.util.concurrent.Callable;

/**
 * Callback whose only effect is closing the dialog it was built with.
 */
class ShowGameTask implements Callable<Void> {
    final ResumeActivity activity;
    private final YesNoDialog dialog;

    ShowGameTask(ResumeActivity activity, YesNoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public Void call() {
        return restoreView();
    }

    public Void restoreView() {
        activity.onDialogDismissed(dialog);
        return null;
    }
}
