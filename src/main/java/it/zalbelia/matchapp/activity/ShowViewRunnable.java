/*
 * When run, plays the tick sound and then shows the given animated view.
 */
package it.zalbelia.matchapp.activity;

class ShowViewRunnable implements Runnable {

	final GameActivity activity;
	
	private final AnimatedView animatedView;

	ShowViewRunnable(GameActivity activity, AnimatedView animatedView) {
		this.activity = activity;
		this.animatedView = animatedView;
	}

	@Override
	public void run() {
		activity.playSound(GameActivity.tickSound);
		animatedView.show();
	}
}
