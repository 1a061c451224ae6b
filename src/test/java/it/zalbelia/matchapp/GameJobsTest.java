/*
 * Drives the app end to end under Robolectric against the test's GameServer. Each test signs in a
 * stored user who plays against a rival, opens the main screen, and reaches a game's summary by
 * clicking its panel once a poll has brought it. From there the tests check the summary's scores,
 * choosing an image pack, resigning, adding a friend and rematching, playing a whole round card by
 * card, running out of time, and the results screen. Helpers find views by walking the view tree,
 * click buttons inside dialog fragments, and move the main looper's clock forward with idle so
 * that countdowns and animations run.
 */
package it.zalbelia.matchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;

import it.zalbelia.matchapp.activity.GameActivity;
import it.zalbelia.matchapp.activity.ImagePacksActivity;
import it.zalbelia.matchapp.activity.LoginActivity;
import it.zalbelia.matchapp.activity.MainActivity;
import it.zalbelia.matchapp.activity.ResultsActivity;
import it.zalbelia.matchapp.activity.ResumeActivity;
import it.zalbelia.matchapp.types.Card;
import it.zalbelia.matchapp.types.Game;
import it.zalbelia.matchapp.types.GamesResume;
import it.zalbelia.matchapp.types.ImagePack;
import it.zalbelia.matchapp.types.LabelScore;
import standin.GameServer;

/** From the main screen's game panel to the summary, the round, the results, resigning and rematching. */
public class GameJobsTest extends JobTest {

	/**
	 * Server ids of the signed-in user and the rival; signIn sets them, so every test calls it
	 * first.
	 */
	private int me;
	private int rival;
	/**
	 * Set by mainScreen; summary looks up game panels in this screen's window.
	 */
	private MainActivity main;

	/** Screens of earlier tests stay registered with the static LocalBroadcastManager; each test starts without them. */
	/** A stored user and a rival on the server. */
	private void signIn() throws Exception {
		me = storedUser("me@example.com", "me");
		rival = server.addUser("rival@example.com", "secret", "rival", "-1");
	}

	private MainActivity mainScreen() throws Exception {
		// Starting the login screen with a stored user leads on to the main screen, and the poll
		// then loads the games.
		Robolectric.buildActivity(LoginActivity.class).setup();
		main = next(MainActivity.class);
		poll();
		return main;
	}

	/** Clicks the game's panel on the main screen, once a poll has brought it, and opens the summary. */
	private ResumeActivity summary(int gameId) throws Exception {
		// The panel exists only after the poll's games have been drawn, so the test waits for it
		// before clicking.
		waitFor(() -> panel(main.getWindow().getDecorView(), gameId) != null);
		panel(main.getWindow().getDecorView(), gameId).performClick();
		return next(ResumeActivity.class);
	}

	private static View panel(View view, int gameId) {
		// A game panel is the view whose tag is the Game with this id.
		return find(view, v -> v.getTag() instanceof Game && ((Game) v.getTag()).getId() == gameId);
	}

	/** A label's text without LetterSpacingTextView's spacing. */
	private static String label(Activity activity, int id) {
		// Whitespace and no-break spaces are removed, so "You win" compares as "Youwin".
		return ((TextView) activity.findViewById(id)).getText().toString().replaceAll("[\\s\\u00A0]", "");
	}

