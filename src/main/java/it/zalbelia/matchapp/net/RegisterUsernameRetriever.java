/*
 * Forwards the server reply, together with the username it was built with, to in-app receivers
 * through a local broadcast whose action is "RegisterUsernameRetriever".
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import it.zalbelia.matchapp.MatchApp;

public class RegisterUsernameRetriever extends DefaultRetriever {

	String username;

	public RegisterUsernameRetriever(ContentValues params) {
		super(params);
		// A missing username key makes get return null and toString throw, so construction fails.
		this.username = params.get("username").toString();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		final Intent intent = new Intent(this.getClass().getSimpleName());
		intent.putExtra("result", result);
		intent.putExtra("username", this.username);
		LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
	}
}
