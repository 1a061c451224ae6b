/*
 * Animation listener that hides the activity's overlay once the animation ends; start and repeat
 * events do nothing.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationListener implements Animation.AnimationListener {
    final BaseActivity activity;

    HideOnAnimationListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, unlike INVISIBLE, also removes the overlay from layout.
        activity.overlay.setVisibility(View.GONE);
    }
}
