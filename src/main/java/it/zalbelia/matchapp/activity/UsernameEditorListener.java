/*
 * Editor-action listener that treats the keyboard's Done action as a tap on the confirm button.
 */
package it.zalbelia.matchapp.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class UsernameEditorListener implements TextView.OnEditorActionListener {
    final UsernameActivity activity;

    UsernameEditorListener(UsernameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.confirmButton.performClick();
        }

        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }
}
