/*
 * Adds no behaviour of its own: every constructor only delegates, so it renders exactly like
 * LetterSpacingTextView.
 */
package it.zalbelia.matchapp;

import android.content.Context;
import android.util.AttributeSet;

public class LetterSpacingButton extends LetterSpacingTextView {

	public LetterSpacingButton(Context context) {
		super(context);
	}

	public LetterSpacingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterSpacingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}			

}