	@Test
	public void summaryShowsRoundsMarksTotalsResultAndVictories() throws Exception {
		signIn();
		// Three games cover the summary's states: done has all three rounds played by both
		// players, ahead has the rival one round ahead, and waiting has only my first round.
		int done = server.addGame(me, rival);
		for (int r = 0; r < 3; r++) {
			server.playRound(done, me);
			server.playRound(done, rival);
		}
		int ahead = server.addGame(rival, me);
		server.playRound(ahead, rival);
		server.playRound(ahead, me);
		server.playRound(ahead, rival);
		int waiting = server.addGame(me, rival);
		server.playRound(waiting, me);
		mainScreen();

		ResumeActivity summary = summary(done);
		GameServer.Game game = server.game(done);
		int mine = 0, theirs = 0;
		for (int r = 0; r < 3; r++) {
			mine += game.total(r, 0);
			theirs += game.total(r, 1);
		}
		assertEquals(Integer.toString(game.total(1, 0)), label(summary, R.id.lblRound2UserScore));
		assertEquals(Integer.toString(game.total(2, 1)), label(summary, R.id.lblRound3OpponentScore));
		assertEquals(Integer.toString(mine), label(summary, R.id.lblUserTotalScore));
		assertEquals(Integer.toString(theirs), label(summary, R.id.lblOpponentTotalScore));
		// The result text follows the totals: higher gives You win, lower You lose, and equal It's
		// a draw.
		assertEquals(mine > theirs ? "Youwin" : mine < theirs ? "Youlose" : "It'sadraw", label(summary, R.id.lblResult));
		int won = game.winner() == me ? 1 : 0, lost = game.winner() == rival ? 1 : 0;
		// The victory counts fill in later than the scores, so the test waits on the user's label
		// before checking both.
		waitFor(() -> label(summary, R.id.lblUserVictories).equals(won + "victories"));
		assertEquals(lost + "victories", label(summary, R.id.lblOpponentVictories));

		summary.finish();
		ResumeActivity hidden = summary(ahead);
		// In ahead the rival created the game and is player 0, so the opponent's round 1 is
		// total(0, 0) and my total is my only round, total(0, 1).
		assertEquals(Integer.toString(server.game(ahead).total(0, 0)), label(hidden, R.id.lblRound1OpponentScore));
		assertEquals("Hidden", label(hidden, R.id.lblRound2OpponentScore));
		assertEquals(Integer.toString(server.game(ahead).total(0, 1)), label(hidden, R.id.lblUserTotalScore));
		assertEquals(View.VISIBLE, hidden.findViewById(R.id.cmdPlay).getVisibility());

		hidden.finish();
		ResumeActivity wait = summary(waiting);
		// With only my round played, the opponent's round 1 reads Waiting.
		assertEquals("Waiting", label(wait, R.id.lblRound1OpponentScore));
		assertTrue(shows(wait, "Waiting"));

		// A summary that was left no longer follows the game.
		wait.finish();
		// Destroying the summary detaches it; after the rival's round the stored game is no longer
		// waiting, yet the old summary keeps its play button GONE.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(wait);
		server.playRound(waiting, rival);
		poll();
		waitFor(() -> !GamesResume.getGame(waiting).isWaitingForOpponent());
		assertEquals(View.GONE, wait.findViewById(R.id.cmdPlay).getVisibility());
	}

	@Test
	public void choosingAPackStartsTheRoundWithTheChosenByLabel() throws Exception {
		signIn();
		int game = server.addGame(me, rival);
		mainScreen();
		// Play on a fresh game leads to the image pack choice for round 1.
		summary(game).findViewById(R.id.cmdPlay).performClick();
		ImagePacksActivity packs = next(ImagePacksActivity.class);
		ListView list = (ListView) packs.findViewById(R.id.lstImagePacks);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		GameActivity round = next(GameActivity.class);
		// Choosing the first pack stores pack 0 as round 1's iconset on the server.
		assertEquals(Integer.valueOf(0), server.game(game).iconset[0]);
		assertEquals((ImagePack.getLabelById(0) + ",chosenbyyou").replace(" ", ""), label(round, R.id.lblChosenBy));
		assertEquals(View.VISIBLE, round.findViewById(R.id.lblChosenBy).getVisibility());
	}

