/*
 * Stores the signed-in user's data and per-user flags in the app's private shared preferences, one
 * string entry per Property constant. Every typed getter and setter goes through getProperty or
 * setProperty. These build the key from a configured prefix plus the constant's name, and the
 * typed methods convert values to and from text. A missing entry reads as null for text and
 * numbers and as false for flags. Being logged in means an ID is stored. clear writes null for
 * every constant, which removes all entries.
 */
package it.zalbelia.matchapp.types;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;

public class User {

	/**
	 * Each constant's name, after the prefix, is its storage key, so renaming a constant leaves
	 * values stored under the old name unreachable; clear walks every constant here.
	 */
	public enum Property {
		MULTIPLIER,
		EMAIL,
		ID,
		USERNAME,
		FULLNAME,
		PASSWORD,
		ID_PROFILE,
		WAITING_FOR_RANDOM_PLAYER,
		SHOW_TUTORIAL_COMBO,
		SHOW_TUTORIAL_MATCH,
		SHOW_TUTORIAL_PERFECT,
		SHOW_TUTORIAL_MULTIPLIER,
		SHOW_TUTORIAL_PERFECT_MULTIPLIER,
		RECEIVES_ADS,
		RECEIVES_TUTORIAL,
		RECEIVES_RATING,
		GAME_VOLUME,
		LAST_RATING_PROMPT,
		LAST_FACEBOOK_FRIENDS_PROMPT,
		LAST_SHARING_PROMPT,
		AVERAGE_SCORE,
		PLAYED
	}

	public static String getFullname() {
		return getProperty(Property.FULLNAME);
	}

	public static Integer getId() {
		return getInteger(Property.ID);
	}

	public static Integer getGameVolume() {
		return getInteger(Property.GAME_VOLUME);
	}

	/**
	 * Stored as decimal text, so setGameVolume(40) writes "40"; getGameVolume returns null until
	 * the first call.
	 */
	public static void setGameVolume(int volume) {
		setProperty(Property.GAME_VOLUME, Integer.toString(volume));
	}

	public static String getUsername() {
		return getProperty(Property.USERNAME);
	}

	public static void setId(int id) {
		setProperty(Property.ID, Integer.toString(id));
	}

	public static void setFullname(String value) {
		setProperty(Property.FULLNAME, value);
	}

	public static void setUsername(String value) {
		setProperty(Property.USERNAME, value);
	}

	public static String getIdProfile() {
		return getProperty(Property.ID_PROFILE);
	}

	/**
	 * Uses the URL built from the stored profile ID when one exists, otherwise the default picture
	 * text from resources; both are shown rounded.
	 */
	public static void loadProfilePicture(ImageLoader il, ImageView img) {
		if (User.getIdProfile() != null)
			AppUtils.displayRoundedImage(img, AppUtils.facebookPictureUrl(User
					.getIdProfile()));
		else
			AppUtils.displayRoundedImage(img, MatchApp.getAppContext().getResources()
					.getString(R.config.defaultUserPicture));
	}

	public static void setIdProfile(String value) {
		setProperty(Property.ID_PROFILE, value);
	}

	public static String getPassword() {
		return getProperty(Property.PASSWORD);
	}

	public static void setPassword(String value) {
		setProperty(Property.PASSWORD, value);
	}

	/**
	 * True from the first setId until clear removes the entry; no other property affects this.
	 */
	public static boolean isLoggedIn() {
		return getId() != null;
	}

	/**
	 * Before any setReceivesAds call the entry is missing, so this returns false.
	 */
	public static boolean receivesAds() {
		return getBoolean(Property.RECEIVES_ADS);
	}

	public static void setReceivesAds(boolean value) {
		setProperty(Property.RECEIVES_ADS, Boolean.toString(value));
	}

	public static boolean receivesRating() {
		return getBoolean(Property.RECEIVES_RATING);
	}

	public static void setReceivesRating(boolean value) {
		setProperty(Property.RECEIVES_RATING, Boolean.toString(value));
	}

	public static boolean receivesTutorial() {
		return getBoolean(Property.RECEIVES_TUTORIAL);
	}

	/**
	 * Stored as Long.toString text; getLastRatingPrompt returns null until this is first called.
	 */
	public static void setLastRatingPrompt(long value) {
		setProperty(Property.LAST_RATING_PROMPT, Long.toString(value));
	}

	public static void setLastFacebookFriendsPrompt(long value) {
		setProperty(Property.LAST_FACEBOOK_FRIENDS_PROMPT,
				Long.toString(value));
	}

	public static Long getLastRatingPrompt() {
		return getLong(Property.LAST_RATING_PROMPT);
	}

	public static Long getLastFacebookFriendsPrompt() {
		return getLong(Property.LAST_FACEBOOK_FRIENDS_PROMPT);
	}

	public static void setLastSharingPrompt(long value) {
		setProperty(Property.LAST_SHARING_PROMPT, Long.toString(value));
	}

