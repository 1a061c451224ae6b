/*
 * Callable run from the sharing prompt. It closes the prompt through the main screen's
 * closeRatingDialog and then, only when built with share set, opens sharing; it returns null.
 */
package it.zalbelia.matchapp.activity;

import it.zalbelia.matchapp.a.YesNoDialog;

import java.util.concurrent.Callable;

/**
 * Closes the sharing prompt and, on yes, opens the share screen.
 */
class SharePromptTask implements Callable<Void> {

    final MainActivity activity;
    private final YesNoDialog prompt;
    private final boolean share;

    SharePromptTask(final MainActivity activity, final YesNoDialog prompt, final boolean share) {
        this.activity = activity;
        this.prompt = prompt;
        this.share = share;
    }

    @Override
    public Void call() {
        activity.closeRatingDialog(prompt);
        if (share) {
            activity.goToShare(null);
        }
        return null;
    }
}
