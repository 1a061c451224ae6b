package it.zalbelia.matchapp.activity;

import it.zalbelia.matchapp.a.YesNoDialog;

import java.util.concurrent.Callable;

/**
 * Callback whose only effect is closing the dialog it was built with.
 */
class ShowResultTask implements Callable<Void> {
    final BaseActivity activity;
    private final YesNoDialog dialog;

    ShowResultTask(BaseActivity activity, YesNoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public Void call() {
        return refreshView();
    }

    public Void refreshView() {
        activity.onDialogDismissed(dialog);
        return null;
    }
}
