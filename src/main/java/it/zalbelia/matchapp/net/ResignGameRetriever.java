/*
 * Adds nothing to DefaultRetriever; it only passes params to the parent constructor.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;

public class ResignGameRetriever extends DefaultRetriever {

	public ResignGameRetriever(ContentValues params) {
		super(params);
	}
}
