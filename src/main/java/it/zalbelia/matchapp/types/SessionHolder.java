/*
 * Holds one account's identity, credentials and preference flags as plain fields that are read
 * only through getters. The class offers no way to set them. The boxed types let each value be
 * null.
 */
package it.zalbelia.matchapp.types;

public class SessionHolder {

	private String username;
	private Integer id;
	private Boolean receives_ads;
	private Boolean receives_tutorial;
	private Boolean receives_rating;
	private Integer timezone;
	private String id_profile;
	private String password;
	private String email;

	public String getUsername() {
		return username;
	}

	public Integer getId() {
		return id;
	}

	/**
	 * receivesAds and isReceives_ads read the same field, as do the tutorial and rating pairs, so
	 * either name gives one value.
	 */
	public Boolean receivesAds() {
		return receives_ads;
	}

	public Boolean receivesTutorial() {
		return receives_tutorial;
	}

	public Boolean receivesRating() {
		return receives_rating;
	}

	public Integer getTimezone() {
		return timezone;
	}

	public Boolean isReceives_ads() {
		return receives_ads;
	}

	public Boolean isReceives_tutorial() {
		return receives_tutorial;
	}

	public Boolean isReceives_rating() {
		return receives_rating;
	}

	public String getIdProfile() {
		return id_profile;
	}

	public String getPassword() {
		return password;
	}

	public String getEmail() {
		return email;
	}

}
