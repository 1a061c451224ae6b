package it.zalbelia.matchapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import com.facebook.login.LoginManager;

import it.zalbelia.matchapp.net.ServiceQueueManager;
import it.zalbelia.matchapp.types.GamesResume;
import it.zalbelia.matchapp.types.User;
import standin.GameServer;

/** Runs each job test against a fresh server stand-in reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	protected GameServer server;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start(Integer.getInteger("http.proxyPort"));
		// The app keeps these in static fields, which outlive a test: screens of earlier tests
		// would still receive broadcasts, and their stored games and queued requests would go on.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		GamesResume.clear();
		ServiceQueueManager.getRequests().clear();
		LoginManager.getInstance().logOut();
		System.clearProperty("facebook.user");
		System.clearProperty("facebook.recipients");
		System.clearProperty("facebook.email");
	}

	@After
	public void stopServer() throws Exception {
		try {
			// Requests and image loads still running would answer into the next test.
			int[] quiet = {0};
			waitFor(() -> (quiet[0] = busy() ? 0 : quiet[0] + 1) >= 3);
		} finally {
			server.stop();
		}
	}

	private static boolean busy() {
		return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
				|| Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().startsWith("uil-pool-")
						&& (thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED));
	}

	/** Runs the main looper, giving background requests time to answer, until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("condition not reached", condition.call());
	}

	/** Stores a signed-in user as a previous session of the app would have left it. */
	protected int storedUser(String email, String username) {
		int id = server.addUser(email, "secret", username, "-1");
		User.setId(id);
		return id;
	}

	protected static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** The system fires the polling alarm: its PendingIntent reaches the manifest's Alarm receiver. */
	protected static void poll() {
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next activity started by the app and returns its intent. */
	protected static Intent started(Class<? extends Activity> type) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertTrue("started " + started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(type.getName()));
		return started[0];
	}

	/** Waits for the next activity started by the app and builds it. */
	protected static <T extends Activity> T next(Class<T> type) throws Exception {
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	/** Whether some visible view of the activity shows the text. */
	protected static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	/** The text without spacing (LetterSpacingTextView spaces its letters out). */
	protected static String compact(CharSequence text) {
		return text.toString().replaceAll("[\\s\\u00A0\\u2000-\\u200B]", "");
	}

	/** The first view, depth first, that matches. */
	protected static View find(View view, Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The view whose text is exactly the given one. */
	protected static View withText(View view, String text) {
		return find(view, v -> v instanceof TextView && compact(((TextView) v).getText()).equals(compact(text)));
	}

	private static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// LetterSpacingTextView spaces its letters out, so spacing is left out of the comparison.
		if (view instanceof TextView && compact(((TextView) view).getText().toString()).contains(compact(text))) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
