// Stand-in for the Appnext install tracker (com.appnext.appnextsdk.AppnextTrack): tracks nothing.
package com.appnext.appnextsdk;

import android.content.Context;

public class AppnextTrack {

	public static void track(Context context) {
	}
}
