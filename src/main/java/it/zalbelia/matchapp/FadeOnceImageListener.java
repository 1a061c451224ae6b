/*
 * Fades in an image the first time its URL finishes loading, and shows later loads of the same URL
 * without animation.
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

class FadeOnceImageListener extends SimpleImageLoadingListener {  
    /**
     * Static, so all listener instances share one record for the process lifetime. It only grows,
     * and contains scans it linearly.
     */
    static final List<String> animatedUrls = Collections  
            .synchronizedList(new LinkedList<String>());  
    @Override  
    public void onLoadingComplete(String url, View view,  
            Bitmap loadedBitmap) {  
        // A null bitmap is neither animated nor recorded.
        if (loadedBitmap != null) {  
            ImageView imageView = (ImageView) view;  
            boolean firstLoad = !animatedUrls.contains(url);  
            if (firstLoad) {  
                FadeInBitmapDisplayer.animate(imageView, 500);  
                animatedUrls.add(url);  
            }  
        }  
    }  
}
