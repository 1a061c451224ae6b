/*
 * Sends an add-friend request and rebroadcasts the server's reply locally once it completes.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import it.zalbelia.matchapp.MatchApp;

public class AddFriendRetriever extends DefaultRetriever {

	public AddFriendRetriever(ContentValues params) {
		super(params);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Broadcast under the action "AddFriendRetriever"; listeners read the reply from the
		// "result" extra.
		Intent intent = new Intent(getClass().getSimpleName());
		intent.putExtra("result", result);
		LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
	}
}
