/*
 * Editor listener that treats the keyboard's Done action as a tap on the search button, so both
 * run the same search code.
 */
package it.zalbelia.matchapp.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import it.zalbelia.matchapp.LetterSpacingButton;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final FriendsActivity activity;
    private final LetterSpacingButton searchFriendButton;

    SearchEditorActionListener(FriendsActivity activity, LetterSpacingButton searchFriendButton) {
        this.activity = activity;
        this.searchFriendButton = searchFriendButton;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // performClick runs the button's click listener just as a tap would.
            searchFriendButton.performClick();
        }
        // Returning false leaves the event unhandled, so the editor's default Done behavior still
        // runs.
        return false;
    }

}
