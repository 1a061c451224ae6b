/*
 * Fades an image in over 500 ms only on the first successful load of each URI. Repeated loads,
 * such as a recycled row showing the same picture again, appear without animation.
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

class GameImageListener extends SimpleImageLoadingListener {
    
	/**
	 * Static and separate from the friend listener's list, so a URI that has already faded in on
	 * one list still fades in the first time it appears on the other.
	 */
	static final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
    {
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
