/*
 * Holds two ids from a response: the image pack and the id in chosenById.
 */
package it.zalbelia.matchapp.types;

public class ImagePackSetterResponse {

	private int imagePackId;
	private int chosenById;
	
	public int getImagePackId() {
		return imagePackId;
	}
	public int getChosenById() {
		return chosenById;
	}
}
