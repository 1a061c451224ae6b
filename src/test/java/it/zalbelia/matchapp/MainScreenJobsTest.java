/*
 * Drives the main screen against GameServer under Robolectric. Each test seeds server state
 * (users, games, invitations) and signs in the stored user through LoginActivity. It then fires
 * the polling alarm with poll() and uses waitFor until the screen, the server or the request queue
 * shows the result. The users ann, bob and carl are created before every test, with ann as the
 * app's signed-in user. Helpers find and click buttons inside dialog fragments and send horizontal
 * touch swipes across invitation panels.
 */
package it.zalbelia.matchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import it.zalbelia.matchapp.activity.AdActivity;
import it.zalbelia.matchapp.activity.BaseActivity;
import it.zalbelia.matchapp.activity.LoginActivity;
import it.zalbelia.matchapp.activity.MainActivity;
import it.zalbelia.matchapp.net.ServiceQueueManager;
import it.zalbelia.matchapp.types.Invitation;
import it.zalbelia.matchapp.types.User;
import standin.GameServer;

/** The main screen, its invitations, the random challenge, the rating prompt, the background work and the ad screen. */
public class MainScreenJobsTest extends JobTest {

	/**
	 * The store link that the rating prompt's Yes button must open, compared with the data string
	 * of the started intent.
	 */
	private static final String MARKET = "market://details?id=it.zalbelia.matchapp";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Server ids of the three users, set again by users() before each test.
	 */
	private int ann, bob, carl;

	@Before
	public void users() {
		// Only ann is stored as the app's user, so signIn() needs no typed credentials; bob and
		// carl exist only on the server.
		ann = storedUser("ann@example.com", "ann");
		bob = server.addUser("bob@example.com", "secret", "bob", "-1");
		carl = server.addUser("carl@example.com", "secret", "carl", "-1");
	}

	/** The stored user starts the app and lands on the main screen. */
	private ActivityController<MainActivity> signIn() throws Exception {
		// LoginActivity, finding the stored user, starts MainActivity. That started intent is then
		// used to build the real main screen, so it gets the same extras the login flow gave it.
		Robolectric.buildActivity(LoginActivity.class).setup();
		return Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
	}

	/** A game as the server makes it, from an invitation that was accepted. */
	private int game(int player1, int player2) {
		// Links the game to an invitation from player1 to player2 and marks that invitation
		// ACCEPTED, so the game carries the record an accepted challenge would leave.
		int game = server.addGame(player1, player2);
		server.game(game).invitationId = server.addInvitation(player1, player2);
		server.invitation(server.game(game).invitationId).status = GameServer.ACCEPTED;
		return game;
	}

	private static int panels(MainActivity main, int container) {
		// Counts the panels the screen added to one list container; the id must name a
		// LinearLayout or the cast throws.
		return ((LinearLayout) main.findViewById(container)).getChildCount();
	}

