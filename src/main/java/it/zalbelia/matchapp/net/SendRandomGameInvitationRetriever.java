/*
 * Adds no behavior of its own; everything comes from DefaultRetriever with the given params.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;

public class SendRandomGameInvitationRetriever extends DefaultRetriever {

	public SendRandomGameInvitationRetriever(ContentValues params) {
		super(params);
	}
}
