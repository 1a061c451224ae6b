/*
 * Feeds GamesResume updates parsed into GamesResumeHolder and checks where each game and
 * invitation ends up. The JSON sections a, b and c fill the completed, playable and waiting lists.
 * The d and e sections fill received and pending invitations, and f removes one. The cache is
 * cleared before each test and inside some tests, and the lists read afterwards must still hold
 * the stored state.
 */
package it.zalbelia.matchapp.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.zalbelia.matchapp.AppUtils;

/** The games and invitations cache: sections, moves between them, expiry, trimming and the invitation lists. */
@RunWith(RobolectricTestRunner.class)
public class GamesResumeTest {

	@Before
	public void user() {
		GamesResume.clear();
		User.setId(10);
		// Setting the server timezone to the device's own offset leaves elapsed hours unshifted.
		GamesResume.setTimezone(AppUtils.getTimezoneOffsetHours());
	}

	private static String game(int id, int hoursAgo, String state) {
		// The extra minute makes a game stamped N hours ago already past N, so 73 hours means 73 h
		// 1 min.
		String updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L - 60000));
		return "{\"a\":" + id + ",\"b\":10,\"c\":20,\"t\":\"" + updated + "\"" + state + "}";
	}

	private static String invitation(int id, int from, int to) {
		// b is the sender and c the recipient, so with user 10, invitation(5, 20, 10) is received
		// and invitation(6, 10, 30) is pending.
		return "{\"a\":" + id + ",\"b\":" + from + ",\"c\":" + to + ",\"k\":false}";
	}

	private static void update(String json) {
		GamesResume.update(AppUtils.buildGson().fromJson("{" + json + "}", GamesResumeHolder.class));
	}

	private static List<Integer> ids(List<Game> games) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Game game : games) {
			ids.add(game.getId());
		}
		return ids;
	}

	@Test
	public void gamesGoToTheirSectionsMoveBetweenThemAndSurviveARestart() {
		update("\"a\":[" + game(1, 0, ",\"a2\":20") + "],\"b\":[" + game(2, 0, "") + "],\"c\":[" + game(3, 0, ",\"a5\":true") + "]");
		assertEquals(List.of(2), ids(GamesResume.getPlayableGames()));
		assertEquals(List.of(3), ids(GamesResume.getWaitingForOpponentGames()));
		assertEquals(List.of(1), ids(GamesResume.getCompletedGames()));
		// Listing game 2 in section c moves it from the playable list to the waiting one.
		update("\"c\":[" + game(2, 0, ",\"a5\":true") + "]");
		GamesResume.clear();
		assertTrue(GamesResume.getPlayableGames().isEmpty());
		assertEquals(List.of(2, 3), ids(GamesResume.getWaitingForOpponentGames()));
	}

	@Test
	public void invitationsAreSplitByUserKeptOnceAndDroppedWhenExpired() {
		update("\"d\":[" + invitation(5, 20, 10) + "],\"e\":[" + invitation(6, 10, 30) + "]");
		// Repeating invitation 5 keeps one copy.
		update("\"d\":[" + invitation(5, 20, 10) + "]");
		assertEquals(1, GamesResume.getReceivedInvitations().size());
		assertEquals(6, GamesResume.getPendingInvitations().get(0).getId());
		// Listing invitation 5 under f drops it from the received list and leaves the pending one.
		update("\"f\":[" + invitation(5, 20, 10) + "]");
		assertTrue(GamesResume.getReceivedInvitations().isEmpty());
		assertEquals(1, GamesResume.getPendingInvitations().size());
		// An update with games alone, after a restart, keeps the stored invitations.
		GamesResume.clear();
		update("\"b\":[" + game(1, 0, "") + "]");
		GamesResume.clear();
		assertEquals(1, GamesResume.getPendingInvitations().size());
	}

	@Test
	public void gamesPastTheMaximumAgeAreRemovedAndOnlyTheFiveNewestCompletedKept() {
		update("\"b\":[" + game(1, 73, "") + "," + game(2, 71, "") + "]");
		// 73 hours is past the maximum age and 71 is not, so the limit lies between the two.
		GamesResume.removeExpiredGames();
		assertNull(GamesResume.getGame(1));
		assertNotNull(GamesResume.getGame(2));
		StringBuilder completed = new StringBuilder();
		for (int id = 11; id <= 17; id++) {
			// Game id was updated 20 - id hours ago, so 17 is newest at 3 h and 11 oldest at 9 h.
			// Only the five newest, 13 to 17, may remain.
			completed.append(id > 11 ? "," : "").append(game(id, 20 - id, ",\"a2\":20"));
		}
		update("\"a\":[" + completed + "]");
		// The ids are sorted because the list's own order is not asserted.
		assertEquals(List.of(13, 14, 15, 16, 17), ids(GamesResume.getCompletedGames()).stream().sorted().toList());
	}
}