	/** The view with this id in a dialog that the screen shows, or null. */
	private static View inDialog(BaseActivity screen, int id) {
		// Idling first runs pending fragment transactions, so a dialog the screen just committed
		// is among getFragments().
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment dialog : screen.getSupportFragmentManager().getFragments()) {
			// Fragments without a created view are skipped, and the first dialog holding the id
			// wins.
			if (dialog.getView() != null && dialog.getView().findViewById(id) != null) {
				return dialog.getView().findViewById(id);
			}
		}
		return null;
	}

	private static boolean dialogShows(BaseActivity screen, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment dialog : screen.getSupportFragmentManager().getFragments()) {
			TextView message = dialog.getView() == null ? null : dialog.getView().findViewById(R.id.lblMessage);
			// The shown message loses whitespace, no-break spaces and U+2000 to U+200B, which
			// letter spacing inserts. The expected text loses only plain whitespace. The match is
			// exact, not a contains.
			if (message != null && message.getText().toString().replaceAll("[\\s\\u00A0\\u2000-\\u200B]", "").equals(text.replaceAll("\\s", ""))) {
				return true;
			}
		}
		return false;
	}

	private static void click(BaseActivity screen, int button) throws Exception {
		// Dialogs may appear only after an asynchronous answer, hence the wait. The second of
		// looper time after the click lets handlers and delayed work posted by it run.
		waitFor(() -> inDialog(screen, button) != null);
		inDialog(screen, button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A horizontal fling of dx pixels across the panel, as a finger makes it. */
	private static void swipe(MainActivity main, View panel, int dx) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the next frame lays out what changed
		// Scrolls the panel fully into view first, since a touch outside the visible window would
		// miss a panel lower in the list.
		panel.requestRectangleOnScreen(new Rect(0, 0, panel.getWidth(), panel.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		panel.getLocationInWindow(at);
		// The finger starts 10 px inside the edge it moves away from. For example, a 300 px panel
		// at x 0 with dx -200 starts at 290 and ends at 90. The vertical middle keeps it on the
		// panel.
		float x = at[0] + (dx < 0 ? panel.getWidth() - 10 : 10), y = at[1] + panel.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			// Events are 20 ms apart, and Math.min(i, 2) / 2 gives offsets 0, dx/2, dx, dx. With
			// dx 200 that is x, x+100, x+200, x+200, so the full distance is reached before the
			// finger lifts.
			MotionEvent event = MotionEvent.obtain(down, down + i * 20, actions[i], x + dx * Math.min(i, 2) / 2f, y, 0);
			main.dispatchTouchEvent(event);
			event.recycle();
		}
		// Lets animations and work posted by the swipe run before the test checks the result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	@Test
	public void mainScreenListsGamesAndInvitationsFromThePollAndNotifiesInBackground() throws Exception {
		// Seeds one playable game, one where ann has played her round, one bob resigned, one
		// invitation from bob and one to carl, so each of the five lists should hold one panel
		// after the first poll.
		int playable = game(ann, bob);
		server.playRound(game(ann, carl), ann);
		server.game(game(ann, bob)).resigned = bob;
		server.addInvitation(bob, ann);
		server.addInvitation(ann, carl);
		ActivityController<MainActivity> controller = signIn();
		MainActivity main = controller.get();
		poll();
		waitFor(() -> panels(main, R.id.linearLayoutPendingInvitations) == 1);
		assertEquals(1, panels(main, R.id.linearLayoutPlayableGames));
		assertEquals(1, panels(main, R.id.linearLayoutWaitingForOpponentGames));
		assertEquals(1, panels(main, R.id.linearLayoutCompletedGames));
		assertEquals(1, panels(main, R.id.linearLayoutReceivedInvitations));
		assertTrue(shows(main, "carl"));

		// Once ann has played the first game's round, the next poll must move it from playable to
		// waiting, giving two waiting games.
		server.playRound(playable, ann);
		poll();
		waitFor(() -> panels(main, R.id.linearLayoutWaitingForOpponentGames) == 2);
		assertEquals(0, panels(main, R.id.linearLayoutPlayableGames));

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).size());
		// Pausing and stopping the screen puts the app in the background, where the newly polled
		// invitation must raise one notification.
		controller.pause().stop();
		server.addInvitation(carl, ann);
		poll();
		waitFor(() -> shadowOf(notifications).size() == 1);
	}

	@Test
	public void swipingInvitationPanelsAcceptsDeclinesAndCancels() throws Exception {
		server.addInvitation(bob, ann);
		server.addInvitation(carl, ann);
		int toCarl = server.addInvitation(ann, carl);
		MainActivity main = signIn().get();
		poll();
		// Dismisses the message about new invitations before swiping.
		click(main, R.id.cmdOk); // the new invitation message
		LinearLayout received = main.findViewById(R.id.linearLayoutReceivedInvitations);
		assertEquals(2, received.getChildCount());
		// Both came in the same second, so either may be first: each panel carries its invitation.
		int first = ((Invitation) received.getChildAt(0).getTag()).getId(), second = ((Invitation) received.getChildAt(1).getTag()).getId();
		// A rightward swipe accepts and a leftward one declines; each removes the panel from the
		// received list.
		swipe(main, received.getChildAt(0), 200);
		waitFor(() -> server.invitation(first).status == GameServer.ACCEPTED);
		assertEquals(1, received.getChildCount());
		swipe(main, received.getChildAt(0), -200);
		waitFor(() -> server.invitation(second).status == GameServer.DECLINED);
		assertEquals(0, received.getChildCount());
		// The decline's answer shows the empty-list label, which moves the pending panel down.
		waitFor(() -> main.findViewById(R.id.lblNoReceivedInvitations).getVisibility() == View.VISIBLE);
		// A leftward swipe on ann's pending panel cancels her invitation to carl.
		swipe(main, ((LinearLayout) main.findViewById(R.id.linearLayoutPendingInvitations)).getChildAt(0), -200);
		waitFor(() -> server.invitation(toCarl).status == GameServer.CANCELLED);
		assertEquals(0, panels(main, R.id.linearLayoutPendingInvitations));
	}

	@Test
	public void randomChallengeDisablesItsButtonWhileWaiting() throws Exception {
		MainActivity main = signIn().get();
		View challenge = main.findViewById(R.id.linearLayoutChallengeRandom);
		challenge.performClick();
		// The click makes the server mark ann as waiting for a random opponent. The button stays
		// disabled through a poll while that holds, and is enabled again once a poll sees the flag
		// cleared.
		waitFor(() -> server.user(ann).waitingRandom);
		assertFalse(challenge.isEnabled());
		poll();
		assertFalse(challenge.isEnabled());
		server.user(ann).waitingRandom = false; // another player took the challenge
		poll();
		waitFor(() -> challenge.isEnabled());
	}

	@Test
	public void ratingPromptOpensTheStoreOrIsPostponed() throws Exception {
		// The last prompt is set 259200001 ms in the past, which the test relies on to make the
		// prompt appear on the next main screen.
		long due = System.currentTimeMillis() - 259200001L;
		User.setLastRatingPrompt(due);
		MainActivity main = signIn().get();
		// No postpones: the stored prompt time moves past the old one, and the server still has
		// ann receiving rating prompts.
		click(main, R.id.cmdNo);
		assertTrue(User.getLastRatingPrompt() > due);
		assertTrue(server.user(ann).receivesRating);

		User.setLastRatingPrompt(due);
		// A fresh main screen is enough, because User keeps the session; the reset time makes the
		// prompt show again.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.cmdYes);
		assertEquals(MARKET, shadowOf(app).getNextStartedActivity().getDataString());
		waitFor(() -> !server.user(ann).receivesRating);
	}

	@Test
	public void backgroundWorkQueuesRetriesBootsUpgradesAndResumesSessions() throws Exception {
		MainActivity main = signIn().get();
		// With sessions expired, the poll must lead to a second startSession, the first having
		// come from signing in.
		server.expireSessions();
		poll();
		waitFor(() -> server.hits("startSession") == 2);
		server.addInvitation(bob, ann);
		poll();
		waitFor(() -> panels(main, R.id.linearLayoutReceivedInvitations) == 1);

		// While the server is unavailable, the challenge request stays in ServiceQueueManager's
		// queue. The next poll after recovery sends it and empties the queue.
		server.setUnavailable(true);
		main.findViewById(R.id.linearLayoutChallengeRandom).performClick();
		waitFor(() -> ServiceQueueManager.getRequests().size() == 1);
		server.setUnavailable(false);
		poll();
		waitFor(() -> server.user(ann).waitingRandom);
		assertTrue(ServiceQueueManager.getRequests().isEmpty());

		// An upgrade demand must show its message and leave no polling alarm scheduled.
		server.setUpgradeRequired(true);
		poll();
		waitFor(() -> dialogShows(main, main.getString(R.string.error_upgrade_client)));
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		// A boot broadcast schedules the polling alarm with a 900000 ms interval. With no active
		// network, the same broadcast leaves no alarm scheduled.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(900000, alarms().peekNextScheduledAlarm().interval);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void adScreenShowsContinueOnceLoadedAndGoesToMain() throws Exception {
		// Continue appears only once the ad has loaded. Clicking it must start MainActivity with
		// the same game-to-update value, 7; the -1 default would show a dropped extra.
		AdActivity ad = Robolectric.buildActivity(AdActivity.class, new Intent(app, AdActivity.class).putExtra("game-to-update", 7)).setup().get();
		View next = ad.findViewById(R.id.cmdContinue);
		waitFor(() -> next.getVisibility() == View.VISIBLE);
		next.performClick();
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(7, main.getIntExtra("game-to-update", -1));
	}
}
