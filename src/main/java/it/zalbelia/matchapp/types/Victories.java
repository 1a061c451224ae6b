/*
 * Pair of win counts, for the user and for the opponent.
 */
package it.zalbelia.matchapp.types;

public class Victories {

	private int user;
	private int opponent;

	public int getUser() {
		return user;
	}

	public int getOpponent() {
		return opponent;
	}

}
