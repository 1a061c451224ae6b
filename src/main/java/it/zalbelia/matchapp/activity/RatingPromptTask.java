package it.zalbelia.matchapp.activity;

import it.zalbelia.matchapp.a.YesNoDialog;
import it.zalbelia.matchapp.types.User;

import java.util.concurrent.Callable;

class RatingPromptTask implements Callable<Void> {

    final MainActivity activity;
    private final YesNoDialog rating;

    RatingPromptTask(final MainActivity activity, final YesNoDialog rating) {
        this.activity = activity;
        this.rating = rating;
    }

    @Override
    public Void call() {
        return markRatingPrompted();
    }

    /**
     * Closes the dialog and stores the current time in milliseconds as the last rating prompt. It
     * returns null to satisfy Callable<Void>.
     */
    public Void markRatingPrompted() {
        activity.closeRatingDialog(rating);
        User.setLastRatingPrompt(System.currentTimeMillis());
        return null;
    }
}
