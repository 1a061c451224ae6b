/*
 * On ACTION_DOWN, marks the touched view as MainActivity's spacer and clears the divider. It also
 * sets the event source to -999 so that MainGestureHandler.onDownEvent keeps these marks.
 */
package it.zalbelia.matchapp.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sets the current view as the spacer
 */
class PrimaryViewTouchListener implements View.OnTouchListener {

    final MainActivity activity;
    private final View view;

    PrimaryViewTouchListener(final MainActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                event.setSource(-999);
                activity.dividerView = null;
                activity.spacerView = view;
                break;
        }

        // Returning false leaves the event unconsumed, so it goes on through normal dispatch and
        // can reach the swipe handler.
        return false;
    }
    
}
