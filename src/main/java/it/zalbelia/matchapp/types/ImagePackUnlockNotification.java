/*
 * Carries only an image pack id and resolves its label through its own copy of the id-to-string
 * table that ImagePack holds.
 */
package it.zalbelia.matchapp.types;

import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;

import java.util.HashMap;

public class ImagePackUnlockNotification {
	
	/**
	 * Kept separate from ImagePack's table, so a new pack id needs an entry in each; ids 12, 14
	 * and 15 are absent here too.
	 */
	private static HashMap<Integer, Integer> imagePacksLabels = new HashMap<Integer, Integer>();
	
	static {
		imagePacksLabels.put(0, R.string.image_pack_0);
		imagePacksLabels.put(1, R.string.image_pack_1);
		imagePacksLabels.put(2, R.string.image_pack_2);
		imagePacksLabels.put(3, R.string.image_pack_3);
		imagePacksLabels.put(4, R.string.image_pack_4);
		imagePacksLabels.put(5, R.string.image_pack_5);
		imagePacksLabels.put(6, R.string.image_pack_6);
		imagePacksLabels.put(7, R.string.image_pack_7);
		imagePacksLabels.put(8, R.string.image_pack_8);
		imagePacksLabels.put(9, R.string.image_pack_9);
		imagePacksLabels.put(10, R.string.image_pack_10);
		imagePacksLabels.put(11, R.string.image_pack_11);
		imagePacksLabels.put(13, R.string.image_pack_13);		
		imagePacksLabels.put(16, R.string.image_pack_16);		
		imagePacksLabels.put(17, R.string.image_pack_17);
		imagePacksLabels.put(18, R.string.image_pack_18);
		imagePacksLabels.put(19, R.string.image_pack_19);
		imagePacksLabels.put(20, R.string.image_pack_20);
		imagePacksLabels.put(21, R.string.image_pack_21);		
	}
	
	/**
	 * As in ImagePack, an unmapped id ends in NullPointerException when the missing entry is
	 * unboxed, both here and in getLabel.
	 */
	public static String getLabelById(int id) {
		return MatchApp.getAppContext().getResources().getString(imagePacksLabels.get(id));
	}
	
	private int id_image_pack;
		
	public int getId() {
		return id_image_pack;
	}
	
	public int getLabel() {
		return imagePacksLabels.get(id_image_pack);
	}
}
