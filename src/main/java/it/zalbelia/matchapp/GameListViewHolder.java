/*
 * Caches a game row's labels, background layout and icon view, along with the position the row was
 * first built for.
 */
package it.zalbelia.matchapp;

import android.view.View;
import android.widget.ImageView;

class GameListViewHolder {

	public int position;
	public LetterSpacingTextView opponentNameLabel;
	public LetterSpacingTextView statusLabel;
	public LetterSpacingTextView elapsedTimeLabel;
	public View templateLayout;
	public ImageView profilePic;
}
