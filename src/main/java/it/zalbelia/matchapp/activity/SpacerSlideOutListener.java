package it.zalbelia.matchapp.activity;

import android.view.View;

/**
 * Cancels the pending invitation whose panel slid out to the left.
 */
class SpacerSlideOutListener extends PanelSlideOutListener {

    SpacerSlideOutListener(MainGestureHandler handler, MainActivity activity, View view) {
        super(activity, view);
    }

    @Override
    void answerInvitation(View view) {
        activity.cancelGameInvitation(view);
    }
}
