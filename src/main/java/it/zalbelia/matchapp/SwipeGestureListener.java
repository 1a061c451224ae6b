/*
 * Turns flings into left or right swipe callbacks on its owning SwipeTouchListener, and forwards
 * each down event to it.
 */
package it.zalbelia.matchapp;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

  final SwipeTouchListener owner;
  private final int minSwipeDistance;
  private final int maxVerticalOffset;
  private final int minSwipeVelocity;

  SwipeGestureListener(SwipeTouchListener owner) {
    this.owner = owner;
    // Thresholds are in pixels: horizontal travel over 120, vertical drift of at most 250, and
    // horizontal speed over 200 pixels per second.
    this.minSwipeDistance = 120;
    this.maxVerticalOffset = 250;
    this.minSwipeVelocity = 200;
  }

  @Override
  public boolean onDown(MotionEvent event) {
    this.owner.onDownEvent(event);
    // This false becomes the detector's result for the down event, and so the return value of
    // SwipeTouchListener.onTouch.
    return false;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // Raw coordinates: the -999 source that marks a panel's down event leaves e1's local
    // coordinates untransformed, while e2's are relative to the view.
    if (e1 == null || e1 == null || Math.abs(e1.getRawY() - e2.getRawY()) > maxVerticalOffset)
    {
    	return false;
    }

    // A start at x 500 ending at x 300 travels 200 leftwards, which is above 120, so with enough
    // speed it counts as a left swipe.
    if (e1.getRawX() - e2.getRawX() > minSwipeDistance && Math.abs(velocityX) > minSwipeVelocity)
    {
      this.owner.onSwipeLeft();
      return true;
    }
    else if (e2.getRawX() - e1.getRawX() > minSwipeDistance && Math.abs(velocityX) > minSwipeVelocity)
    {
      this.owner.onSwipeRight();
      return true;
    }
    return false;
  }
}
