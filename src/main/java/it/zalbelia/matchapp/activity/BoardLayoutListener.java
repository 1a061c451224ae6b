/*
 * Layout listener that waits until the game activity's main layout exists, sets the card size from
 * the container size, loads the images and then removes itself.
 */
package it.zalbelia.matchapp.activity;

import android.os.Build;
import android.view.ViewTreeObserver;

class BoardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final GameActivity activity;

    BoardLayoutListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (activity.mainLayout != null) {
            // Width is divided by rows and height by columns. Example: a 600x900 container with 3
            // rows and 4 columns gives cards 200 wide and 225 high.
            activity.cardWidth = activity.cardsContainer.getWidth() / activity.rows;
            activity.cardHeight = activity.cardsContainer.getHeight() / activity.columns;

            activity.loadImages();

            // Android before API 16 only offers the older method name. Removing the listener keeps
            // later layout passes from loading the images again.
            if (Build.VERSION.SDK_INT < 16) {
                activity.mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                activity.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
