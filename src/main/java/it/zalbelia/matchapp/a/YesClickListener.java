/*
 * Forwards a Yes button click to YesNoDialog.callYes and prints any exception the callback throws,
 * so no exception escapes the click handler.
 */
package it.zalbelia.matchapp.a;

import android.view.View;

class YesClickListener implements View.OnClickListener {

    final YesNoDialog dialog;
    YesClickListener(YesNoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            dialog.callYes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
