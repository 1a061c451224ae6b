package it.zalbelia.matchapp.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Does not repeat anything; once the watched animation ends, it starts a second, stored animation
 * on the same view.
 */
class LoopAnimationListener implements Animation.AnimationListener {

	final AnimatedView owner;
	
	private final View view;
	private final Animation animation;

	LoopAnimationListener(AnimatedView owner, View view, Animation animation) {
		this.owner = owner;
		this.view = view;
		this.animation = animation;
	}

	// starts the follow-up animation once the current one ends
	@Override
	public void onAnimationEnd(Animation animatin) {
		// Uses the field, not the parameter, so the animation started is always the follow-up,
		// never the one that just ended.
		view.startAnimation(animation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
