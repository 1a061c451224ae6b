/*
 * Serves as a view's touch listener, passing every event to a GestureDetector. The detector's
 * SwipeGestureListener calls back into onSwipeLeft, onSwipeRight and onDownEvent, which are empty
 * hooks here.
 */
package it.zalbelia.matchapp;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

  private final GestureDetector gestureDetector;

  /**
   * constructor
   *
   * @param context The context
   */
  public SwipeTouchListener(Context context) {
    gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
  }

  /**
   * Template Method
   */
  public void onSwipeLeft() {}

  /**
   * Template Method
   */
  public void onSwipeRight() {}

  /**
   * Called on each down event; the gesture listener ignores its return value.
   */
  public boolean onDownEvent(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }

}
