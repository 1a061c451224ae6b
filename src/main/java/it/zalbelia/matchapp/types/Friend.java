package it.zalbelia.matchapp.types;

/**
 * A friend or ranked player, parsed by Gson; the JSON keys are the field names. username is null
 * for a Facebook friend who does not play yet, id_profile is "-1" without a Facebook profile, and
 * average_score is set only in the ranking.
 */
public class Friend {

	private int id;
	private String username;
	private String name;
	private String id_profile;
	private Double average_score;

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getName() {
		return name;
	}

	public String getIdProfile() {
		return id_profile;
	}

	public Double getAverageScore() {
		return average_score;
	}
}
