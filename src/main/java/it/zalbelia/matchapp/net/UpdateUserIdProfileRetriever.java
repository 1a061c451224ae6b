/*
 * Hands the reply to in-app listeners as a local broadcast with action
 * "UpdateUserIdProfileRetriever" and the text in "result", after DefaultRetriever's own
 * post-execute step.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import it.zalbelia.matchapp.MatchApp;

public class UpdateUserIdProfileRetriever extends DefaultRetriever {

	public UpdateUserIdProfileRetriever(ContentValues params) {
		super(params);
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		final Intent intent = new Intent(this.getClass().getSimpleName());
		intent.putExtra("result", result);
		LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
	}
}
