/*
 * A one-shot countdown that ignores its ticks and calls saveScore on the game activity when the
 * time runs out.
 */
package it.zalbelia.matchapp.activity;

import android.os.CountDownTimer;

class IdleTimer extends CountDownTimer {

	final GameActivity activity;
	
	IdleTimer(GameActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {}

	@Override
	public void onFinish() {
		activity.saveScore();
	}
}
