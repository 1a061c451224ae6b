/*
 * Launches the app under Robolectric, with native graphics on a 411x891 dp xxhdpi screen, while a
 * GameServer runs on the port given by the http.proxyPort system property. It lets the first
 * screen settle, then prints the text of every visible label and writes a PNG of the window to
 * target/start-screen.png. The server is stopped whatever happens.
 */
package it.zalbelia.matchapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.GameServer;

/** The start command (README): launches the app from its launcher activity, prints the first screen's texts and writes a PNG of it. Not part of the test suite. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		GameServer server = GameServer.start(Integer.getInteger("http.proxyPort"));
		try {
			Intent launch = MatchApp.getAppContext().getPackageManager().getLaunchIntentForPackage(MatchApp.getAppContext().getPackageName());
			// The launcher activity class is resolved by name from the intent, so the capture
			// follows whatever activity the manifest declares.
			Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			// Twenty rounds of idling the main looper with 50 ms pauses, about one second, let
			// background work post its results before the capture.
			for (int i = 0; i < 20; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			View root = activity.getWindow().getDecorView();
			System.out.println("First screen: " + activity.getClass().getSimpleName());
			printTexts(root);
			// The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes draw
			// paint real pixels into it.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/start-screen.png");
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped together with all its descendants, because the
		// method returns before recursing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