	/** Clicks a button of the dialog that the activity shows and answers the dialog's message (unspaced); null when none shows it. */
	private static String clickDialog(FragmentActivity activity, int buttonId) {
		// Pending main-looper work runs first so that the dialog fragment exists before the
		// search.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			View view = fragment.getView();
			// Only a dialog fragment whose view holds the button counts; its message is read
			// before the click dismisses it.
			if (fragment instanceof DialogFragment && view != null && view.findViewById(buttonId) != null) {
				String message = ((TextView) view.findViewById(R.id.lblMessage)).getText().toString().replaceAll("[\\s\\u00A0]", "");
				view.findViewById(buttonId).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return message;
			}
		}
		return null;
	}

	@Test
	public void resigningAfterConfirmationEndsTheGameAndClosesTheSummary() throws Exception {
		signIn();
		int game = server.addGame(me, rival);
		mainScreen();
		ResumeActivity summary = summary(game);
		summary.findViewById(R.id.cmdResign).performClick();
		assertNotNull(clickDialog(summary, R.id.cmdYes));
		// The resignation reaches the server only after the confirmation is accepted.
		waitFor(() -> server.game(game).resigned == me);
		assertEquals("Youhaveresigned", clickDialog(summary, R.id.cmdOk));
		// The OK of the notice that follows closes the summary.
		assertTrue(summary.isFinishing());
	}

	@Test
	public void rematchInvitesTheOpponentAndAddFriendAddsHim() throws Exception {
		signIn();
		int game = server.addGame(me, rival);
		// The game is marked as resigned by the rival before the main screen loads it.
		server.game(game).resigned = rival;
		mainScreen();
		ResumeActivity summary = summary(game);
		Toolbar toolbar = (Toolbar) summary.findViewById(R.id.toolbar);
		// The add-friend item appears only once the toolbar menu is built, so the test waits for
		// it.
		waitFor(() -> toolbar.getMenu().findItem(R.id.action_add_friend) != null);
		toolbar.getMenu().performIdentifierAction(R.id.action_add_friend, 0);
		assertNotNull(clickDialog(summary, R.id.cmdYes));
		waitFor(() -> server.user(me).friends.contains(rival));
		assertEquals("rivalhasbeenaddedtoyourfriends", clickDialog(summary, R.id.cmdOk));

		summary.findViewById(R.id.linearLayoutRematch).performClick();
		assertNotNull(clickDialog(summary, R.id.cmdYes));
		// The rematch sends exactly one invitation, and it is addressed to the rival.
		waitFor(() -> server.invitationsOf(me).size() == 1);
		assertEquals(rival, server.invitationsOf(me).get(0).to);
		assertNotNull(clickDialog(summary, R.id.cmdOk));
		assertTrue(summary.isFinishing());
	}

	/** Opens round 1 of a game whose pack is chosen, from the main screen, once its board is dealt. */
	private GameActivity round(int game) throws Exception {
		// Round 1 deals 15 cards.
		return round(game, 1, 15);
	}

	private GameActivity round(int game, int number, int size) throws Exception {
		// Setting pack 0 in advance means Play leads straight into the round, without the pack
		// choice.
		server.game(game).iconset[number - 1] = 0;
		mainScreen();
		summary(game).findViewById(R.id.cmdPlay).performClick();
		// Built as setup() does, with the screen turned off and on while the board loads.
		GameActivity round = Robolectric.buildActivity(GameActivity.class, started(GameActivity.class)).create().start()
				.postCreate(null).resume().pause().resume().postResume().visible().get();
		// The board counts as ready once the base layout holds size cards.
		waitFor(() -> cards(round.findViewById(R.id.LinearLayoutBase)).size() == size);
		return round;
	}

	/**
	 * Collects Card views depth first, in layout order, which the test matches against the
	 * server's dealt order.
	 */
	private static List<Card> cards(View view) {
		List<Card> cards = new ArrayList<>();
		if (view instanceof Card) {
			cards.add((Card) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			cards.addAll(cards(((ViewGroup) view).getChildAt(i)));
		}
		return cards;
	}

	private static void idle(long millis) {
		// Moves the main looper's clock forward, running delayed posts and timers due within
		// millis.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Flips the cards in turn; answers the tutorial shown after them, if any, once dismissed. */
	private static String flip(GameActivity round, Card... cards) {
		for (Card card : cards) {
			card.performClick();
			// 200 ms let each flip settle before the next card is clicked.
			idle(200);
		}
		// A null result means no tutorial dialog followed the flips.
		return clickDialog(round, R.id.cmdOk);
	}

	private static String scored(Card card) {
		// A card's score label is the tag of the card's parent view.
		return ((LabelScore) ((View) card.getParent()).getTag()).getText().toString().replaceAll("[\\s\\u00A0]", "");
	}

	@Test
	public void aRoundIsPlayedScoredSavedAndTheResultsOpen() throws Exception {
		signIn();
		int game = server.addGame(me, rival);
		GameActivity round = round(game);
		GameServer.Game dealt = server.game(game);
		List<Card> board = cards(round.findViewById(R.id.LinearLayoutBase));
		Map<Integer, List<Card>> pairs = new LinkedHashMap<>();
		for (int i = 0; i < board.size(); i++) {
			// The on-screen order matches the server's deal for round 1, card by card.
			assertEquals(dealt.cards[0][i], board.get(i).getCardIndex());
			pairs.computeIfAbsent(board.get(i).getCardIndex(), v -> new ArrayList<>()).add(board.get(i));
		}
		// Only images dealt twice form pairs; single cards are dropped.
		pairs.values().removeIf(pair -> pair.size() < 2);
		// The pairs marked x2 and x4 for round 1 are taken out, leaving the plain pairs.
		List<Card> x2 = pairs.remove(dealt.x2[0][0]), x4 = pairs.remove(dealt.x4[0][0]);
		List<List<Card>> plain = new ArrayList<>(pairs.values());
		idle(3500);
		// After 3.5 s the clock is running, and one more second lowers the time left by exactly 1.
		int left = Integer.parseInt(label(round, R.id.lblTimeLeftAmount).substring(3));
		idle(1000);
		assertEquals(left - 1, Integer.parseInt(label(round, R.id.lblTimeLeftAmount).substring(3)));

		assertEquals("Matchapairatthefirsttrytomakeaperfectmatch", flip(round, plain.get(0).get(0), plain.get(0).get(1)));
		// A first-try match scores 50, labelled Perfect! 50.
		assertEquals("50", label(round, R.id.lblScoreAmount));
		assertEquals("Perfect!50", scored(plain.get(0).get(1)));
		assertEquals("Aperfectmatchofmultipliercardsmultipliesyourpointsevenmore", flip(round, x2.get(0), x2.get(1)));
		// The x2 pair matched next is the second match in a row and earns 200, so the score goes
		// from 50 to 250.
		assertEquals("2inarow!200", scored(x2.get(1)));
		assertEquals(180f, x2.get(1).getRotationY(), 0f); // face up, so its mirrored 2x stamp reads right
		assertEquals("250", label(round, R.id.lblScoreAmount));
		// The two different plain cards are a miss and turn back, and the third click starts a new
		// attempt.
		assertNull(flip(round, plain.get(1).get(0), plain.get(2).get(0), plain.get(1).get(1)));
		assertFalse(plain.get(1).get(0).isFlipped() || plain.get(2).get(0).isFlipped());
		assertEquals("Fliptwocardswiththesameimagetomakeamatch", flip(round, plain.get(1).get(0)));
		// Completing that pair after the miss adds 33, so the score goes from 250 to 283.
		assertEquals("283", label(round, R.id.lblScoreAmount));
		assertEquals(0f, plain.get(2).get(0).getRotationY(), 0f); // turned back
		assertEquals("Matchpairsoneafteranothertomakeacombo", flip(round, x4.get(0), x4.get(1)));
		// The x4 pair right after starts a new run of two and earns 400.
		assertEquals("2inarow!400", scored(x4.get(1)));
		for (List<Card> pair : plain.subList(2, plain.size())) {
			// The remaining plain pairs raise no more tutorials, and matching them completes the
			// stage.
			assertNull(flip(round, pair.get(0), pair.get(1)));
		}
		assertEquals("Stagecomplete!", label(round, R.id.lblGameEnd));
		int score = Integer.parseInt(label(round, R.id.lblScoreAmount));

		idle(1000);
		// About a second after the stage ends, the round is saved: the server gets the displayed
		// score and a positive time bonus.
		waitFor(() -> dealt.timebonus[0][0] != null);
		assertEquals(Integer.valueOf(score), dealt.score[0][0]);
		assertTrue(dealt.timebonus[0][0] > 0);
		idle(4000);
		// Four more seconds later the results screen opens with the same score.
		ResultsActivity results = next(ResultsActivity.class);
		assertEquals(Integer.toString(score), label(results, R.id.lblScoreAmount));
	}

	@Test
	public void theLastRoundDeals35CardsAndEndsAfterItsSeventeenPairsInARow() throws Exception {
		signIn();
		int game = server.addGame(me, rival);
		for (int i = 0; i < 2; i++) {
			server.playRound(game, me);
			server.playRound(game, rival);
		}
		GameActivity round = round(game, 3, 35);
		Map<Integer, List<Card>> pairs = new LinkedHashMap<>();
		for (Card card : cards(round.findViewById(R.id.LinearLayoutBase))) {
			pairs.computeIfAbsent(card.getCardIndex(), v -> new ArrayList<>()).add(card);
		}
		pairs.values().removeIf(pair -> pair.size() < 2);
		// The 35 cards hold exactly 17 pairs and one single card.
		assertEquals(17, pairs.size());
		idle(3500);
		for (List<Card> pair : pairs.values()) {
			flip(round, pair.get(0), pair.get(1));
		}
		// The label of the seventeenth pair reads 17 in a row!, once the trailing points are
		// stripped off.
		assertEquals("17inarow!", scored(pairs.get(new ArrayList<>(pairs.keySet()).get(16)).get(1)).replaceAll("\\d+$", ""));
		assertEquals("Stagecomplete!", label(round, R.id.lblGameEnd));
	}

	@Test
	public void timeUpEndsTheRoundWithoutBonusAndOpensTheResults() throws Exception {
		signIn();
		int game = server.addGame(me, rival);
		GameActivity round = round(game);
		// 33.5 s without any flip lets the round's clock run out.
		idle(33500);
		assertEquals("Time'sup!", label(round, R.id.lblGameEnd));
		idle(1000);
		waitFor(() -> server.game(game).timebonus[0][0] != null);
		// Running out of time saves a time bonus of 0.
		assertEquals(Integer.valueOf(0), server.game(game).timebonus[0][0]);
		idle(4000);
		next(ResultsActivity.class);
	}

	@Test
	public void resultsShowCardsScoreBonusAndOpponentAfterTheAd() throws Exception {
		signIn();
		int game = server.addGame(me, rival);
		server.playRound(game, me);
		server.playRound(game, rival);
		// My round 1 bonus is set to 12 on the server so that the results reveal a known value.
		server.game(game).timebonus[0][0] = 12;
		mainScreen();
		// Round 1 is opened from the summary rather than straight after play.
		summary(game).findViewById(R.id.linearLayoutRound1).performClick();
		ResultsActivity results = next(ResultsActivity.class);
		GameServer.Game played = server.game(game);
		// The results show one row per card result of my round.
		assertEquals(played.roundCards[0][0].size(), ((ViewGroup) results.findViewById(R.id.linearLayoutCardResults)).getChildCount());
		assertEquals(Integer.toString(played.score[0][0]), label(results, R.id.lblScoreAmount));
		// The opponent's score includes their time bonus, as total(0, 1) does.
		assertEquals(Integer.toString(played.total(0, 1)), label(results, R.id.lblOpponentScoreAmount));
		assertEquals("+" + played.timebonus[0][1], label(results, R.id.lblOpponentTimeBonusAmount));
		idle(1500);
		// 1.5 s cover the countdown, after which the bonus row is visible and the score includes
		// it: my round's score plus 12 gives total(0, 0).
		assertEquals(View.VISIBLE, results.findViewById(R.id.linearLayoutTimeBonus).getVisibility());
		assertEquals("+12", label(results, R.id.lblTimeBonusAmount));
		assertEquals(Integer.toString(played.total(0, 0)), label(results, R.id.lblScoreAmount));
	}
}
