/*
 * Carries one server result for GamesResume.update: three game lists, three invitation lists, two
 * update timestamps and two flags, all read through getters.
 */
package it.zalbelia.matchapp.types;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class GamesResumeHolder implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The letters a through j are the JSON keys this object is parsed from and must match that
	 * payload. A key missing from the JSON leaves its list or date null, which is why update
	 * checks each one.
	 */
	@SerializedName("a")
	private ArrayList<Game> completedGames;
	
	@SerializedName("b")
	private ArrayList<Game> playableGames;
	
	@SerializedName("c")
	private ArrayList<Game> waitingForOpponentGames;

	@SerializedName("d")
	private ArrayList<Invitation> receivedInvitations;
	
	@SerializedName("e")
	private ArrayList<Invitation> pendingInvitations;
	
	@SerializedName("f")
	private ArrayList<Invitation> expiredInvitations;
	
	@SerializedName("g")
	private Date lastGameUpdate;
	
	@SerializedName("h")
	private Date lastInvitationUpdate;
	
	/**
	 * Both booleans default to false when their key is absent.
	 */
	@SerializedName("i")
	private boolean waitingForRandomPlayer;
	
	@SerializedName("j")
	private boolean newImagePackUnlocked;
	
	public ArrayList<Game> getCompletedGames() {
		return completedGames;
	}
	
	public ArrayList<Game> getPlayableGames() {
		return playableGames;
	}
	
	public ArrayList<Game> getWaitingForOpponentGames() {
		return waitingForOpponentGames;
	}
	
	public Date getLastGameUpdate() {
		return lastGameUpdate;
	}

	public ArrayList<Invitation> getReceivedInvitations() {
		return receivedInvitations;
	}

	public ArrayList<Invitation> getPendingInvitations() {
		return pendingInvitations;
	}

	public ArrayList<Invitation> getExpiredInvitations() {
		return expiredInvitations;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isWaitingForRandomPlayer() {
		return waitingForRandomPlayer;
	}

	public Date getLastInvitationUpdate() {
		return lastInvitationUpdate;
	}

	public boolean isNewImagePackUnlocked() {
		return newImagePackUnlocked;
	}
}
