/*
 * Keeps the device's copy of the player's games and invitations in two lazily loaded static lists,
 * stored as JSON strings in the app's private SharedPreferences under keys prefixed with
 * "GamesResume". A server result arrives through update, which merges games and invitations into
 * the caches, trims completed games, writes everything back and records the update timestamps. The
 * add and remove methods change the caches and send LocalBroadcastManager intents so screens can
 * react. addGame and addInvitations do not write to storage, so their changes persist only when a
 * later save or update runs. clear drops both caches, so the next read reloads them from
 * preferences.
 */
package it.zalbelia.matchapp.types;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All state is static, and the synchronized methods lock on the class object; clear,
 * getInvitations, getGame and setGameAsSaving take no lock.
 */
public class GamesResume {
	
	/**
	 * Prepended to each Property name to build the preference key, for example "GamesResumeGAMES".
	 */
	private static String propertyPrefix = "GamesResume";
	
	/**
	 * Null until first read; getGames fills it from preferences, and clear resets it to null.
	 */
	private static CopyOnWriteArrayList<Game> games;
	/**
	 * The same lazy cache for invitations, filled by getInvitations.
	 */
	private static CopyOnWriteArrayList<Invitation> invitations;
	
	/**
	 * Does nothing when the holder is null. Games are merged in the order completed, waiting,
	 * playable, and each one is moved to the front, so the last playable game sent ends up first.
	 * Expired invitations are removed before new ones are added, so an invitation listed as both
	 * expired and received stays in the cache.
	 */
	public static synchronized void update(GamesResumeHolder gamesResumeHolder) {
		
		games = getGames();
		
		if (gamesResumeHolder != null) {
			
			if (gamesResumeHolder.getCompletedGames() != null) {
				for (Game game : gamesResumeHolder.getCompletedGames()) {
					addGame(game);
				}
			}
			
			if (gamesResumeHolder.getWaitingForOpponentGames() != null) {
				for (Game game : gamesResumeHolder.getWaitingForOpponentGames()) {
					addGame(game);
				}
			}
			
			if (gamesResumeHolder.getPlayableGames() != null) {
				for (Game game : gamesResumeHolder.getPlayableGames()) {
					addGame(game);
				}
			}
			
			if (gamesResumeHolder.getExpiredInvitations() != null) {
				for (Invitation invitation : gamesResumeHolder.getExpiredInvitations()) {
					removeInvitation(invitation);
				}
			}
			
			if (gamesResumeHolder.getReceivedInvitations() != null)
				addInvitations(gamesResumeHolder.getReceivedInvitations(), true);
			
			if (gamesResumeHolder.getPendingInvitations() != null)
				addInvitations(gamesResumeHolder.getPendingInvitations(), false);
			
			if (gamesResumeHolder.isNewImagePackUnlocked()) {
				
				Intent intent = new Intent("new-image-pack-unlocked");
				LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);				
			}

			// Trimming runs before the saves below, but removeGame already writes the games list
			// for each game it drops.
			removeOlderCompletedGames();
			
			Gson gson = AppUtils.buildGson();
			
			// Persists the merged games and invitations; until here the additions exist only in
			// memory.
			save();
			setProperty(Property.INVITATIONS, gson.toJson(getInvitations()));
			
			// Each timestamp is written only when the server sent it, so an absent one keeps the
			// previously stored value.
			if (gamesResumeHolder.getLastGameUpdate() != null)
				setProperty(Property.LAST_GAME_UPDATE, AppUtils.formatDate(gamesResumeHolder.getLastGameUpdate()));
			
			if (gamesResumeHolder.getLastInvitationUpdate() != null)
				setProperty(Property.LAST_INVITATION_UPDATE, AppUtils.formatDate(gamesResumeHolder.getLastInvitationUpdate()));
			
			// Sent on every non-null update and carries the holder's waiting-for-random-player
			// flag.
			Intent intent = new Intent("random-challenge-update");
			intent.putExtra("isWaitingForRandomPlayer", gamesResumeHolder.isWaitingForRandomPlayer());
			LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
		}
	}
	
	/**
	 * Writes the whole games cache as one JSON string.
	 */
	private static void save() {
		Gson gson = AppUtils.buildGson();
		setProperty(Property.GAMES, gson.toJson(games));
	}
	
	/**
	 * Checks every stored game against the max_expiration_time config resource and removes those
	 * whose elapsed time is greater. Matches are collected first and removed afterwards, and each
	 * removal saves and broadcasts on its own.
	 */
	public synchronized static void removeExpiredGames() {
		
		ArrayList<Game> gamesToRemove = new ArrayList<Game>();
		
		for (Game game : getGames()) {
			if (game.getElapsedTime() > MatchApp.getAppContext().getResources().getInteger(R.config.max_expiration_time))
				gamesToRemove.add(game);
		}
		
		for (Game game : gamesToRemove) {
			removeGame(game);
		}
	}
	
	public synchronized static void removeGame(Game game) {
		
		games = getGames();
		
		// Removes by Game.equals; the broadcast below is sent even when nothing matched.
		games.remove(game);
		save();
		
        Intent intent = new Intent("game-removed");
        intent.putExtra("gameId", game.getId());
        LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
	}
	
	public synchronized static void removeInvitation(Invitation invitation) {
		
		// getInvitations loads the cache, so the invitations field serialized next is non-null.
		getInvitations().remove(invitation);
		
		Gson gson = AppUtils.buildGson();
		setProperty(Property.INVITATIONS, gson.toJson(invitations));
		
        Intent intent = new Intent("invitation-removed");
        // The removed invitation travels as a Serializable extra.
        intent.putExtra("invitation", invitation);
        LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
	}
	
	public synchronized static void addGame(Game game) {
		
		games = getGames();
        
        // Removing first and then reinserting at index 0 replaces an equal stored game with the
        // new copy and moves it to the front, so a game seen again is not duplicated.
        games.remove(game);
        games.add(0, game);

        Intent intent = new Intent("game-added");
        intent.putExtra("game", game);
        LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
	}
	
	public synchronized static void addInvitations(ArrayList<Invitation> newInvitations, boolean isReceived) {		
		
		invitations = getInvitations();
        
        // Strips from the caller's own list every invitation already cached; Invitation.equals
        // compares ids only. Example: the cache holds id 2 and ids 1 and 2 arrive, so only id 1
        // remains, and it is inserted at the front and broadcast.
        newInvitations.removeAll(invitations);
        
        // If the incoming list repeats an id, the remove leaves one copy: the later one replaces
        // the earlier one at the front.
        for (Invitation invitation : newInvitations) {
        	invitations.remove(invitation);
        	invitations.add(0, invitation);
        }
        
        // No broadcast is sent when every incoming invitation was already known.
        if (newInvitations.size() > 0) {
        	
            Intent intent = new Intent("invitations-added");
            intent.putExtra("invitations", newInvitations);
            intent.putExtra("received", isReceived);
            LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
        }
	}
	
	/**
	 * If preferences hold nothing, Gson parses the null string to null, and an empty list is used
	 * instead.
	 */
	private static CopyOnWriteArrayList<Game> getGames() {
		
		if (games == null) {
			
			Type gameCollectionType = new GamesTypeToken().getType();
			Gson gson = AppUtils.buildGson();
			
			games = gson.fromJson(getProperty(Property.GAMES), gameCollectionType);

			if (games == null)
				games = new CopyOnWriteArrayList<Game>();
		}
		
		return games;
	}
	
	/**
	 * Only drops the caches; the stored preferences stay, and the next read reloads from them.
	 */
	public static void clear() {
		games = null;
		invitations = null;
	}
	
	/**
	 * Returns the live cache, not a copy, so a caller that modifies it changes shared state
	 * without saving it.
	 */
	public static CopyOnWriteArrayList<Invitation> getInvitations() {
		
		if (invitations == null) {
			
			Type invitationCollectionType = new InvitationsTypeToken().getType();
			Gson gson = AppUtils.buildGson();
			
			invitations = gson.fromJson(getProperty(Property.INVITATIONS), invitationCollectionType);

			if (invitations == null)
				invitations = new CopyOnWriteArrayList<Invitation>();
		}
		
		return invitations;
	}
	
	public static Date getLastGameUpdate() {
		return getDate(Property.LAST_GAME_UPDATE);
	}
	
	public static Date getLastInvitationUpdate() {
		return getDate(Property.LAST_INVITATION_UPDATE);
	}
	
	/**
	 * Linear scan by id; returns null when no game matches.
	 */
	public static Game getGame(int gameId) {
		
		for (Game game : getGames()) {
			if (game.getId() == gameId) {
				return game;
			}
		}
		
		return null;
	}
	
	/**
	 * An invitation counts as pending when its sender id equals User.getId(), and as received when
	 * its recipient id does.
	 */
	public synchronized static ArrayList<Invitation> getPendingInvitations() {
		
		ArrayList<Invitation> pendingInvitations = new ArrayList<Invitation>();
		
		for (Invitation invitation : getInvitations()) {
			if (invitation.getIdSender() == User.getId())
				pendingInvitations.add(invitation);
		}
		
		return pendingInvitations;
	}
	
	public synchronized static ArrayList<Invitation> getReceivedInvitations() {
		
		ArrayList<Invitation> receivedInvitations = new ArrayList<Invitation>();
		
		for (Invitation invitation : getInvitations()) {
			if (invitation.getIdRecipient() == User.getId())
				receivedInvitations.add(invitation);
		}
		
		return receivedInvitations;
	}
	
	/**
	 * Playable means neither completed nor waiting for the opponent.
	 */
	public synchronized static ArrayList<Game> getPlayableGames() {
		
		ArrayList<Game> playableGames = new ArrayList<Game>();
		
		for (Game game : getGames()) {
			if (!game.isCompleted() && !game.isWaitingForOpponent())
				playableGames.add(game);
		}
		
		return playableGames;
	}
	
	public synchronized static ArrayList<Game> getWaitingForOpponentGames() {
		
		ArrayList<Game> waitingForOpponentGames = new ArrayList<Game>();
		
		for (Game game : getGames()) {
			if (game.isWaitingForOpponent())
				waitingForOpponentGames.add(game);
		}
		
		return waitingForOpponentGames;
	}
	
	// Keeps only the 5 most recently updated completed games
	private synchronized static void removeOlderCompletedGames() {
		
		// This is a fresh list, so sorting it below leaves the cache order untouched, and removals
		// from the cache do not shift it.
		ArrayList<Game> completedGames = getCompletedGames();
		
		if (completedGames.size() > 5) {
			
			Collections.sort(completedGames, new GameUpdatedComparator());
			
			// Example: 7 completed games are sorted newest first, so indexes 5 and 6 hold the two
			// oldest; each is removed with its own save and broadcast.
			for (int i = 5; i < completedGames.size(); i++) {
				removeGame(completedGames.get(i));
			}
		}
	}
	
	public synchronized static ArrayList<Game> getCompletedGames() {
		
		ArrayList<Game> completedGames = new ArrayList<Game>();
		
		for (Game game : getGames()) {
			if (game.isCompleted())
				completedGames.add(game);
		}
		
		return completedGames;
	}
	
	/**
	 * Returns null when no timezone was ever stored.
	 */
	public static Integer getTimezone() {
		return getInteger(Property.TIMEZONE);
	}
	
	public static void setTimezone(int timezone) {
		setProperty(Property.TIMEZONE, Integer.toString(timezone));
	}
	
	/**
	 * Reads the preferences file named by R.string.prefs; returns null when the key is absent.
	 */
	protected static String getProperty(Property gamesResumeProperty) {
		
		SharedPreferences sharedPrefs = MatchApp.getAppContext().getSharedPreferences(
			MatchApp.getAppContext().getString(R.string.prefs),
			Context.MODE_PRIVATE);
		
		return sharedPrefs.getString(propertyPrefix + gamesResumeProperty.toString(), null);
	}
	
	protected static void setProperty(Property gamesResumeProperty, String value) {

		SharedPreferences sp = MatchApp.getAppContext().getSharedPreferences(
			MatchApp.getAppContext().getString(R.string.prefs),
			Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putString(propertyPrefix + gamesResumeProperty.toString(), value);
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}
	
	private static Integer getInteger(Property gamesResumeProperty) {
		
		String value = getProperty(gamesResumeProperty);
		
		if (value == null)
			return null;
				
		// A stored value that is not a whole number makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(value);
	}
	
	/**
	 * An absent key reads as false, and parseBoolean gives false for any text other than "true" in
	 * any letter case.
	 */
	private static boolean getBoolean(Property gamesResumeProperty) {
		
		String value = getProperty(gamesResumeProperty);
		
		if (value == null)
			return false;
				
		return Boolean.parseBoolean(value);
	}
	
	/**
	 * Changes the flag on the cached game object and rewrites the whole list. An id not in the
	 * cache makes getGame return null, and this call then throws NullPointerException.
	 */
	public static void setGameAsSaving(int id_game, boolean saving) {
		getGame(id_game).setSaving(saving);
		save();
	}

	private static Date getDate(Property gamesResumeProperty) {
		
		Date lastUpdate = null;
		String date = getProperty(gamesResumeProperty);
		
		if (date != null) {
			
			// Parses the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone.
			SimpleDateFormat sdtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			try {
				lastUpdate = sdtf.parse(date);
			
			} catch (ParseException e) {
				// A malformed stored date is only logged, and the method returns null.
				e.printStackTrace();
			}
		}
		
		return lastUpdate;
	}
	
	/**
	 * The constant names form the key suffix, so renaming one stops reading the value stored under
	 * the old key.
	 */
	public enum Property {
		GAMES, INVITATIONS, LAST_GAME_UPDATE, LAST_INVITATION_UPDATE, TIMEZONE;
	}
}
