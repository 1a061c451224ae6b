/*
 * Caches the child views of one game row so getView avoids repeated findViewById calls.
 */
package it.zalbelia.matchapp;

import android.view.View;
import android.widget.ImageView;

class GameViewHolder {
	public LetterSpacingTextView nameView;
	public LetterSpacingTextView elapsedTimeView;
	public LetterSpacingTextView statusView;
	public ImageView profileImageView;
	public int position;
	public View container;
}
