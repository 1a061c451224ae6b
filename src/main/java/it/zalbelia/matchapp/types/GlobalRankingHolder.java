/*
 * Two ranking counts parsed from JSON keys a and b; an absent key leaves zero, returned boxed as
 * Integer.
 */
package it.zalbelia.matchapp.types;

import com.google.gson.annotations.SerializedName;

public class GlobalRankingHolder {

	@SerializedName("a")
	private int averageScore;
	
	@SerializedName("b")
	private int played;

	public Integer getAverageScore() {
		return averageScore;
	}

	public Integer getPlayed() {
		return played;
	}
}
