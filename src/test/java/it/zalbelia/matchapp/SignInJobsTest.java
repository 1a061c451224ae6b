/*
 * Exercises the sign-in flows against GameServer. Each test starts LoginActivity and drives its
 * welcome, email, password and account panels, or the username screen, by typing and clicking. It
 * then checks which screen next() gets, which message a dialog showed, what the server recorded
 * (hit counts and user fields) and what User keeps locally. Dialog messages are read from the
 * resumed DialogFragment and closed with OK before the flow goes on. The Facebook flow is steered
 * through system properties that JobTest clears before each test.
 */
package it.zalbelia.matchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.facebook.AccessToken;

import it.zalbelia.matchapp.activity.LoginActivity;
import it.zalbelia.matchapp.activity.MainActivity;
import it.zalbelia.matchapp.activity.UsernameActivity;
import it.zalbelia.matchapp.types.GamesResume;
import it.zalbelia.matchapp.types.User;
import standin.GameServer;

/** A stored user, email and Facebook sign-in, the username screen, logging out. */
public class SignInJobsTest extends JobTest {

	private static LoginActivity launch() {
		// setup() takes the activity through create, start and resume before the test drives it.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Clicks the welcome panel's button that shows the text (bound with android:onClick). */
	private static void clickWelcome(LoginActivity activity, int text) throws Exception {
		// The button is found by its shown text rather than an id. The one-element array carries
		// the match out of the lambda, so one wait both searches and keeps the view.
		View[] button = new View[1];
		waitFor(() -> (button[0] = withText(activity.getWindow().getDecorView(), activity.getString(text))) != null);
		button[0].performClick();
	}

	/** The view of the dialog that the activity shows. */
	private static View dialog(AppCompatActivity activity) throws Exception {
		View[] view = new View[1];
		waitFor(() -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				// Only resumed DialogFragments count, so a dialog not yet shown or already
				// dismissed is skipped; if several are resumed, the last in the list wins.
				if (f instanceof DialogFragment && f.isResumed()) {
					view[0] = f.getView();
				}
			}
			return view[0] != null;
		});
		return view[0];
	}

	/** The message of the dialog shown, closed with its OK button. */
	private static String dismissMessage(AppCompatActivity activity) throws Exception {
		View dialog = dialog(activity);
		String message = ((TextView) dialog.findViewById(R.id.lblMessage)).getText().toString();
		// Clicking OK and idling runs the dismissal, so a later dialog() call does not find this
		// dialog again.
		dialog.findViewById(R.id.cmdOk).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	private static void type(AppCompatActivity activity, int id, String text) throws Exception {
		// Fields sit on panels that appear only after the previous step is handled, so the wait
		// needs the field both present and shown.
		waitFor(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The branch to the username screen starts the username screen test. */
	@Test
	public void storedUserStartsASessionAndLandsOnMain() throws Exception {
		// A stored user with a username goes straight to main after exactly one startSession, and
		// User is filled from the server record.
		int id = storedUser("ann@mail.example", "ann");
		launch();
		next(MainActivity.class);
		assertEquals(1, server.hits("startSession"));
		assertEquals("ann", User.getUsername());
		assertEquals(id, (int) User.getId());
	}

	@Test
	public void storedUserTheServerDoesNotKnowIsToldSo() throws Exception {
		// An id the server has no user for gives the account-information error, and no activity is
		// started.
		User.setId(4242);
		LoginActivity activity = launch();
		assertEquals(activity.getString(R.string.error_unableToRetrieveAccountInformation), dismissMessage(activity));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void emailSignInRefusesBadEmailAndWrongPassword() throws Exception {
		server.addUser("cat@mail.example", "meow", "cat", null);
		LoginActivity activity = launch();
		clickWelcome(activity, R.string.login_with_email);

		// "cat@mail" is refused on the device: the error dialog shows, and checkEmail is never
		// called.
		type(activity, R.id.txt_email, "cat@mail");
		activity.findViewById(R.id.cmd_email_submit).performClick();
		assertEquals(activity.getString(R.string.enter_valid_email_address), dismissMessage(activity));
		assertEquals(0, server.hits("checkEmail"));

		type(activity, R.id.txt_email, "cat@mail.example");
		activity.findViewById(R.id.cmd_email_submit).performClick();
		// The wrong password gives password_error. The right one reaches main, so loginAccount is
		// hit twice in all.
		type(activity, R.id.txt_login_password, "woof");
		activity.findViewById(R.id.cmd_login_submit).performClick();
		assertEquals(activity.getString(R.string.password_error), dismissMessage(activity));

		type(activity, R.id.txt_login_password, "meow");
		activity.findViewById(R.id.cmd_login_submit).performClick();
		next(MainActivity.class);
		assertEquals(2, server.hits("loginAccount"));
		assertEquals("cat", User.getUsername());
		assertEquals(server.findUser("cat").id, (int) User.getId());
	}

	@Test
	public void emailSignUpRefusesTakenUsernameThenCreatesTheAccount() throws Exception {
		server.addUser("dan@mail.example", "x", "dan", null);
		LoginActivity activity = launch();
		clickWelcome(activity, R.string.login_with_email);
		// Done on the keyboard submits the unknown email like the button, which leads to the
		// account fields typed next.
		type(activity, R.id.txt_email, "eve@mail.example");
		((EditText) activity.findViewById(R.id.txt_email)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);

		type(activity, R.id.txt_account_username, "dan");
		type(activity, R.id.txt_account_password, "apple");
		activity.findViewById(R.id.cmd_submit).performClick();
		// The taken name is reported on the screen, not in a dialog, and submit stays enabled for
		// another try.
		waitFor(() -> shows(activity, activity.getString(R.string.username_not_available)));
		assertTrue(activity.findViewById(R.id.cmd_submit).isEnabled());

		type(activity, R.id.txt_account_username, "eve");
		activity.findViewById(R.id.cmd_submit).performClick();
		next(MainActivity.class);
		// Two createAccount calls, one refused and one accepted; the server keeps the md5 digest
		// of the password, not the password itself.
		assertEquals(2, server.hits("createAccount"));
		GameServer.User eve = server.findUser("eve@mail.example");
		assertEquals("eve", eve.username);
		assertEquals(GameServer.md5("apple"), eve.password);
		assertEquals(eve.id, (int) User.getId());
		assertEquals("eve", User.getUsername());
	}

	/** A known Facebook user whose email the server lacks; the profile sent finds and completes the account. */
	@Test
	public void facebookSignInSendsTheProfileAndLandsOnMain() throws Exception {
		int id = server.addUser(null, null, "fay", "fb-77");
		// These properties supply the Facebook profile. The email is cleared in finally so a
		// failing test leaves nothing for the next one.
		System.setProperty("facebook.user", "fb-77");
		System.setProperty("facebook.email", "fay@mail.example");
		try {
			clickWelcome(launch(), R.string.login_with_facebook);
			next(MainActivity.class);
		} finally {
			System.clearProperty("facebook.email");
		}
		// The server record, created with only the Facebook id, must gain the profile's email;
		// User keeps the id, username and profile id.
		assertEquals("fay@mail.example", server.user(id).email);
		assertEquals(id, (int) User.getId());
		assertEquals("fay", User.getUsername());
		assertEquals("fb-77", User.getIdProfile());
	}

	@Test
	public void usernameScreenRefusesEmptyAndTakenNamesThenGoesOn() throws Exception {
		server.addUser("gus@mail.example", "x", "gus", null);
		// A stored user without a username sends the login to UsernameActivity instead of main.
		int id = storedUser("hal@mail.example", null);
		launch();
		UsernameActivity activity = next(UsernameActivity.class);
		View confirm = activity.findViewById(R.id.cmd_user_name);

		// An empty name is refused on the device, with no registerUsername call.
		confirm.performClick();
		assertEquals(activity.getString(R.string.enter_username), dismissMessage(activity));
		assertEquals(0, server.hits("registerUsername"));

		// The field turns "Gus!" into "gus", a name the server already has.
		type(activity, R.id.txt_user_name, "Gus!");
		assertEquals("gus", ((EditText) activity.findViewById(R.id.txt_user_name)).getText().toString());
		confirm.performClick();
		assertEquals(activity.getString(R.string.username_not_available), dismissMessage(activity));

		type(activity, R.id.txt_user_name, "hal9");
		confirm.performClick();
		next(MainActivity.class);
		assertEquals("hal9", server.user(id).username);
		assertEquals("hal9", User.getUsername());
	}

	/** An uppercase key is lowercased; a styled paste loses its other characters. */
	@Test
	public void usernameFieldKeepsLowercaseLettersAndDigits() throws Exception {
		UsernameActivity activity = Robolectric.buildActivity(UsernameActivity.class).setup().get();
		EditText field = (EditText) activity.findViewById(R.id.txt_user_name);
		int[][] keys = {{KeyEvent.KEYCODE_I, KeyEvent.META_SHIFT_ON}, {KeyEvent.KEYCODE_7, 0}};
		for (int[] key : keys) {
			field.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key[0], 0, key[1]));
		}
		SpannableString pasted = new SpannableString("Da-Ze 2");
		// The underline covers "Ze 2", so filtering must also handle spanned input: "-" and the
		// space are dropped and the letters lowercased, giving "daze2".
		pasted.setSpan(new UnderlineSpan(), 3, 7, 0);
		field.getText().insert(field.length(), pasted);
		assertEquals("i7daze2", field.getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, which lay the dialog out
	public void logoutAfterConfirmationClearsTheUserAndShowsLogin() throws Exception {
		int id = storedUser("jo@mail.example", "jo");
		// A game against the first bot makes the poll fill GamesResume, so logout can be seen to
		// empty it.
		server.addGame(id, GameServer.BOTS[0]);
		launch();
		MainActivity activity = next(MainActivity.class);
		poll();
		waitFor(() -> !GamesResume.getPlayableGames().isEmpty());
		// A current access token is set so that clearing it on logout can be checked.
		AccessToken.setCurrentAccessToken(new AccessToken("token-fb", "fb", new HashSet<String>()));

		((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_logout, 0);
		View confirm = dialog(activity);
		shadowOf(Looper.getMainLooper()).idle();
		for (int button : new int[] {R.id.cmdYes, R.id.cmdNo}) {
			TextView label = (TextView) confirm.findViewById(button);
			// NATIVE graphics gives real text metrics. Each button must be at least as tall as its
			// laid-out text plus padding.
			assertTrue(label.getHeight() >= label.getLayout().getHeight() + label.getPaddingTop() + label.getPaddingBottom());
		}
		// The confirmation starts with the username, then the fixed question.
		assertEquals(compact("jo, " + activity.getString(R.string.logout_confirm)), compact(((TextView) confirm.findViewById(R.id.lblMessage)).getText()));
		// Confirming must reopen the login screen, log the user out, clear games, token and
		// alarms, and finish the main screen.
		confirm.findViewById(R.id.cmdYes).performClick();
		LoginActivity login = next(LoginActivity.class);
		waitFor(() -> shows(login, login.getString(R.string.login_with_email)));
		assertFalse(User.isLoggedIn());
		assertTrue(GamesResume.getPlayableGames().isEmpty());
		assertNull(AccessToken.getCurrentAccessToken());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertTrue(activity.isFinishing());
	}
}
