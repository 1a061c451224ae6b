// Stand-in for Google Analytics' tracker (Tracker, named v as the code calls it): sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class v {

	public void c(boolean enable) {
	}

	public void a(String screenName) {
	}

	public void a(Map<String, String> hit) {
	}
}
