/*
 * Orders games by update time, newest first, because it compares rhs to lhs.
 */
package it.zalbelia.matchapp.types;

import java.util.Comparator;

class GameUpdatedComparator implements Comparator<Game> {

	@Override
	public int compare(Game lhs, Game rhs) {
		return rhs.getUpdated().compareTo(lhs.getUpdated());
	}
}
