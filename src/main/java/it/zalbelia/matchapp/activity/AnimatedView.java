/*
 * Wraps a view with a show animation and a hide animation: show() makes the view visible and
 * starts the first, and the listener fitted here starts the second when the first ends.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;
import android.view.animation.Animation;

class AnimatedView {

	final GameActivity activity;
	
	private Animation showAnimation;
	private Animation hideAnimation;
	private View view;

	public AnimatedView(GameActivity activity, View view, Animation showAnimation, Animation hideAnimation) {
		this.activity = activity;
		this.view = view;
		this.showAnimation = showAnimation;
		this.hideAnimation = hideAnimation;
		// The hide animation is passed in so that the show animation's end handler can start it.
		this.showAnimation.setAnimationListener(new LoopAnimationListener(this, view, hideAnimation));
		this.hideAnimation.setAnimationListener(new HideViewListener(this, view));
	}

	protected void show() {
		view.setVisibility(View.VISIBLE);
		view.startAnimation(showAnimation);
	}
}
