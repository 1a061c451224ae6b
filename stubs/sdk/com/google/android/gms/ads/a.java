// Stand-in for the Google Mobile Ads listener (AdListener, named a as the code calls it): a() loaded, a(int) failed to load, c() closed.
package com.google.android.gms.ads;

public abstract class a {

	public void a() {
	}

	public void a(int errorCode) {
	}

	public void c() {
	}
}
