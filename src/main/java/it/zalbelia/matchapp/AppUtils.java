/*
 * Gathers static helpers used across the app: rounded image display, hashing, date and URL
 * building, network and screen checks, typefaces, and Facebook login and game requests. Most
 * helpers reach resources and system services through MatchApp.getAppContext() instead of taking a
 * Context. retrieveGames ties several of them together. It reads the last update dates and pending
 * invitations from GamesResume, encodes them with formatDate and comma joins, and starts a
 * GamesRetriever against a URL from buildUrl.
 */
package it.zalbelia.matchapp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.google.gson.TypeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import it.zalbelia.matchapp.net.GamesRetriever;
import it.zalbelia.matchapp.types.GamesResume;
import it.zalbelia.matchapp.types.Invitation;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppUtils {

	/**
	 * One shared instance, which buildGson registers for both the boxed and the primitive boolean
	 * type.
	 */
	static final TypeAdapter<Boolean> booleanAdapter = new BooleanAdapter();


	public final static boolean isValidEmail(CharSequence target) {
		// Null or empty input is rejected before the pattern match.
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	static public void displayRoundedImage (final ImageView img, String url)
	{
		
		// In pixels, so the value from getDimension passes through unchanged as the corner radius.
		int rounded_corners_radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, MatchApp.getAppContext().getResources().getDimension(R.dimen.radius), MatchApp.getAppContext().getResources().getDisplayMetrics());
		// The launcher icon stands in for both a missing URL and a failed load. Images are cached
		// on disk but not in memory, and RGB_565 drops alpha to use two bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showImageForEmptyUri(R.drawable.ic_launcher)
        .displayer(new RoundedBitmapDisplayer (rounded_corners_radius))
        .showImageOnFail(R.drawable.ic_launcher)
        .cacheOnDisk(true)
        .cacheInMemory(false)
        .build();
		ImageLoader.getInstance().displayImage(url, img, options);
	}

	public static boolean contains(int[] array, int v) {
		boolean result = false;

		// Linear scan that stops at the first match; an empty array yields false.
		for(int i : array){
			if(i == v){
				result = true;
				break;
			}
		}

		return result;
	}

	public static String md5(final String s) throws NoSuchAlgorithmException {
		     
        MessageDigest digest = MessageDigest.getInstance("MD5"); 
        // getBytes uses the platform default charset, so for non-ASCII input the digest depends on
        // that charset.
        digest.update(s.getBytes());
        byte messageDigest[] = digest.digest();

        // Create Hex String
        StringBuffer hexString = new StringBuffer();
        for (byte aMessageDigest : messageDigest)
        	hexString.append(String.format("%02x", 0xFF & aMessageDigest));
        return hexString.toString();
    
	}
	

	public static String getAppVersionName()
	{
		// Stays null if the package lookup fails; buildUrl and retrieveGames use this value
		// directly.
		String appVersionName = null;
		try {
            PackageInfo pInfo = MatchApp.getAppContext().getPackageManager().getPackageInfo(MatchApp.getAppContext().getPackageName(), 0);
            appVersionName = pInfo.versionName;            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		
		return appVersionName;
	}
	
	public static void applyDefaultTypeface(final TextView view)
	{
		setTypeface(view, TypefaceCache.loadTypeface(MatchApp.getAppContext(), FontConfig.getInstance().getFontPath()));
	}
	
	public static void setTypeface(final TextView view, final Typeface typeface)
	{
		view.setTypeface(typeface);
	}
	
	/**
	 * Returns null for a null or empty map. Entries are ordered by EntryValueComparator and copied
	 * into a LinkedHashMap, so iteration keeps that order.
	 */
	public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue( Map<K, V> map )
	{
	    if(map==null || map.isEmpty())
	    	return null;
	    List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>( map.entrySet() );
	    Collections.sort( list, new EntryValueComparator() );

	    Map<K, V> result = new LinkedHashMap<K, V>();
	    for (Map.Entry<K, V> entry : list)
	    {
	        result.put( entry.getKey(), entry.getValue() );
	    }
	    return result;
	}
	
	public static String facebookPictureUrl(String uid) {
        return "https://graph.facebook.com/" + uid + "/picture?type=normal";
    }
    
    public static String avatarUrl(int avatarid) {
        return "http://www.puzzle-studio.example/img/avatar/" + avatarid + ".jpg";
    }
    
    public static com.google.gson.Gson buildGson()
	{
    	// Dates are read and written as yyyy-MM-dd HH:mm:ss, the same pattern formatDate produces.
    	return new com.google.gson.GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").registerTypeAdapter(Boolean.class, booleanAdapter).registerTypeAdapter(boolean.class, booleanAdapter).create();
	}
    
    @SuppressLint("NewApi")
	public static void setBackgroundCompat(View view, Drawable d)
	{
		  int sdk = android.os.Build.VERSION.SDK_INT;
		  // Padding is captured first because setting a background can replace it with the
		  // drawable's own padding; it is reapplied afterwards.
		  int paddingBottom = view.getPaddingBottom();
		  int paddingLeft = view.getPaddingLeft();
		  int paddingRight = view.getPaddingRight();
		  int paddingTop = view.getPaddingTop();
		  // setBackground exists only from Jelly Bean on; older releases take the deprecated
		  // setBackgroundDrawable.
		  if(sdk < Build.VERSION_CODES.JELLY_BEAN) {
			  view.setBackgroundDrawable(d);
		  } else {
		      view.setBackground(d);
		  }
		  view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		  
	}
    
    public static void logOutFacebook()
	{

		LoginManager.getInstance().logOut();
	}

	// Maps a round to its bit flag, -1 when unknown
	public static int toBitFlag(int round)
	{
		// Rounds other than 1 to 3 fall through the switch and keep -1.
		int bitFlag = -1;
		// Rounds 1, 2, 3 give 1, 2, 4, one bit each.
		switch (round)
		{
		case 1:
			bitFlag = 1;
			break;
		case 2:
			bitFlag = 2;
			break;
		case 3:
			bitFlag = 4;
			break;
		}
		return bitFlag;
	}

	public static String getDrawableFolder()
	{
		String bitmapFolder = "";
		// The screen size class picks the density folder used in remote icon paths. Small gives
		// mdpi, normal hdpi and large xhdpi, while xlarge or any unknown size gives xxhdpi.
		switch(MatchApp.getAppContext().getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) {
	        case Configuration.SCREENLAYOUT_SIZE_SMALL:
	        	bitmapFolder = "drawable-mdpi";
	            break;
	        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	        	bitmapFolder = "drawable-hdpi";
	            break;
	        case Configuration.SCREENLAYOUT_SIZE_LARGE:
	        	bitmapFolder = "drawable-xhdpi";
	            break;
	        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	            bitmapFolder = "drawable-xxhdpi";
	            break;
	        default:
		        bitmapFolder = "drawable-xxhdpi";

	    }
		return bitmapFolder;
	}

	public static boolean isNetworkAvailable()
	{

		ConnectivityManager connectivityManager = (ConnectivityManager)
				   MatchApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the info object is null, which is reported as unavailable; a
		// network that is still connecting counts as available.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
		
	}

	public static URL buildUrl(int resource_id)
	{
		URL url = null;
		String base_url = MatchApp.getAppContext().getResources().getString(R.urls.base_url);
		String base_dir = MatchApp.getAppContext().getResources().getString(R.urls.base_dir);
		String action = MatchApp.getAppContext().getResources().getString(resource_id);
		// Pieces are joined as base_url, base_dir, version name, a slash, then the action string.
		// For example B, D/, 1.2 and A give BD/1.2/A. A null version name would appear as the text
		// null.
		StringBuilder requestURL = new StringBuilder(base_url).append(base_dir).append(getAppVersionName()+"/").append(action);

		try {
			url = new URL(requestURL.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return url;
	}

	public static void logChunked(String tag, String payload) { 
		// Logs only when the environment resource equals debug; otherwise nothing is written.
		if(MatchApp.getAppContext().getResources().getString(R.config.environment).equals("debug")){
			if(payload!=null){
				if(payload.length()>4000){
					Log.v(tag, "sb.length = " + payload.length());
					// Log lines are split into 4000-character pieces. A 9000-character payload
					// gives chunkCount 2, and chunks 0..2 cover 0-4000, 4000-8000 and 8000-9000,
					// the last running to the end.
					int chunkCount = payload.length() / 4000;     // integer division
					for(int i = 0; i <= chunkCount; i++) {
						int max = 4000 * (i + 1);
						if (max >= payload.length()) {
							Log.v(tag, "chunk " + i + " of " + chunkCount + ":" + payload.substring(4000 * i));
						} else {
							Log.v(tag, "chunk " + i + " of " + chunkCount + ":" + payload.substring(4000 * i, max));
						}
					}
				}else
					Log.v(tag, payload);
			}
			else
				Log.d(tag,  "null");
		} 
		}

	public static String formatDate(Date date) {
    	// Creates a new formatter on each call, since SimpleDateFormat instances are not
    	// thread-safe; it uses the default time zone.
    	return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static int getTimezoneOffsetHours()
	{
		Calendar mCal = Calendar.getInstance();
		long gmtOffset = TimeZone.getDefault().getOffset(mCal.getTime().getTime()); 
		// Integer division drops the minutes, so an offset of +5:30 (19800000 ms) gives 5.
		return (int)(gmtOffset / 3600000);		
	}

	public static void retrieveGames(Intent intent)
	{
		   ContentValues args = new ContentValues();

	        // Only values that exist are sent: the update dates when GamesResume has them, and the
	        // offline flag only when an intent is given.
	        args.put("version", AppUtils.getAppVersionName());
	       		
			if(GamesResume.getLastGameUpdate()!=null)
				args.put("lastGameUpdate", AppUtils.formatDate(GamesResume.getLastGameUpdate()));
			if(GamesResume.getLastInvitationUpdate()!=null)
				args.put("lastInvitationUpdate", AppUtils.formatDate(GamesResume.getLastInvitationUpdate()));
			if(intent!=null)
			args.put("offline", Boolean.toString(intent.getExtras().getBoolean("offline")));
			CopyOnWriteArrayList<Invitation> invitations = GamesResume.getInvitations();
			if(invitations.size()>0)
			{
				// Invitation ids are split by their random flag and sent as comma-joined lists, so
				// ids 3 and 7 become 3,7. A group with no ids is left out.
				ArrayList<Integer> invitationsNotRandom = new ArrayList<Integer>();
				ArrayList<Integer> invitationsRandom = new ArrayList<Integer>();

				for(Invitation invitation : invitations)
				{
					if(invitation.isRandom())
						invitationsRandom.add(invitation.getId());
					else
						invitationsNotRandom.add(invitation.getId());	
				}
				if(invitationsNotRandom.size()>0)
				args.put("notRandomInvitations", TextUtils.join(",", invitationsNotRandom));
				if(invitationsRandom.size()>0)
				args.put("randomInvitations", TextUtils.join(",", invitationsRandom));

			}
				       		
				// The request runs against the getGames URL, built from resources and the app
				// version.
				new GamesRetriever(args).execute(AppUtils.buildUrl(R.urls.getGames));
	
	
		}
	
	public static String join(List<String> list, String delimiter)
	{
	     StringBuilder sb = new StringBuilder();
	     // The delimiter is written before every element except the first, so [a, b] with ','
	     // gives a,b and an empty list gives an empty string.
	     String loopDelim = "";

	     for(String s : list) {
	        sb.append(loopDelim);
	        sb.append(s);            
	        loopDelim = delimiter;
	     }
	     return sb.toString();
	}

	public static void reRegisterReceiver(BroadcastReceiver receiver, String action)
	{
        try
        {
        	// Removing the receiver first keeps it from being registered twice. The finally block
        	// registers it whether or not the removal threw.
        	android.support.v4.content.LocalBroadcastManager.getInstance(MatchApp.getAppContext()).unregisterReceiver(
                    receiver);
        }
        catch (IllegalArgumentException e)
        {
        	// receiver was not registered yet
        }
        finally{
        	android.support.v4.content.LocalBroadcastManager.getInstance(MatchApp.getAppContext()).registerReceiver(
        			receiver,
                    new IntentFilter(action));

        }
        
		
	}
	
	public static GameRequestContent buildGameRequest()
	{
		// Title and message both use the app name, and the filter limits recipients to people not
		// yet using the app.
		return new GameRequestContent.Builder()
        .setTitle(MatchApp.getAppContext().getResources().getString(R.string.app_name))
        .setFilters(GameRequestContent.Filters.APP_NON_USERS)
        .setMessage(MatchApp.getAppContext().getResources().getString(R.string.app_name)).build();

}

	
}
