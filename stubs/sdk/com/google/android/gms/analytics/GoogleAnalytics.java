// Stand-in for Google Analytics' entry point (GoogleAnalytics): hands out trackers that send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private final Logger logger = new Logger();

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Logger getLogger() {
		return logger;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}

	public Tracker newTracker(int configResId) {
		return new Tracker();
	}

	public static class Logger {

		public void setLogLevel(int logLevel) {
		}
	}
}
