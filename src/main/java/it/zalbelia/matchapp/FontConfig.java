/*
 * Holds the app's font settings. A single shared instance supplies the asset path
 * fonts/Montserrat-Bold.ttf, and getTypeface loads it through TypefaceCache, so each call after
 * the first reuses the cached typeface. The letter spacing values are public static fields that
 * any caller can change.
 */
package it.zalbelia.matchapp;

import android.graphics.Typeface;

public class FontConfig {

    public static float letterSpacingHeading = -3;
    public static float letterSpacingTitle = -3;    
    public static float letterSpacingNormal = -3;
    public static float letterSpacingDefault = -3;
    public static float letterSpacingSmall = -2;
    public static float letterSpacingBig = -3;
    private static final FontConfig instance = new FontConfig();
    private String fontFileName;
    
    public FontConfig() {
    	fontFileName = "Montserrat-Bold.ttf";
    }

    public String getFontPath() {
        return "fonts/" + fontFileName;
    }
    
	public static Typeface getTypeface()
	{
		return TypefaceCache.loadTypeface(MatchApp.getAppContext(), FontConfig.getInstance().getFontPath());
	}

	public static FontConfig getInstance() {
        return instance;
    }

}
