/*
 * Once the parent's onPostExecute finishes, publishes the reply through LocalBroadcastManager with
 * action "StartSessionRetriever" and extra "result".
 */
package it.zalbelia.matchapp.net;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import it.zalbelia.matchapp.MatchApp;

public class StartSessionRetriever extends DefaultRetriever {

	Activity activity;

	public StartSessionRetriever(ContentValues params) {
		super(params);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The action string follows the runtime class, so a receiver must register for this exact
		// simple name.
		final Intent intent = new Intent(this.getClass().getSimpleName());
		intent.putExtra("result", result);
		LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
	}
}