	public static Long getLastSharingPrompt() {
		return getLong(Property.LAST_SHARING_PROMPT);
	}

	public static void setReceivesTutorial(boolean value) {
		setProperty(Property.RECEIVES_TUTORIAL, Boolean.toString(value));
	}

	public static boolean isWaitingForRandomPlayer() {
		return getBoolean(Property.WAITING_FOR_RANDOM_PLAYER);
	}

	public static void setWaitingForRandomPlayer(boolean value) {
		setProperty(Property.WAITING_FOR_RANDOM_PLAYER, Boolean.toString(value));
	}
	
	public static String getEmail() {
		return getProperty(Property.EMAIL);
	}

	public static void setEmail(String value) {
		setProperty(Property.EMAIL, value);
	}
	
	public static Integer getAverageScore() {
		return getInteger(Property.AVERAGE_SCORE);
	}

	public static void setAverageScore(int value) {
		setProperty(Property.AVERAGE_SCORE, Integer.toString(value));
	}
	
	public static Integer getPlayed() {
		return getInteger(Property.PLAYED);
	}

	public static void setPlayed(int value) {
		setProperty(Property.PLAYED, Integer.toString(value));
	}

	/**
	 * The key is named SHOW_TUTORIAL_COMBO, but the stored value is the seen flag, and
	 * hasSeenTutorialCombo reads it back unchanged; true means seen.
	 */
	public static void setHasSeenTutorialCombo(boolean seen) {
		setProperty(Property.SHOW_TUTORIAL_COMBO, Boolean.toString(seen));
	}

	public static void setHasSeenTutorialMatch(boolean seen) {
		setProperty(Property.SHOW_TUTORIAL_MATCH, Boolean.toString(seen));
	}

	public static void setHasSeenTutorialMultiplier(boolean seen) {
		setProperty(Property.SHOW_TUTORIAL_MULTIPLIER,
				Boolean.toString(seen));
	}

	public static void setHasSeenTutorialPerfect(boolean seen) {
		setProperty(Property.SHOW_TUTORIAL_PERFECT, Boolean.toString(seen));
	}

	public static void setHasSeenTutorialPerfectMultiplier(boolean seen) {
		setProperty(Property.SHOW_TUTORIAL_PERFECT_MULTIPLIER,
				Boolean.toString(seen));
	}

	public static boolean hasSeenTutorialCombo() {
		return getBoolean(Property.SHOW_TUTORIAL_COMBO);
	}

	public static boolean hasSeenTutorialMatch() {
		return getBoolean(Property.SHOW_TUTORIAL_MATCH);
	}

	public static boolean hasSeenTutorialMultiplier() {
		return getBoolean(Property.SHOW_TUTORIAL_MULTIPLIER);
	}

	public static boolean hasSeenTutorialPerfect() {
		return getBoolean(Property.SHOW_TUTORIAL_PERFECT);
	}

	public static boolean hasSeenTutorialPerfectMultiplier() {
		return getBoolean(Property.SHOW_TUTORIAL_PERFECT_MULTIPLIER);
	}

	/**
	 * Writing null through the editor removes each entry, so afterwards isLoggedIn is false and
	 * every flag reads false.
	 */
	public static void clear() {
		for (Property p : Property.values())
			setProperty(p, null);
	}

	private static boolean getBoolean(Property p) {
		String value = getProperty(p);
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing entry
		// or any other text both give false.
		return value == null ? false : Boolean.parseBoolean(value);
	}

	private static Integer getInteger(Property p) {
		String value = getProperty(p);
		// Integer.valueOf throws NumberFormatException on non-numeric text; the setters here write
		// only decimal text, so setPlayed(12) stores "12" and reads back as 12.
		return value == null ? null : Integer.valueOf(value);
	}

	private static Float getFloat(Property p) {
		String value = getProperty(p);
		return value == null ? null : Float.valueOf(value);
	}

	private static Long getLong(Property p) {
		String value = getProperty(p);
		return value == null ? null : Long.valueOf(value);
	}

	protected static String getProperty(Property p) {
		// Opens the preferences file named by R.string.prefs on each call; no handle is kept
		// between calls.
		SharedPreferences prefs = MatchApp.getAppContext().getSharedPreferences(
				MatchApp.getAppContext().getString(R.string.prefs),
				Context.MODE_PRIVATE);
		// With prefix P, Property.PLAYED is read from key P + "PLAYED"; a missing key returns
		// null.
		return prefs.getString(
				MatchApp.getAppContext().getString(
						R.config.user_properties_prefix)
						+ p.toString(), null);
	}

	protected static void setProperty(Property p, String value) {
		SharedPreferences prefs = MatchApp.getAppContext().getSharedPreferences(
				MatchApp.getAppContext().getString(R.string.prefs),
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(
				MatchApp.getAppContext().getString(
						R.config.user_properties_prefix)
						+ p.toString(), value);
		// commit writes synchronously before returning, so a getProperty call that follows sees
		// the new value.
		editor.commit();
	}

}
