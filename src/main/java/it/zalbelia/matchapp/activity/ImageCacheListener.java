/*
 * Handles image loads for the game: each loaded bitmap is cached by its URI, then the activity
 * updates its loading progress, and any failure shows the connection error.
 */
package it.zalbelia.matchapp.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageCacheListener extends SimpleImageLoadingListener {

	final GameActivity activity;

	public ImageCacheListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Cached before the progress update, so the image is already stored by the time the count
		// moves.
		activity.imageCache.put(imageUri, loadedImage);
		activity.updateLoadingProgress();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		activity.showConnectionError();
	}
}
