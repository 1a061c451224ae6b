/*
 * Swipe handler for the main screen. Left and right swipes slide out the views that the touch
 * listeners last marked as divider or spacer. A down event clears both marks unless its source was
 * set to -999. PrimaryViewTouchListener and SecondaryViewTouchListener set that value on
 * ACTION_DOWN, after choosing the spacer or divider.
 */
package it.zalbelia.matchapp.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.SwipeTouchListener;

class MainGestureHandler extends SwipeTouchListener {

    final MainActivity activity;

    MainGestureHandler(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSwipeLeft() {
        // Nothing is animated unless a divider was marked by a touch on a secondary view.
        if (activity.dividerView != null) {
            // animate divider
            final Animation dividerSlideOut = AnimationUtils.loadAnimation(MatchApp.getAppContext(), R.animator.slide_out_left);
            dividerSlideOut.setAnimationListener(new SwipeLeftAnimationListener(this, activity, activity.dividerView));
            // The 500 ms duration replaces whatever duration the animation resource sets.
            dividerSlideOut.setDuration(500);
            activity.dividerView.startAnimation(dividerSlideOut);
        }

        // The spacer is checked on its own, but the touch listeners always clear one mark when
        // they set the other, so a swipe begun on a marked view animates only one of the two.
        if (activity.spacerView != null) {
            // animate spacer
            final Animation spacerSlideOut = AnimationUtils.loadAnimation(MatchApp.getAppContext(), R.animator.slide_out_left);
            spacerSlideOut.setAnimationListener(new SpacerSlideOutListener(this, activity, activity.spacerView));
            spacerSlideOut.setDuration(500);
            activity.spacerView.startAnimation(spacerSlideOut);
        }
    }

    /**
     * A right swipe animates only the divider, with the platform's slide_out_right. A marked
     * spacer is left as it is.
     */
    @Override
    public void onSwipeRight() {
        // animate divider if any
        if (activity.dividerView != null) {
            final Animation dividerSlideOut = AnimationUtils.loadAnimation(MatchApp.getAppContext(), android.R.anim.slide_out_right);
            dividerSlideOut.setAnimationListener(new SwipeRightAnimationListener(this, activity, activity.dividerView));
            dividerSlideOut.setDuration(500);
            activity.dividerView.startAnimation(dividerSlideOut);
        }
    }

    @Override
    public boolean onDownEvent(MotionEvent event) {
        // -999 means a child touch listener has already marked a view for this gesture. Any other
        // source means the touch began outside those views, so stale marks are cleared and a later
        // swipe animates nothing.
        if (event.getSource() != -999) {
            // clear any divider or spacer since here we handle the root view
            activity.spacerView = null;
            activity.dividerView = null;
        }

        return false;
    }

}
