/*
 * Forwards a No button click to YesNoDialog.callNo and prints any exception the callback throws,
 * so no exception escapes the click handler.
 */
package it.zalbelia.matchapp.a;

import android.view.View;

class NoClickListener implements View.OnClickListener {

    final YesNoDialog dialog;
    NoClickListener(YesNoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            dialog.callNo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
