/*
 * Adds rounded corners to images shown by the image loader. Each loaded bitmap is wrapped in a new
 * RoundedDrawable with the configured corner radius and margin, then set on the target image view.
 */
package it.zalbelia.matchapp;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class RoundedBitmapDisplayer implements BitmapDisplayer
{
    protected final int cornerRadius;
    protected final int margin;

    /**
     * Margin defaults to 0, so the image fills its bounds.
     */
    public RoundedBitmapDisplayer(int cornerRadius)
    {
        this(cornerRadius, 0);
    }

    public RoundedBitmapDisplayer(int cornerRadius, int margin)
    {
        this.cornerRadius = cornerRadius;
        this.margin = margin;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom)
    {
        // Only image view targets are accepted; any other target throws.
        if (!(imageAware instanceof ImageViewAware))
        {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, margin));
    }
}
