/*
 * POSTs the email-check parameters and rebroadcasts the reply under the action
 * "CheckEmailRetriever" for the login screens.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.types.User;

public class CheckEmailRetriever extends DefaultRetriever {
	
	public CheckEmailRetriever(ContentValues params) {
		super(params);
		// Requires non-null params holding an "email" entry; otherwise this line throws
		// NullPointerException after the superclass has already logged the request.
		User.setEmail(params.get("email").toString());
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Intent intent = new Intent(getClass().getSimpleName());
		intent.putExtra("result", result);
		LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
	}
		
}
