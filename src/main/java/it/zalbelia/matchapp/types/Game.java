/*
 * Holds one three-round match between two players, read from JSON through Gson's short
 * SerializedName keys, and answers questions from the current user's side by comparing
 * User.getId() with player 1's id. Progress comes from the per-round, per-player time bonuses. The
 * active round is the first one with a missing bonus. The game is complete once all six bonuses
 * are set or someone has resigned. A player's score is their time bonus plus the GameCardResult
 * scores of their cards, summed per round and then over the rounds, and it feeds the status text.
 * Setters pick a field by player id and round number, and setSaving broadcasts its change within
 * the app.
 */
package it.zalbelia.matchapp.types;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Game implements Serializable {
	
	@SerializedName("a") private int id;
	@SerializedName("b") private int id_player1;
	@SerializedName("c") private int id_player2;
	@SerializedName("d") private String player1_username;
	@SerializedName("e") private String player2_username;
	@SerializedName("f") private String id_profile_player1;
	@SerializedName("g") private String id_profile_player2;
	@SerializedName("h") private int[] round1_cards;
	/**
	 * A null time bonus marks a round that player has not finished, which getActiveRound and
	 * isCompleted depend on, so these stay boxed Integers.
	 */
	@SerializedName("i") private Integer round1_player1_timebonus;
	@SerializedName("j") private int[] round2_cards;
	@SerializedName("k") private int[] round3_cards;
	@SerializedName("l") private Integer round2_player1_timebonus;
	@SerializedName("m") private Integer round3_player1_timebonus;
	@SerializedName("n") private Integer round1_player2_timebonus;
	@SerializedName("o") private Integer round2_player2_timebonus;
	@SerializedName("p") private Integer round3_player2_timebonus;
	@SerializedName("q") private Integer round1_iconset;
	@SerializedName("r") private Integer round2_iconset;
	@SerializedName("s") private Integer round3_iconset;
	@SerializedName("t") private Date updated;
	/**
	 * getTotalRoundScore sums every value in these maps, so the Integer keys do not affect scores.
	 */
	@SerializedName("v") private HashMap<Integer, GameCardResult> round1_player1_cards;
	@SerializedName("w") private HashMap<Integer, GameCardResult> round2_player1_cards;
	@SerializedName("x") private HashMap<Integer, GameCardResult> round3_player1_cards;
	@SerializedName("y") private HashMap<Integer, GameCardResult> round1_player2_cards;
	@SerializedName("z") private HashMap<Integer, GameCardResult> round2_player2_cards;
	@SerializedName("a1") private HashMap<Integer, GameCardResult> round3_player2_cards;
	/**
	 * Zero while nobody has resigned; otherwise it is compared with player ids to tell who gave
	 * up.
	 */
	@SerializedName("a2") private int resigned;
	@SerializedName("a3") private boolean against_bot;
	@SerializedName("a4") private boolean resignable;
	@SerializedName("a5") private boolean waitingForOpponent;
	@SerializedName("a6") private Integer invitationId;
	/**
	 * These two fields carry no SerializedName key, unlike the fields above.
	 */
	private boolean saving;
	private int timezoneOffset;
	
	public int getTimezoneOffset() {
		return timezoneOffset;
	}

	public void setTimezoneOffset(int timezoneOffset) {
		this.timezoneOffset = timezoneOffset;
	}

	public int getId(){
		return id;
	}

	public boolean isResignable() {
		return resignable;
	}

	/**
	 * Once every round is done, getActiveRound returns -1, which no case matches, so the result is
	 * null.
	 */
	public int[] getCards(){
		
		int[] cards = null;
		
		switch (getActiveRound()) {
			case 1:
				cards = this.getRound1_cards();
				break;
			case 2:
				cards = this.getRound2_cards();
				break;
			case 3:
				cards = this.getRound3_cards();
				break;
		}

		return cards;
	}
	
	public int[] getRound1_cards(){
		return round1_cards;
	}
	
	public int[] getRound2_cards(){
		return round2_cards;
	}
	
	public int[] getRound3_cards(){
		return round3_cards;
	}
	
	/**
	 * The user's id decides the slot: if it equals player 1's id the opponent is player 2, and any
	 * other id makes player 1 the opponent.
	 */
	public String getOpponentUsername(){
		return User.getId() == id_player1 ? player2_username : player1_username;
	}
	
	public int getOpponentId(){
		return User.getId() == id_player1 ? id_player2 : id_player1;
	}
	
	/**
	 * Resignation ends the game at once, however many bonuses are still missing.
	 */
	public boolean isCompleted(){
		return resigned > 0 || (round1_player1_timebonus != null && round1_player2_timebonus != null && round2_player1_timebonus != null && round2_player2_timebonus != null && round3_player1_timebonus != null && round3_player2_timebonus != null);
	}
	
	public boolean isWaitingForOpponent(){
		return waitingForOpponent;
	}
	
	public int getUserPlayerSlot(){
		return User.getId() == id_player1 ? 1 : 2;
	}
	
	/**
	 * Checks rounds in order. For example, both round-1 bonuses set and only player 1's round-2
	 * bonus set gives 2.
	 */
	public int getActiveRound(){
		
		if (round1_player1_timebonus == null || round1_player2_timebonus == null){
			return 1;
		}
		
		if (round2_player1_timebonus == null || round2_player2_timebonus == null){
			return 2;
		}
		
		if (round3_player1_timebonus == null || round3_player2_timebonus == null){
			return 3;
		}
		
		return -1;
	}
	
	/**
	 * Round numbers outside 1 to 3 fall through and return null, the same as an unplayed round.
	 */
	public Integer getOpponentTimebonus(int round){
		
		Integer timebonus = null;
		
		switch (round) {
			case 1:
				timebonus = User.getId() == id_player1 ? round1_player2_timebonus : round1_player1_timebonus;
				break;
			case 2:
				timebonus =  User.getId() == id_player1 ? round2_player2_timebonus : round2_player1_timebonus;
				break;
			case 3:
				timebonus =  User.getId() == id_player1 ? round3_player2_timebonus : round3_player1_timebonus;
				break;
		}
		
		return timebonus;
	}

    public HashMap<Integer, GameCardResult> getOpponentRoundCards(int round){

        HashMap<Integer, GameCardResult> cards = null;

        switch (round){
            case 1:
                cards = User.getId() == id_player1 ? round1_player2_cards : round1_player1_cards;
                break;
            case 2:
                cards = User.getId() == id_player1 ? round2_player2_cards : round2_player1_cards;
                break;
            case 3:
                cards = User.getId() == id_player1 ? round3_player2_cards : round3_player1_cards;
                break;
        }

        return cards;
    }
	
	/**
	 * A finished game without resignation shows the result label followed by the user's total and
	 * the opponent's total, e.g. 150 - 120 picks game_status_win and appends "!".
	 */
	public String getGameStatusString(){
		
		String status = "";
		
		if (isCompleted()){
			
			if (getResigned() > 0){
				
				// A matching id means the opponent quit; any other positive value is reported as
				// the user's own resignation.
				if (getResigned() == getOpponentId()){
					status = getOpponentUsername() + " " + MatchApp.getAppContext().getResources().getString(R.string.has_resigned);
				} else {
					status = MatchApp.getAppContext().getResources().getString(R.string.you_have_resigned);
				}
				
			} else {
				
				Integer myTotalScore = getTotalScore(User.getId());
				Integer oppTotalScore = getTotalScore(getOpponentId());
				
				if (myTotalScore < oppTotalScore){
					status = MatchApp.getAppContext().getResources().getString(R.string.game_status_lost) + " " + myTotalScore + " - " + oppTotalScore;
				} else if (myTotalScore > oppTotalScore){
					status = MatchApp.getAppContext().getResources().getString(R.string.game_status_win) + " " + myTotalScore + " - " + oppTotalScore + "!";
				} else {
					status = MatchApp.getAppContext().getResources().getString(R.string.game_status_draw) + " " + myTotalScore + " - " + oppTotalScore;
				}
				
			}
			
		} else {
		
			if (isWaitingForOpponent()){
				status += MatchApp.getAppContext().getResources().getString(R.string.round) + " " + getActiveRound() + ", " + MatchApp.getAppContext().getResources().getString(R.string.game_status_waiting_for_opponent);
			} else {
				status += MatchApp.getAppContext().getResources().getString(R.string.game_status_ready_to_play) + " " + getActiveRound();
			}
			
		}
		
		return status;
	}
	
	/**
	 * Rounds outside 1 to 3 are ignored, as in setRoundCards.
	 */
	public void setIconset(int round, int iconsetIndex){
		
		switch (round) {
			case 1:
				round1_iconset = iconsetIndex;
				break;
			case 2:
				round2_iconset = iconsetIndex;
				break;
			case 3:
				round3_iconset = iconsetIndex;
				break;
		}
		
	}
	
	public Integer getIconset(int round){
		
		switch (round) {
			case 1:
				return round1_iconset;
			case 2:
				return round2_iconset;
			case 3:
				return round3_iconset;
		}
		
		return null;
	}
	
	/**
	 * Unlike getTimebonus, any id other than player 1's selects player 2's maps; an unknown round
	 * returns null.
	 */
	public HashMap<Integer, GameCardResult> getPlayerRoundCards(int playerId, int round){
		
		if (id_player1 == playerId) {
			switch (round) {
				case 1:
					return round1_player1_cards;
				case 2:
					return round2_player1_cards;
				case 3:
					return round3_player1_cards;
			}
		} else {
			switch (round) {
				case 1:
					return round1_player2_cards;
				case 2:
					return round2_player2_cards;
				case 3:
					return round3_player2_cards;
			}
		}
		
		return null;
	}
	
	public void setRoundCards(int round, int[] cards){
		
		switch (round) {
			case 1:
				round1_cards = cards;
				break;
			case 2:
				round2_cards = cards;
				break;
			case 3:
				round3_cards = cards;
				break;
		}
	}
	
	/**
	 * Any id not equal to player 1's writes into player 2's fields, and rounds outside 1 to 3
	 * change nothing.
	 */
	public void setPlayerRoundCards(int playerId, int round, HashMap<Integer, GameCardResult> cards){
		
		if (id_player1 == playerId) {
			switch (round) {
				case 1:
					round1_player1_cards = cards;
					break;
				case 2:
					round2_player1_cards = cards;
					break;
				case 3:
					round3_player1_cards = cards;
					break;
			}
		} else {
			switch (round) {
				case 1:
					round1_player2_cards = cards;
					break;
				case 2:
					round2_player2_cards = cards;
					break;
				case 3:
					round3_player2_cards = cards;
					break;
			}
		}
	}
	
	/**
	 * Both ids are checked, so an id belonging to neither player returns null.
	 */
	public Integer getTimebonus(int playerId, int round){
		
		if (id_player1 == playerId) {
			switch (round) {
				case 1:
					return round1_player1_timebonus;
				case 2:
					return round2_player1_timebonus;
				case 3:
					return round3_player1_timebonus;
			}
		} else if (id_player2 == playerId) {
			switch (round) {
				case 1:
					return round1_player2_timebonus;
				case 2:
					return round2_player2_timebonus;
				case 3:
					return round3_player2_timebonus;
			}
		}
		
		return null;
	}
	
	/**
	 * Setting a bonus can advance getActiveRound or complete the game; an id other than player 1's
	 * is stored as player 2's.
	 */
	public void setTimebonus(int playerId, int round, int timebonus){
		
		if (id_player1 == playerId) {
			switch (round) {
				case 1:
					round1_player1_timebonus = timebonus;
					break;
				case 2:
					round2_player1_timebonus = timebonus;
					break;
				case 3:
					round3_player1_timebonus = timebonus;
					break;
			}
		} else {
			switch (round) {
				case 1:
					round1_player2_timebonus = timebonus;
					break;
				case 2:
					round2_player2_timebonus = timebonus;
					break;
				case 3:
					round3_player2_timebonus = timebonus;
					break;
			}
		}
	}
	
	/**
	 * Returns whole hours since updated, so updated must be set before this is called.
	 */
	public int getElapsedTime(){
	    
	    int utcInSeconds = (int) (System.currentTimeMillis() / 1000);
		
		Calendar updatedCal = Calendar.getInstance();
	    updatedCal.setTime(updated);
	    
	    int gameUpdatedInSeconds = (int) (updatedCal.getTimeInMillis() / 1000);
	    
	    // Hours since the last update, corrected by the timezone difference
	    int elapsedHours = ((utcInSeconds - gameUpdatedInSeconds) / 3600) + GamesResume.getTimezone() - AppUtils.getTimezoneOffsetHours();
	    
	    // For example, now at 10000 s and updated at 2700 s gives 7300 / 3600 = 2 hours; a server
	    // zone of 1 and a local offset of 2 bring it to 1, and negative results become 0.
	    if (elapsedHours < 0){
	    	elapsedHours = 0;
	    }
	    
	    return elapsedHours;
	}
	
	/**
	 * Only the id is compared, so two snapshots of the same game with different scores are equal.
	 */
	@Override
	public boolean equals(Object o) {
        
		if (o != null) {
            if (o == this) {
                return true;
            } else if (o instanceof Game) {
                Game p = (Game)o;
                if ((this.getId()==p.getId())) {
                	return true;
                }
            }
        }
        return false;
    }
	
	public boolean isAgainstBot(){
		return against_bot;
	}

    public String getOpponentIdProfile(){
        return User.getId() != id_player1 ? id_profile_player1 : id_profile_player2;
    }

	/**
	 * A profile id of "-1" uses the avatar for the opponent's numeric id, and any other non-null
	 * id goes through facebookPictureUrl. A null id falls back to the bot avatar or the configured
	 * default picture.
	 */
	public void loadOpponentProfilePicture(ImageLoader imageLoader, final ImageView picture) {
		if (this.getOpponentIdProfile() != null) {
			if (this.getOpponentIdProfile().equals("-1")){
                AppUtils.displayRoundedImage(picture, AppUtils.avatarUrl(this.getOpponentId()));
			} else {
                AppUtils.displayRoundedImage(picture, AppUtils.facebookPictureUrl(this.getOpponentIdProfile()));
			}
		} else {
			if (isAgainstBot()) {
                AppUtils.displayRoundedImage(picture, AppUtils.avatarUrl(getOpponentId()));
			} else {
                AppUtils.displayRoundedImage(picture, MatchApp.getAppContext().getResources().getString(R.config.defaultUserPicture));
			}
		}
	}
	
	public int getResigned() {
		return resigned;
	}
	
	/**
	 * A bonus of 30 with cards scoring 50 and 20 gives 100; if either the cards or the bonus are
	 * missing, the result is null.
	 */
	public Integer getTotalRoundScore(int playerId, int round){

		HashMap<Integer, GameCardResult> cards = getPlayerRoundCards(playerId, round);
		Integer timebonus = getTimebonus(playerId, round);
		Integer totalScore = null;
		
		if (cards != null && timebonus != null){
			
			totalScore = timebonus;
		
			for (Map.Entry<Integer, GameCardResult> entry : cards.entrySet()) {
				totalScore += entry.getValue().getTotalScore(round);
			}
			
		}
		
		return totalScore;
	}
	
	/**
	 * Round 1 must be scored or the result is null; later unscored rounds are skipped, so 100,
	 * then null, then 40 totals 140.
	 */
	public Integer getTotalScore(int playerId){
		
		Integer roundScore;
		Integer totalScore = getTotalRoundScore(playerId, 1);
		
		if (totalScore == null){
			return null;
		}
		
		roundScore = getTotalRoundScore(playerId, 2);
		if (roundScore != null){
			totalScore += roundScore;
		}
		
		roundScore = getTotalRoundScore(playerId, 3);
		if (roundScore != null){
			totalScore += roundScore;
		}
		
		return totalScore;
	}
	
	public Date getUpdated(){
		return updated;
	}
	
	public Integer getInvitationId(){
		return invitationId;
	}
	
	public boolean isSaving(){
		return saving;
	}

	/**
	 * The field is set before broadcasting so receivers calling isSaving see the new value; the
	 * "game-saving" intent carries the same flag as its "saving" extra.
	 */
	public void setSaving(boolean saving) {
		this.saving = saving;
		
		final Intent intent = new Intent("game-saving");
		intent.putExtra("saving", saving);

		LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
	}
	
}
