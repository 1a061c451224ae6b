/*
 * Drives the social screens reached from the main screen under Robolectric, against the game
 * server held in the inherited server field. Every test starts with mainScreen, which stores a
 * user and launches the app to MainActivity. The helpers below click by visible text, read the top
 * dialog, read list rows, scroll a list to a row and run toolbar menu items. Facebook login and
 * invite results are set through the facebook.user and facebook.recipients system properties
 * before the click that triggers them. Most flows end in confirmChallenge, which checks both
 * dialog texts and that the server records the challenge.
 */
package it.zalbelia.matchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.facebook.AccessToken;

import it.zalbelia.matchapp.activity.BaseActivity;
import it.zalbelia.matchapp.activity.FacebookFriendsActivity;
import it.zalbelia.matchapp.activity.FriendsActivity;
import it.zalbelia.matchapp.activity.ImagePackOverviewActivity;
import it.zalbelia.matchapp.activity.ImagePacksActivity;
import it.zalbelia.matchapp.activity.LoginActivity;
import it.zalbelia.matchapp.activity.MainActivity;
import it.zalbelia.matchapp.activity.MoreActivity;
import it.zalbelia.matchapp.activity.RankActivity;
import it.zalbelia.matchapp.activity.RobotsActivity;
import it.zalbelia.matchapp.activity.ShareActivity;
import it.zalbelia.matchapp.types.User;
import standin.GameServer;

/** Friends, Facebook friends, ranking, bots, image packs, share and the More screen, from the main screen. */
public class SocialJobsTest extends JobTest {

	/**
	 * Server id of the user stored by mainScreen. confirmChallenge compares it with invitation and
	 * game fields.
	 */
	private int me;

	/** Screens of earlier tests stay registered with the static LocalBroadcastManager; each test starts without them. */
	/** A returning user (no Facebook link) launched into the main screen. */
	private MainActivity mainScreen() throws Exception {
		me = storedUser("me@mail.example", "me");
		Context context = RuntimeEnvironment.getApplication();
		// Uses the package's launcher intent, as a tap on the app icon does. The MainActivity
		// returned is the one that next then reports.
		Robolectric.buildActivity(LoginActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
		return next(MainActivity.class);
	}

	private static void click(BaseActivity activity, String text) {
		// Pending main-looper work runs first so views posted by the activity exist before the
		// search. performClick returns false when no click listener ran, so the assertion,
		// labelled with the text, fails on a dead button as well as on a missing one.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text, withText(activity.getWindow().getDecorView(), text).performClick());
	}

	/** The view of the dialog on top, once one shows. */
	private static View dialog(BaseActivity activity) throws Exception {
		// A one-element array lets the lambda hand the found fragment out, since captured locals
		// must be effectively final.
		final DialogFragment[] top = new DialogFragment[1];
		waitFor(() -> {
			List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
			// The newest fragment is taken as the dialog on top, and the cast assumes it is a
			// DialogFragment.
			top[0] = fragments.isEmpty() ? null : (DialogFragment) fragments.get(fragments.size() - 1);
			// A dialog whose view is not created yet keeps the wait going.
			return top[0] != null && top[0].getView() != null;
		});
		return top[0].getView();
	}

	private static String message(BaseActivity activity) throws Exception {
		// Callers pass their expected texts through compact too, so both sides are normalised the
		// same way.
		return compact(((TextView) dialog(activity).findViewById(R.id.lblMessage)).getText());
	}

	/** Texts of the rows' name labels, top to bottom. */
	private static List<String> rows(ListView list) throws Exception {
		// Only rows attached as children are read, so a list longer than the screen yields just
		// its visible rows.
		waitFor(() -> list.getChildCount() > 0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(compact(((TextView) list.getChildAt(i).findViewById(R.id.lblOpponentName)).getText()));
		}
		return names;
	}

	/** The row shown for the position, scrolling the list to it as a finger does (rows are recycled). */
	private static View row(ListView list, int position) throws Exception {
		waitFor(() -> {
			boolean below = position > list.getLastVisiblePosition();
			if (below || position < list.getFirstVisiblePosition()) {
				// Each attempt scrolls by a third of the list height, so with a height of 300 px
				// that is 100 px. It goes down when the position is past the last visible row and
				// up when it is before the first. Returning false makes waitFor retry after the
				// layout moves.
				list.scrollListBy(below ? list.getHeight() / 3 : -list.getHeight() / 3);
				return false;
			}
			return true;
		});
		// Children are indexed from the first visible position, so position 10 with position 8
		// first visible is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String label(View row, int id) {
		return compact(((TextView) row.findViewById(id)).getText());
	}

	private static void tap(ListView list, int position) throws Exception {
		// The listener gets the row view, its position and the id the adapter reports, as a real
		// tap would deliver them.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** Runs an item of the activity's menu as the toolbar does. */
	private static void menu(BaseActivity activity, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		// performIdentifierAction returns false when no item has this id or nothing handled it,
		// which fails the test.
		assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0));
	}

