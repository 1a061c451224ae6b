/*
 * Sends game-request recipients to the server and forwards the reply to local broadcast listeners
 * when done.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import it.zalbelia.matchapp.MatchApp;

public class FbGameRequestRecipientsSetter extends DefaultRetriever {

	public FbGameRequestRecipientsSetter(ContentValues params) {
		super(params);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Receivers listen for "FbGameRequestRecipientsSetter" and read the reply string from the
		// "result" extra.
		Intent intent = new Intent(getClass().getSimpleName());
		intent.putExtra("result", result);
		LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
	}
}
