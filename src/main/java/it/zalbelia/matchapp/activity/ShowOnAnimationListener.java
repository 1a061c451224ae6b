/*
 * Animation listener that makes the activity's overlay visible when the animation starts and sets
 * it visible again when it ends; repeat events do nothing.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;
import android.view.animation.Animation;

class ShowOnAnimationListener implements Animation.AnimationListener {
    final BaseActivity activity;

    ShowOnAnimationListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Showing the overlay at the start lets it be seen while the animation runs.
        activity.overlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        activity.overlay.setVisibility(View.VISIBLE);

    }
}
