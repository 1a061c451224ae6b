/*
 * POSTs account-creation parameters through DefaultRetriever and rebroadcasts the raw response
 * locally.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import it.zalbelia.matchapp.MatchApp;

public class AccountCreationRetriever extends DefaultRetriever {

	public AccountCreationRetriever(ContentValues params) {
		super(params);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Receivers must register for the action "AccountCreationRetriever", the simple class
		// name; the response is in the "result" extra.
		Intent intent = new Intent(getClass().getSimpleName());
		intent.putExtra("result", result);
		LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
	}
}
