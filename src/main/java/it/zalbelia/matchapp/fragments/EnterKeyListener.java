/*
 * Makes the keyboard's done action click the given button, so pressing done and tapping share one
 * submit path.
 */
package it.zalbelia.matchapp.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import it.zalbelia.matchapp.LetterSpacingButton;

class EnterKeyListener implements TextView.OnEditorActionListener {
	
	final EmailEntryFragment fragment;
	private final LetterSpacingButton button;
	
	EnterKeyListener(EmailEntryFragment fragment, LetterSpacingButton button) {
		this.fragment = fragment;
		this.button = button;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Keyboard "done" action behaves like a click on the button
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Runs the button's click listener synchronously.
            button.performClick();
        }
        // Returning false leaves the action unconsumed, so the default handling for done still
        // happens.
        return false;
	}
}
