/*
 * A one-shot countdown whose ticks do nothing; when it ends, the game's resources are released and
 * then the results screen opens.
 */
package it.zalbelia.matchapp.activity;

import android.os.CountDownTimer;

class RestartTimer extends CountDownTimer {

	final GameActivity activity;
	
	RestartTimer(GameActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {}

	@Override
	public void onFinish() {
		// Resources are released before the results screen is opened.
		activity.releaseResources();
		activity.openResults ();		
	}
}
