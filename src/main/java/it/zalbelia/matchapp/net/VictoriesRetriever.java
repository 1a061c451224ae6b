/*
 * After the parent's onPostExecute, publishes the reply in a local broadcast whose action is
 * "VictoriesRetriever" and whose "result" extra carries the text.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import it.zalbelia.matchapp.MatchApp;

public class VictoriesRetriever extends DefaultRetriever {

	public VictoriesRetriever(ContentValues params) {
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
