package it.zalbelia.matchapp.activity;

import android.os.CountDownTimer;

/**
 * Game clock. Each tick stores the time left in activity.timeLeft so a new timer can resume
 * from it, and shows that time as mm:ss.
 */
class GameClockTimer extends CountDownTimer {

	final GameActivity activity;

	public GameClockTimer(GameActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.timeLeft = millisUntilFinished;
	
		// Seconds are rounded up so the display never reads 00 while time remains; e.g. 4,300 ms
		// left shows 00:05, and 59,500 ms shows 01:00.
		long secondsLeft = millisUntilFinished / 1000 + 1;
		int minutes = (int) ((secondsLeft / 60) % 60);
		int seconds = (int) (secondsLeft % 60);
		
		String minutesString = minutes < 10 ? "0" + Integer.toString(minutes) : Integer.toString(minutes);
		String secondsString =  seconds < 10 ? "0" + Integer.toString(seconds) : Integer.toString(seconds);
		
		String formattedTime = minutesString + ":" + secondsString;
		activity.timeLeftView.setText(formattedTime);
		
		// play the clock sound once when less than six seconds are left
		if (millisUntilFinished < 1000 * 6 && !activity.clockWarningPlayed) {
			activity.clockWarningPlayed = true;
			activity.playSound(GameActivity.clockSound);
		}
	}

	@Override
	public void onFinish() {
		activity.timeLeftView.setText("00:00");
		activity.onTimeUp();
	}
}
