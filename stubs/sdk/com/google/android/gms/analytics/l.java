// Stand-in for Google Analytics' entry point (GoogleAnalytics, named l as the code calls it): hands out trackers that send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class l {

	private final Logger logger = new Logger();

	public static l a(Context context) {
		return new l();
	}

	public Logger g() {
		return logger;
	}

	public v a(String trackingId) {
		return new v();
	}

	public v a(int configResId) {
		return new v();
	}

	public static class Logger {

		public void a(int logLevel) {
		}
	}
}
