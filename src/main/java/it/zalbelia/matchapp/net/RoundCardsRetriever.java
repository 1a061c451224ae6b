/*
 * After the parent's onPostExecute, sends the raw reply as the "result" extra in a local broadcast
 * whose action is "RoundCardsRetriever", so only receivers in this app see it.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import it.zalbelia.matchapp.MatchApp;

public class RoundCardsRetriever extends DefaultRetriever {

	public RoundCardsRetriever(ContentValues params) {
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
