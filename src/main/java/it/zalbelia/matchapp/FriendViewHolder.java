/*
 * Caches the child views of one friend row so getView avoids repeated findViewById calls.
 */
package it.zalbelia.matchapp;

import android.view.View;
import android.widget.ImageView;

class FriendViewHolder {
	public LetterSpacingTextView usernameView;
	public LetterSpacingTextView inviteView;
	public LetterSpacingTextView nameView;
	public ImageView profileImageView;
	public int position;
	public View container;
}