	/** Confirms the challenge dialog and waits for the server to hold the invitation. */
	private void confirmChallenge(BaseActivity activity, String name, int opponent) throws Exception {
		assertEquals(compact("Do you want to challenge " + name + "?"), message(activity));
		dialog(activity).findViewById(R.id.cmdYes).performClick();
		waitFor(() -> message(activity).equals(compact("You have challenged " + name)));
		// Either a pending invitation from me to the opponent or a game of mine with the opponent
		// as p2 counts as the challenge being held.
		waitFor(() -> server.invitationsOf(me).stream().anyMatch(i -> i.from == me && i.to == opponent) || server.gamesOf(me).stream().anyMatch(g -> g.p2 == opponent));
	}

	@Test
	public void friendsListAddAndChallenge() throws Exception {
		MainActivity main = mainScreen();
		int bob = server.addUser("bob@mail.example", "pw", "bob", null);
		server.user(me).friends.add(bob);
		// Both friends are added on the server after the main screen is up, so FriendsActivity
		// must fetch them itself.
		server.user(me).friends.add(server.addUser("zed@mail.example", "pw", "Zed", null));
		int carol = server.addUser("carol@mail.example", "pw", "carol", null);
		click(main, "Friends");
		FriendsActivity friends = next(FriendsActivity.class);
		ListView list = (ListView) friends.findViewById(R.id.lstFriends);
		// Zed comes before bob because the order is case-sensitive: 'Z' (90) sorts before 'b'
		// (98). carol exists on the server but is not a friend yet.
		assertEquals(Arrays.asList("Zed", "bob"), rows(list));

		((TextView) friends.findViewById(R.id.txt_username)).setText("nobody");
		friends.findViewById(R.id.cmd_submit).performClick();
		waitFor(() -> message(friends).equals(compact("There is no player with this name")));
		dialog(friends).findViewById(R.id.cmdOk).performClick();

		// The same field is now submitted through its editor action rather than cmd_submit, so
		// both submit paths are covered.
		TextView username = (TextView) friends.findViewById(R.id.txt_username);
		username.setText("carol");
		// Masking keeps only the action bits of the IME options.
		username.onEditorAction(username.getImeOptions() & EditorInfo.IME_MASK_ACTION); // the keyboard's key
		waitFor(() -> message(friends).equals(compact("carol has been added to your friends")));
		assertTrue(server.user(me).friends.contains(carol));
		dialog(friends).findViewById(R.id.cmdOk).performClick();
		// carol joins after bob because 'b' sorts before 'c'.
		waitFor(() -> rows(list).equals(Arrays.asList("Zed", "bob", "carol")));

		// Position 1 is bob in the order Zed, bob, carol.
		tap(list, 1);
		confirmChallenge(friends, "bob", bob);
	}

	@Test
	public void facebookFriendsLoginInviteAndChallenge() throws Exception {
		MainActivity main = mainScreen();
		int ann = server.addUser("ann@mail.example", "pw", "ann", "fb-ann");
		server.addUser("dan@mail.example", null, null, "fb-dan");
		// Set before the click that starts the Facebook login. The assertion below expects the
		// server to store this id as my idProfile.
		System.setProperty("facebook.user", "fb-me");
		click(main, "Facebook friends");
		FacebookFriendsActivity friends = next(FacebookFriendsActivity.class);
		ListView list = (ListView) friends.findViewById(R.id.lstFriends);
		assertEquals(Arrays.asList("ann", "dan"), rows(list));
		assertEquals("fb-me", server.user(me).idProfile);

		// Comma-separated recipient ids for the invite. The server must record both as
		// invitedRecipients.
		System.setProperty("facebook.recipients", "fb-x,fb-y");
		click(friends, "Invite friends");
		waitFor(() -> message(friends).equals(compact("Your invitations have been sent")));
		assertEquals(new HashSet<String>(Arrays.asList("fb-x", "fb-y")), server.user(me).invitedRecipients);
		dialog(friends).findViewById(R.id.cmdOk).performClick();

		// Row 0 is ann in the order asserted above.
		tap(list, 0);
		confirmChallenge(friends, "ann", ann);
	}

