/*
 * Builds games from short-keyed JSON through the app's Gson and checks three things. The active
 * round advances as more fields are present. A game is completed either with all six fields set or
 * with a2 alone. Elapsed hours since the t timestamp shift by the timezone set on GamesResume and
 * stop at zero.
 */
package it.zalbelia.matchapp.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.zalbelia.matchapp.AppUtils;

/** Game state: the active round, completion, and the elapsed time corrected by the server's timezone. */
@RunWith(RobolectricTestRunner.class)
public class GameStateTest {

	private static Game game(String fields) {
		// Every game shares a=1, b=10 and c=20. Callers append further fields, each starting with
		// a comma.
		return AppUtils.buildGson().fromJson("{\"a\":1,\"b\":10,\"c\":20" + fields + "}", Game.class);
	}

	@Test
	public void activeRoundWaitsForBothPlayersAndCompletionNeedsAllSixBonusesOrAResignation() {
		assertEquals(1, game(",\"i\":5").getActiveRound());
		assertEquals(2, game(",\"i\":5,\"n\":0").getActiveRound());
		assertEquals(3, game(",\"i\":5,\"n\":0,\"l\":1,\"o\":2,\"p\":4").getActiveRound());
		assertFalse(game(",\"i\":5,\"n\":0,\"l\":1,\"o\":2,\"p\":4").isCompleted());
		Game played = game(",\"i\":5,\"n\":0,\"l\":1,\"o\":2,\"m\":3,\"p\":4");
		assertTrue(played.isCompleted());
		// A completed game has no active round and reports -1.
		assertEquals(-1, played.getActiveRound());
		assertTrue(game(",\"a2\":20").isCompleted());
	}

	@Test
	public void elapsedHoursAddTheServerTimezoneAndNeverGoBelowZero() {
		// The update time is 330 minutes (5.5 h) ago in local time. With the server zone 2 hours
		// ahead, 5.5 + 2 = 7.5 truncates to 7. Eight hours behind, 5.5 - 8 = -2.5 is held at 0.
		String updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 330 * 60000L));
		Game game = game(",\"t\":\"" + updated + "\"");
		GamesResume.setTimezone(AppUtils.getTimezoneOffsetHours() + 2);
		assertEquals(7, game.getElapsedTime());
		GamesResume.setTimezone(AppUtils.getTimezoneOffsetHours() - 8);
		assertEquals(0, game.getElapsedTime());
	}
}
