// Stand-in for the Facebook SDK entry point (com.facebook.FacebookSdk): nothing to initialise.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	public static void sdkInitialize(Context context) {
	}
}
