/*
 * Records how one card fared in a round: whether it was matched, its flip count, its multiplier
 * and its combo position. It turns these into points from the config value base_matchpoint divided
 * by the flip count, and Game sums these points over a player's cards.
 */
package it.zalbelia.matchapp.types;

import com.google.gson.annotations.SerializedName;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;

import java.io.Serializable;

public class GameCardResult implements Serializable, Comparable<GameCardResult> {
	
	@SerializedName("a") private int index;
	@SerializedName("b") private boolean matched = false;
	@SerializedName("c") private int flipped = 0;
	@SerializedName("d") private int multiplier = 1;
	/**
	 * Starting at 0, this multiplies into getTotalScore, so a matched card scores 0 until
	 * setComboSequence is called.
	 */
	@SerializedName("e") private int comboSequence;
	
	public GameCardResult(int index){
		this.index = index;
	}
	
	public int getIndex(){
		return index;
	}
	
	public boolean isMatched(){
		return matched;
	}
	
	public int getFlipped(){
		return flipped;
	}
	
	public void incrementFlipped(){
		++flipped;
	}
	
	public void setMatched(boolean matched){
		this.matched = matched;
	}

	/**
	 * Orders cards by base points per flip, highest first, with unmatched cards counting as 0. For
	 * example, with a base of 100, a card flipped twice (50) sorts before one flipped four times
	 * (25).
	 */
	@Override
	public int compareTo(GameCardResult otherGameCard) {

		int thisValue = 0;
		int otherValue = 0;
		
		if (this.isMatched()){
			thisValue = Math.round(MatchApp.getAppContext().getResources().getInteger(R.config.base_matchpoint)/this.getFlipped());
		}
		
		if (otherGameCard.isMatched()){
			otherValue = Math.round(MatchApp.getAppContext().getResources().getInteger(R.config.base_matchpoint)/otherGameCard.getFlipped());
		}

		return otherValue - thisValue;
	}
	
	public int getMultiplier(){
		return multiplier;
	}
	
	public void setMultiplier(int multiplier){
		this.multiplier = multiplier;
	}
	
	public int getComboSequence(){
		return comboSequence;
	}
	
	public void setComboSequence(int comboSequence){
		this.comboSequence = comboSequence;
	}
	
	/**
	 * Integer division already truncates, so with a base of 100 and 3 flips the per-card value is
	 * 33 before the round, multiplier and combo factors.
	 */
	public int getTotalScore(int round){
		return matched ? (int)(Math.floor(
				MatchApp.getAppContext().getResources().getInteger(R.config.base_matchpoint)/getFlipped()) *
				AppUtils.toBitFlag(round) * getMultiplier() * getComboSequence())
				: 0;
	}
	
	/**
	 * Multiplier 2 and combo 3 give the score, then " (2x, 3° ", the in_a_row text and ")".
	 */
	public String toString(int round){
		
		StringBuilder scoreStringBuilder = new StringBuilder(Integer.toString(getTotalScore(round)));
		
		if (getMultiplier() > 1 || getComboSequence() > 1){
			scoreStringBuilder.append(" (");
		}
		
		if (getMultiplier() > 1){
			scoreStringBuilder.append(Integer.toString(getMultiplier()) + "x");
		}
		
		if (getComboSequence() > 1){
			scoreStringBuilder.append((getMultiplier() > 1 ? ", " : "") + Integer.toString(getComboSequence()) + "° " + MatchApp.getAppContext().getResources().getString(R.string.in_a_row));
		}

		if (getMultiplier() > 1 || getComboSequence() > 1){
			scoreStringBuilder.append(")");
		}

		return scoreStringBuilder.toString();
	}

}
