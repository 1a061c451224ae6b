/*
 * Sends its parameters through DefaultRetriever with no response handling of its own.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;

public class GoOfflineRetriever extends DefaultRetriever {

	public GoOfflineRetriever(ContentValues params) {
		super(params);
	}

}
