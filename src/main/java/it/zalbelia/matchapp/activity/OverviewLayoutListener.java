/*
 * Sizes the overview grid once the main layout has a width. It makes cards square, fills the grid,
 * then removes itself, so the grid is built only once.
 */
package it.zalbelia.matchapp.activity;

import android.os.Build;
import android.view.ViewTreeObserver;

class OverviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ImagePackOverviewActivity activity;

	OverviewLayoutListener(ImagePackOverviewActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		if (activity.mainLayout != null) {

			// For example, with a layout 1080 pixels wide and a columnCount of 4, each card is 270
			// by 270. Until mainLayout is set, the listener stays registered and tries again on
			// the next layout pass.
			activity.cardWidth = activity.mainLayout.getWidth() / ImagePackOverviewActivity.columnCount;
			activity.cardHeight = activity.cardWidth;
			activity.populateIconGrid();

			// Before Jelly Bean only the older, now-deprecated remove method exists.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				activity.mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			else {
				activity.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		}
	}
}
