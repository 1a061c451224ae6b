/*
 * Animation listener that sets its view to INVISIBLE when the animation ends, so the view keeps
 * its layout space; start and repeat do nothing.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view once its hide animation ends.
 */
class HideViewListener implements Animation.AnimationListener {

	final AnimatedView owner;
	
	private final View view;

	HideViewListener(AnimatedView owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
