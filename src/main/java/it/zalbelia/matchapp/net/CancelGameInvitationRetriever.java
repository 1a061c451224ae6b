/*
 * After the cancel request completes, parses the response as an Invitation and removes it from
 * GamesResume.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.types.GamesResume;
import it.zalbelia.matchapp.types.Invitation;

public class CancelGameInvitationRetriever extends DefaultRetriever {

	public CancelGameInvitationRetriever(ContentValues params) {
		super(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// Any exception from parsing or from removal is swallowed, so a malformed response is
			// neither reported nor rethrown.
			Invitation invitation = AppUtils.buildGson().fromJson(result, Invitation.class);
			GamesResume.removeInvitation(invitation);
		} catch (Exception ex) {}
	}
}
