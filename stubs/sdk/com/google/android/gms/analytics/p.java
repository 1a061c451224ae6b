// Stand-in for Google Analytics' screen view hit builder (HitBuilders.ScreenViewBuilder, named p as the code calls it).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class p {

	public Map<String, String> a() {
		return new HashMap<String, String>();
	}
}
