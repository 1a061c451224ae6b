/*
 * A centered score label that is invisible except while its animation runs: the listener shows it
 * when the animation starts and hides it when it ends, and show() restarts the animation. The
 * animating flag tracks the same window and is read by isAnimating.
 */
package it.zalbelia.matchapp.types;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import it.zalbelia.matchapp.LetterSpacingTextView;
import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.TextStyle;

public class LabelScore extends LetterSpacingTextView {
	
	private Animation animation;
	boolean animating;
	
	public LabelScore(Context context, TextStyle textStyle, int textColorResource, int shadowColorResource, int animationResource) {
		
		super(context);
		
		this.setLabelType(textStyle);
		
		this.setTextColor(MatchApp.getAppContext().getResources().getColor(textColorResource));
		this.setGravity(Gravity.CENTER);
		this.setVisibility(View.INVISIBLE);
		
		animation = AnimationUtils.loadAnimation(MatchApp.getAppContext(), animationResource);
		
		// Only a positive resource id adds a shadow, and its radius and both offsets are all set
		// to the stroke dimension.
		if (shadowColorResource > 0) {
			this.setShadowLayer(
				MatchApp.getAppContext().getResources().getDimension(R.dimen.stroke),
				MatchApp.getAppContext().getResources().getDimension(R.dimen.stroke),
				MatchApp.getAppContext().getResources().getDimension(R.dimen.stroke),
				MatchApp.getAppContext().getResources().getColor(shadowColorResource));
		}
		
		this.setAnimation(animation);
		
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {			
				LabelScore.this.setVisibility(View.VISIBLE);
				animating = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {	
				LabelScore.this.setVisibility(View.INVISIBLE);
				animating = false;
			}
		});
	}

	public boolean isAnimating() {
		return animating;
	}
	
	public void show() {
		this.startAnimation(animation);
	}
	
	// Draws the view several times over itself
	@Override
	public void draw(Canvas canvas) {
		
		// Each of the five passes draws the full text and shadow at the same spot, so translucent
		// pixels are composited five times.
		for (int i = 0; i < 5; i++)
			super.draw(canvas);
	}
}
