package it.zalbelia.matchapp.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Declines the received invitation whose panel slid out to the left, then removes the panel.
 */
class SwipeLeftAnimationListener implements Animation.AnimationListener {

    final MainActivity activity;
    private final View view;

    SwipeLeftAnimationListener(MainGestureHandler handler, MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.declineGameInvitation(view);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