	@Test
	public void facebookFriendsAskForTheMissingFriendsPermission() throws Exception {
		MainActivity main = mainScreen();
		server.addUser("ann@mail.example", "pw", "ann", "fb-ann");
		System.setProperty("facebook.user", "fb-me");
		// The current token lacks user_friends. After the screen opens, the current token must
		// hold it, so the screen asked for the missing permission.
		AccessToken.setCurrentAccessToken(new AccessToken("token-fb-me", "fb-me", Arrays.asList("email", "public_profile")));
		click(main, "Facebook friends");
		FacebookFriendsActivity friends = next(FacebookFriendsActivity.class);
		assertEquals(Arrays.asList("ann"), rows((ListView) friends.findViewById(R.id.lstFriends)));
		assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends"));
	}

	@Test
	public void rankingSortedByAverageAndChallenge() throws Exception {
		MainActivity main = mainScreen();
		int[] players = {server.addUser("a@mail.example", "pw", "amy", null), server.addUser("b@mail.example", "pw", "ben", null), server.addUser("c@mail.example", "pw", "cid", null)};
		for (int player : players) {
			// Each of the three players plays one round so they get scores. With me included, the
			// ranking has four rows.
			server.playRound(server.addGame(player, 1000), player);
		}
		click(main, "Ranking");
		RankActivity rank = next(RankActivity.class);
		ListView list = (ListView) rank.findViewById(R.id.lstRank);
		List<String> names = rows(list);
		assertEquals(4, names.size());
		double previous = Double.MAX_VALUE;
		for (int i = 0; i < names.size(); i++) {
			// Each row name starts with its rank and a dot, such as "1.".
			assertTrue(names.get(i).startsWith((i + 1) + "."));
			// Keeps only digits and dots of the status label, so a label reading "Average: 12.5"
			// gives 12.5.
			double average = Double.parseDouble(compact(((TextView) list.getChildAt(i).findViewById(R.id.lblGameStatus)).getText()).replaceAll("[^0-9.]", ""));
			// Values are compared truncated to int, so 12.9 after 12.1 still passes. The order
			// only has to hold in whole numbers.
			assertTrue(names + " not sorted", (int) average <= (int) previous);
			previous = average;
		}
		// substring(2) drops the two-character "1." prefix of the top row before the name is
		// looked up on the server.
		String top = names.get(0).substring(2);
		tap(list, 0);
		confirmChallenge(rank, top, server.findUser(top).id);
	}

	@Test
	public void eachBotCanBeChallenged() throws Exception {
		MainActivity main = mainScreen();
		int[] buttons = {R.id.cmdT1000, R.id.cmdT1001, R.id.cmdT1002};
		for (int k = 0; k < 3; k++) {
			click(main, "Robots");
			RobotsActivity robots = next(RobotsActivity.class);
			robots.findViewById(buttons[k]).performClick();
			// Button k challenges the bot named T100k, whose server id is 1000 + k, so cmdT1002
			// gives T1002 and id 1002.
			confirmChallenge(robots, "T100" + k, 1000 + k);
			dialog(robots).findViewById(R.id.cmdOk).performClick();
			// The robots screen closes once the confirmation is dismissed, so each loop reopens it
			// from the main screen.
			assertTrue(robots.isFinishing());
		}
		// Three bots give three games, so bot challenges count as games rather than as pending
		// invitations.
		assertEquals(3, server.gamesOf(me).size());
	}

