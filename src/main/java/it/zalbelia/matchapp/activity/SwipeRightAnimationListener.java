package it.zalbelia.matchapp.activity;

import android.view.View;

/**
 * Accepts the received invitation whose panel slid out to the right.
 */
class SwipeRightAnimationListener extends PanelSlideOutListener {

    SwipeRightAnimationListener(MainGestureHandler handler, MainActivity activity, View view) {
        super(activity, view);
    }

    @Override
    void answerInvitation(View view) {
        activity.acceptGameInvitation(view);
    }
}
