/*
 * Round data parsed from JSON keys a to d: the round's cards, two index arrays and a nested
 * GlobalRankingHolder. A key missing from the JSON leaves its field null.
 */
package it.zalbelia.matchapp.types;

import com.google.gson.annotations.SerializedName;

public class RoundInfo {
	
	@SerializedName("a")
	private int[] roundCards;
	
	@SerializedName("b")
	private int[] roundIndexes2x;
	
	@SerializedName("c")
	private int[] roundIndexes4x;
	
	@SerializedName("d")
	private GlobalRankingHolder globalRankingHolder;

	public int[] getRoundCards() {
		return roundCards;
	}

	public int[] getRoundIndexes2x() {
		return roundIndexes2x;
	}

	public int[] getRoundIndexes4x() {
		return roundIndexes4x;
	}
	
	public GlobalRankingHolder getGlobalRankingHolder() {
		return globalRankingHolder;
	}
}
