/*
 * Holds a row's name label and icon view so recycled rows skip repeated lookups.
 */
package it.zalbelia.matchapp;

import android.widget.ImageView;

public class AppViewHolder{
	public LetterSpacingTextView nameLabel;
	public ImageView iconView;
}