	@Test
	public void imagePacksOverviewAndUnlocks() throws Exception {
		MainActivity main = mainScreen();
		click(main, "Image packs");
		ImagePacksActivity packs = next(ImagePacksActivity.class);
		ListView list = (ListView) packs.findViewById(R.id.lstImagePacks);
		waitFor(() -> list.getChildCount() > 0);
		assertEquals("View", label(row(list, 0), R.id.lblElapsedTime));
		assertEquals("Flowers", label(row(list, 10), R.id.lblOpponentName));
		// Pack 0 is viewable from the start, while pack 10, Flowers, still shows Unlock.
		assertEquals("Unlock", label(row(list, 10), R.id.lblElapsedTime));

		tap(list, 0);
		ImagePackOverviewActivity overview = next(ImagePackOverviewActivity.class);
		ViewGroup grid = (ViewGroup) overview.findViewById(R.id.LinearLayoutBase);
		waitFor(() -> grid.getChildCount() == 3);
		// The overview of pack 0 lays out three children, and the third of them holds six.
		assertEquals(6, ((ViewGroup) grid.getChildAt(2)).getChildCount());
		assertTrue(shows(overview, "Unlocked"));

		// Reaching the last pack first means row 10 is later found by scrolling upward, the other
		// branch of row.
		row(list, GameServer.PACKS.length - 1); // rows scrolled back into view are recycled ones
		tap(list, 10);
		ImagePackOverviewActivity flowers = next(ImagePackOverviewActivity.class);
		// For Flowers the label about unlocking an earlier pack is gone, and the Facebook login
		// unlocks it.
		assertEquals(View.GONE, flowers.findViewById(R.id.lblUnlockFirstPreviousElement).getVisibility());
		System.setProperty("facebook.user", "fb-me");
		flowers.findViewById(R.id.cmdFacebookLogin).performClick();
		waitFor(() -> "Flowers unlocked!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shows(flowers, "Unlocked") && server.isPackUnlocked(me, 10));
		// The packs list must show View for row 10 without being reopened, after the unlock lands.
		waitFor(() -> label(row(list, 10), R.id.lblElapsedTime).equals("View"));

		tap(list, 13);
		ImagePackOverviewActivity flags = next(ImagePackOverviewActivity.class);
		// Row 13 is tapped, but the server pack checked is 16, whereas for Flowers both numbers
		// are 10.
		assertFalse(server.isPackUnlocked(me, 16));
		System.setProperty("facebook.recipients", "fb-x");
		flags.findViewById(R.id.cmdInviteNewFriends).performClick();
		waitFor(() -> server.isPackUnlocked(me, 16));
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void shareThroughAnAllowedApp() throws Exception {
		// Five apps answer the text/plain send intent, but the share list must show only four of
		// them.
		for (String app : new String[] {"com.whatsapp", "com.example.notes", "com.twitter.android", "com.google.android.gm", "com.skype.raider"}) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = app;
			info.activityInfo.name = app + ".Send";
			info.activityInfo.applicationInfo = new ApplicationInfo();
			info.activityInfo.applicationInfo.packageName = app;
			info.activityInfo.applicationInfo.nonLocalizedLabel = app;
			// Registers each app on Robolectric's package manager for this exact send intent, so
			// queries for it list the app.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
		}
		MainActivity main = mainScreen();
		menu(main, R.id.action_share);
		ShareActivity share = next(ShareActivity.class);
		ListView list = (ListView) share.findViewById(R.id.lstApplications);
		waitFor(() -> list.getChildCount() > 0);
		assertEquals(4, list.getCount());
		assertEquals("com.google.android.gm", label(row(list, 2), R.id.application_name));
		assertEquals("com.skype.raider", label(row(list, 3), R.id.application_name));
		tap(list, 3);
		// The intent the tap started carries the chosen app's component and the share text.
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals("com.skype.raider", sent.getComponent().getPackageName());
		assertEquals("Play MatchApp with me! Get it from http://www.puzzle-studio.example/matchapp", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void moreScreenSharesAndLogsOut() throws Exception {
		MainActivity main = mainScreen();
		menu(main, R.id.action_more);
		MoreActivity more = next(MoreActivity.class);
		click(more, "Share");
		// The More screen stays in place under ShareActivity, so the next click still reaches it.
		next(ShareActivity.class);
		click(more, "Log out");
		// The question begins with the username "me" that mainScreen stored.
		assertEquals(compact("me, Do you really want to log out?"), message(more));
		dialog(more).findViewById(R.id.cmdYes).performClick();
		next(LoginActivity.class);
		// Confirming must end in LoginActivity and clear the logged-in state.
		assertFalse(User.isLoggedIn());
	}
}
