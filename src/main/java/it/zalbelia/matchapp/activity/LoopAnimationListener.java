/*
 * Animation listener that chains two animations on the same view. When one animation ends, it
 * starts a given next animation on that view, and it ignores start and repeat events.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;
import android.view.animation.Animation;

class LoopAnimationListener implements Animation.AnimationListener {

	final AnimatedView owner;
	
	private final View view;
	private final Animation nextAnimation;

	LoopAnimationListener(AnimatedView owner, View view, Animation animation) {
		this.owner = owner;
		this.view = view;
		this.nextAnimation = animation;
	}

	// starts the follow-up animation once the current one ends
	@Override
	public void onAnimationEnd(Animation animation) {
		view.startAnimation(nextAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
