/*
 * After the decline request completes, reads the response as an Invitation and removes that
 * invitation from GamesResume.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.types.GamesResume;
import it.zalbelia.matchapp.types.Invitation;

public class DeclineGameInvitationRetriever extends DefaultRetriever {

	public DeclineGameInvitationRetriever(ContentValues params) {
		super(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// Parse or removal failures are silently swallowed, so an unexpected response leaves
			// no error behind.
			Invitation invitation = AppUtils.buildGson().fromJson(result, Invitation.class);
			GamesResume.removeInvitation(invitation);
		} catch (Exception ex) {}
	}
}
