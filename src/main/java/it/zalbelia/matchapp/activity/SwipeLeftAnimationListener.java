package it.zalbelia.matchapp.activity;

import android.view.View;

/**
 * Declines the received invitation whose panel slid out to the left.
 */
class SwipeLeftAnimationListener extends PanelSlideOutListener {

    SwipeLeftAnimationListener(MainGestureHandler handler, MainActivity activity, View view) {
        super(activity, view);
    }

    @Override
    void answerInvitation(View view) {
        activity.declineGameInvitation(view);
    }
}
