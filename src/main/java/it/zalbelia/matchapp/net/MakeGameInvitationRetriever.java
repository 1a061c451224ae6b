/*
 * After the invitation request finishes, logs the response and calls AppUtils.retrieveGames(null)
 * to refresh the games list.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;

import it.zalbelia.matchapp.AppUtils;

public class MakeGameInvitationRetriever extends DefaultRetriever {

	public MakeGameInvitationRetriever(ContentValues params) {
		super(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		AppUtils.retrieveGames(null);
	}
}
