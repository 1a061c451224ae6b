/*
 * Closes the rating dialog without rating and records the current time as the last rating prompt.
 */
package it.zalbelia.matchapp.activity;

import it.zalbelia.matchapp.a.YesNoDialog;
import it.zalbelia.matchapp.types.User;

import java.util.concurrent.Callable;

class RatingPromptTask implements Callable<Void> {

    final MainActivity activity;
    private final YesNoDialog dialog;

    RatingPromptTask(final MainActivity activity, final YesNoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public Void call() {
        return markRatingPrompted();
    }

    public Void markRatingPrompted() {
        activity.closeRatingDialog(dialog);
        // The time is stored in epoch milliseconds.
        User.setLastRatingPrompt(System.currentTimeMillis());
        return null;
    }
}
