/*
 * Application subclass that keeps the application context in a static field, configures the shared
 * image loader once at startup, and lazily creates one analytics tracker per TrackerType.
 * getAppContext returns null until onCreate has run. sendScreenName reports each screen view to
 * both trackers.
 */
package it.zalbelia.matchapp;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;

public class MatchApp extends Application {
	
	public static int counter = 0;
	
	private static Context appContext;
	
	HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		appContext = getApplicationContext();
        initImageLoader(getApplicationContext());
	}

	public static void initImageLoader(Context context) 
	{
		// Images are scaled exactly to the target view and decoded as RGB_565 (2 bytes per pixel
		// instead of 4 for ARGB_8888). They are cached on disk but not in memory, and an empty URI
		// or a failed load shows the launcher icon.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
															.imageScaleType(ImageScaleType.EXACTLY)
															.bitmapConfig(Bitmap.Config.RGB_565)
															.showImageForEmptyUri(R.drawable.ic_launcher)
															.showImageOnFail(R.drawable.ic_launcher)
															.cacheOnDisk(true)
														    .cacheInMemory(false)
														    .build();
															
		// Loading threads run at priority 3 (NORM_PRIORITY 5 minus 2) and disk files are named by
		// an MD5 hash. The newest request is processed first, so rows that scroll into view load
		// before rows already scrolled past.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
														.defaultDisplayImageOptions(options)
														.threadPriority(Thread.NORM_PRIORITY - 2)
									                    .denyCacheImageMultipleSizesInMemory()
														.diskCacheFileNameGenerator(new Md5FileNameGenerator())
														.tasksProcessingOrder(QueueProcessingType.LIFO)
									                    .build();
													        
		ImageLoader.getInstance().init(config);
	} 

	/**
	 * Synchronized so that concurrent callers can't each create a tracker for the same type; later
	 * calls return the cached tracker. APP_TRACKER is built from a tracking id string and the
	 * other type from the global_tracker XML, and both enable advertising-id collection.
	 */
	synchronized public Tracker getTracker(TrackerType trackerId) 
	{
		if (!trackers.containsKey(trackerId)) 
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.getLogger().setLogLevel(0);
		    Tracker t;
		    if (trackerId ==  TrackerType.APP_TRACKER) 
		    {
		        t = analytics.newTracker("UA-XXXXXXXX-X");
		    } 
		    else 
		    {
		        t = analytics.newTracker(R.xml.global_tracker);
		    }
		    t.enableAdvertisingIdCollection(true);
		    trackers.put(trackerId, t);
		}
		return trackers.get(trackerId);
	}
	
	public void sendScreenName(String screenName)
	{
		Tracker appTracker = getTracker(TrackerType.APP_TRACKER);
		appTracker.setScreenName(screenName);
		appTracker.send(new HitBuilders.ScreenViewBuilder().build());
	
		Tracker globalTracker = getTracker(TrackerType.GLOBAL_TRACKER);
		globalTracker.setScreenName(screenName);
		globalTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	public static Context getAppContext() 
	{
	    return appContext;
	}

}
