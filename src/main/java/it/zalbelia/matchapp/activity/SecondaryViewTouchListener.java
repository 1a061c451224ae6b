/*
 * On ACTION_DOWN, marks the touched view as MainActivity's divider and clears the spacer. It sets
 * the event source to -999 so that MainGestureHandler.onDownEvent keeps the mark.
 */
package it.zalbelia.matchapp.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sets the current view as the divider
 */
class SecondaryViewTouchListener implements View.OnTouchListener {

    final MainActivity activity;
    private final View view;

    SecondaryViewTouchListener(final MainActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                event.setSource(-999);
                activity.dividerView = view;
                activity.spacerView = null;
                break;
        }

        // Returning false leaves the touch unconsumed, so a swipe can still follow.
        return false;
    }
    
}
