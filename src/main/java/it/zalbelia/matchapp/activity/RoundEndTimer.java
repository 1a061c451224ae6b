/*
 * A one-shot countdown whose ticks do nothing; when it ends, the stage-complete sound plays on the
 * game activity.
 */
package it.zalbelia.matchapp.activity;

import android.os.CountDownTimer;

class RoundEndTimer extends CountDownTimer {

	final GameActivity activity;
	
	RoundEndTimer(GameActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {}

	@Override
	public void onFinish() {
		activity.playSound(GameActivity.stageCompleteSound);
	}
}
