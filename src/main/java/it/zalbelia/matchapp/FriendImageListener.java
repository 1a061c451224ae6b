/*
 * Fades an image in over 500 ms the first time a given URI finishes loading, and shows later loads
 * of the same URI without animation.
 */
package it.zalbelia.matchapp;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class FriendImageListener extends SimpleImageLoadingListener {
    
	/**
	 * Static, so the record of already shown URIs is shared by every instance and each URI
	 * animates at most once per process.
	 */
	static final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
    {
        // A null bitmap skips the animation and leaves the URI unrecorded, so a later successful
        // load still fades in.
        if (loadedImage != null) 
        {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedUris.contains(imageUri);
            if (firstDisplay) 
            {
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedUris.add(imageUri);
            }
        }
    }
}
