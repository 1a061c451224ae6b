/*
 * Launches the app through the package's launcher intent, first asserting that the intent names
 * LoginActivity, and checks the first screen in two cases. With a network, a new user sees both
 * sign-in choices. Without an active network, a toast says so and the email sign-in is not shown.
 */
package it.zalbelia.matchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import it.zalbelia.matchapp.activity.LoginActivity;

/** The launcher shows a new user the welcome panel, or says that there is no network. */
public class StartTest extends JobTest {

	private LoginActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Both tests build LoginActivity directly, so this fails early if the manifest's launcher
		// changes.
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
	}

	@Test
	public void newUserSeesTheWelcomePanel() throws Exception {
		LoginActivity activity = launch();
		// Waits because the panel may appear only after startup work.
		waitFor(() -> shows(activity, "Sign in with email"));
		assertTrue(shows(activity, "Sign in with Facebook"));
	}

	@Test
	public void withoutNetworkItSaysSo() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info is how ConnectivityManager reports no connection. It is set
		// before launch so the startup check sees it.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		LoginActivity activity = launch();
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertFalse(shows(activity, "Sign in with email"));
	}
}
