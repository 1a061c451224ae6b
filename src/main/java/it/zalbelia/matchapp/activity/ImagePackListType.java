/*
 * Gson type token that captures ArrayList<ImagePack>, so the generic list type survives erasure at
 * runtime.
 */
package it.zalbelia.matchapp.activity;

import com.google.gson.reflect.TypeToken;

import it.zalbelia.matchapp.types.ImagePack;

import java.util.ArrayList;

class ImagePackListType extends TypeToken<ArrayList<ImagePack>> {

	final ImagePacksRetrievedReceiver owner;

	ImagePackListType(ImagePacksRetrievedReceiver owner) {
		this.owner = owner;
	}
}
