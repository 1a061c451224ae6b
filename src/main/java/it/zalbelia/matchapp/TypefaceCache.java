/*
 * Keeps one Typeface per asset path for the whole process, creating it from assets on first
 * request. FontConfig and AppUtils obtain the app font through it.
 */
package it.zalbelia.matchapp;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class TypefaceCache
{

    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface loadTypeface(Context context, String path)
    {
        // The check and the insert share one lock, so concurrent first requests create the
        // typeface only once.
        synchronized (cache)
        {
            if (!cache.containsKey(path))
            {
                try
                {
                    Typeface t = Typeface.createFromAsset(context.getAssets(), path);
                    cache.put(path, t);
                } catch (Exception e)
                {
                    Log.e("Typefaces", "Could not get typeface '" + path
                            + "' because " + e.getMessage());
                    // A failed load is not cached, so a later call tries the asset again.
                    return null;
                }
            }
            return cache.get(path);
        }
    }
    
    public static Typeface getDefaultTypeface(Context context)
    {
    	return loadTypeface(context, FontConfig.getInstance().getFontPath());
    }

}
