/*
 * Sends its parameters through DefaultRetriever with no extra response handling.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;

public class KeyhashRetriever extends DefaultRetriever {

	public KeyhashRetriever(ContentValues params) {
		super(params);
	}

}
