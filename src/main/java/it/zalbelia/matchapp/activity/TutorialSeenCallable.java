package it.zalbelia.matchapp.activity;

import android.content.ContentValues;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.net.DefaultRetriever;
import it.zalbelia.matchapp.types.User;

import java.util.concurrent.Callable;

/**
 * Marks one tutorial as seen, then restarts the game clock from the time left stored in
 * activity.timeLeft.
 */
class TutorialSeenCallable implements Callable<Void> {

	final GameActivity activity;
	
	private final int tutorialId;
	
	TutorialSeenCallable(GameActivity activity, int tutorialId) {
		this.activity = activity;
		this.tutorialId = tutorialId;			
	}

	@Override
	public Void call() {
		return markTutorialSeen();
	}

	public Void markTutorialSeen() {
		// Keys are string resource ids; an id not listed here sets no flag but still restarts the
		// clock below.
		switch (tutorialId) {
			case R.string.tutorial_match:
				User.setHasSeenTutorialMatch(true);
				break;
			case R.string.tutorial_perfect:
				User.setHasSeenTutorialPerfect(true);
				break;
			case R.string.tutorial_perfect_multiplier:
				User.setHasSeenTutorialPerfectMultiplier(true);
				break;
			case R.string.tutorial_multiplier:
				User.setHasSeenTutorialMultiplier(true);
				break;
			case R.string.tutorial_combo:
				User.setHasSeenTutorialCombo(true);
				break;
		}
	
		// The server is told to stop sending tutorials only once all five have been seen.
		if (User.hasSeenTutorialCombo() && User.hasSeenTutorialMatch() && User.hasSeenTutorialMultiplier() && User.hasSeenTutorialPerfect() && User.hasSeenTutorialPerfectMultiplier()) {							
			ContentValues vals = new ContentValues();
			vals.put("receives_tutorial", "0");
			new DefaultRetriever(vals).execute(AppUtils.buildUrl(R.urls.updateReceivesTutorial));
		}			
		// A new timer is built because CountDownTimer has no resume; timeLeft holds the
		// milliseconds left at the last tick, and the clock ticks every 500 ms. Before the clock
		// has started, startTimer starts it instead.
		if (activity.gameTimer != null) {
			activity.gameTimer = new GameClockTimer(activity, activity.timeLeft, 500L);
			activity.gameTimer.start();
		}
		return null;
	}		
}
