/*
 * Base listener for the slide-out animation of an invitation panel. When the animation ends it
 * calls the subclass's answerInvitation with the panel, then detaches the panel from its parent.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Once an invitation's panel has slid out, answers the invitation, then removes the panel.
 */
abstract class PanelSlideOutListener implements Animation.AnimationListener {

    final MainActivity activity;
    private final View view;

    PanelSlideOutListener(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    abstract void answerInvitation(View view);

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        answerInvitation(view);
        // The answer is sent first, while the panel is still in its parent; a panel that has no
        // parent is left as it is.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
