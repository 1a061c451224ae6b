/*
 * Models one game invitation between a sender and a recipient, parsed from JSON with one-letter
 * keys and passed between components as Serializable. Equality is by id alone, and GamesResume
 * relies on this when it removes and merges invitations. The class also works out the hours since
 * creation, tells whether the current user is the recipient, and chooses which profile picture URL
 * to show for either side.
 */
package it.zalbelia.matchapp.types;

import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class Invitation implements Serializable {
	
private static final long serialVersionUID = 1L;
	
	@SerializedName("a")
	private int id;
	
	@SerializedName("b")
	private int id_sender;

	@SerializedName("c")
	private int id_recipient;
	
	@SerializedName("d")
	private String senderUsername;
	
	@SerializedName("e")
	private String senderIdProfile;

	@SerializedName("f")
	private String recipientIdProfile;

	@SerializedName("g")
	private String recipientUsername;

	@SerializedName("i")
	private Date created;

	@SerializedName("k")
	private boolean random;
	
	@SerializedName("l")
	private boolean againstBot;
	
	/**
	 * A display flag that is set locally through setShowing.
	 */
	private boolean isShowing;
	
	@SerializedName("m")
	private Integer status;
	
	public int getId() {
		return id;
	}
	
	public int getIdSender() {
		return id_sender;
	}

	public int getIdRecipient() {
		return id_recipient;
	}

	public String getSenderUsername() {
		return senderUsername;
	}

	public String getRecipientUsername() {
		return recipientUsername;
	}
	
	public Date getCreated() {
		return created;
	}
	
	/**
	 * Truncates to whole hours, adds the stored timezone minus the device offset, and clamps the
	 * result at zero. Example: created 9000 s ago gives 2 hours; with stored timezone 1 and device
	 * offset 2 the result is 1.
	 */
	public int getElapsedTime() {
		
		Calendar createdCal = Calendar.getInstance();
		
		int now = (int) (System.currentTimeMillis() / 1000);
		
		createdCal.setTime(created);
		int elapsed = now - (int) (createdCal.getTimeInMillis()/1000);
		
		elapsed = elapsed / 3600;
		
		// If no timezone was ever stored, getTimezone returns null, and unboxing it here throws
		// NullPointerException.
		elapsed += GamesResume.getTimezone() - AppUtils.getTimezoneOffsetHours();
		
		if (elapsed < 0)
			elapsed = 0;
		
		return elapsed;
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void setShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}

	public boolean isRandom() {
		return random;
	}
	
	/**
	 * Compares ids only, so two invitations with the same id are equal even if every other field
	 * differs.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (obj == null)
			return false;
		
		if (obj == this)
			return true;
		
		if (! (obj instanceof Invitation))
			return false;
		
		Invitation invitation = (Invitation) obj;
		return getId() == invitation.getId();
	}

	public boolean isAgainstBot() {
		return againstBot;
	}
	
	public boolean isReceived() {
		return User.getId() == getIdRecipient();
	}

	public Integer getStatus() {
		return status;
	}
	
	/**
	 * Statuses 2, 3 and 4 count as alive; a null status throws NullPointerException when it is
	 * unboxed for the comparison.
	 */
	public boolean isAlive() {
		return status == 2 || status == 3 || status == 4; 
	}

	/**
	 * A profile id of "-1" selects the app avatar for the sender's user id, any other value
	 * selects a Facebook picture URL, and null selects the configured default picture.
	 */
	public void loadSenderProfilePicture(ImageLoader imageLoader, ImageView imageView) {
		
		if (senderIdProfile != null) {
			
			if (senderIdProfile.equals("-1"))
				AppUtils.displayRoundedImage(imageView, AppUtils.avatarUrl(getIdSender()));
			
			else
				AppUtils.displayRoundedImage(imageView, AppUtils.facebookPictureUrl(senderIdProfile));

		} else {

			AppUtils.displayRoundedImage(imageView, MatchApp.getAppContext().getResources().getString(R.config.defaultUserPicture));
		}
	}

	public void loadRecipientProfilePicture(ImageView imageView) {
		
		if (recipientIdProfile != null) {
			
			if (recipientIdProfile.equals("-1"))
				AppUtils.displayRoundedImage(imageView, AppUtils.avatarUrl(getIdRecipient()));
			
			else
				AppUtils.displayRoundedImage(imageView, AppUtils.facebookPictureUrl(recipientIdProfile));

		} else {
			
			// Without a recipient profile, a bot opponent still gets an avatar by id instead of
			// the default picture.
			if (isAgainstBot())
				AppUtils.displayRoundedImage(imageView, AppUtils.avatarUrl(getIdRecipient()));
			
			else
				AppUtils.displayRoundedImage(imageView, MatchApp.getAppContext().getResources().getString(R.config.defaultUserPicture));
		}
	}
}
