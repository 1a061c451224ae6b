/*
 * Click handler for the username confirm step. It reads the username field, shows a message when
 * the field is empty, and otherwise sends the username to the server for registration.
 */
package it.zalbelia.matchapp.activity;

import android.content.ContentValues;
import android.view.View;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.net.RegisterUsernameRetriever;

class RegisterUsernameListener implements View.OnClickListener {
    final UsernameActivity activity;

    RegisterUsernameListener(UsernameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // This runs on every click, before the field is read, even when the field then proves
        // empty.
        activity.onValueChanged(true);

        String username = activity.usernameField.getText().toString();

        if (username.length() == 0) {
            activity.showErrorDialog(activity.getString(R.string.enter_username));
        } else {
            ContentValues values = new ContentValues();
            values.put("username", username);
            new RegisterUsernameRetriever(values).execute(AppUtils.buildUrl(R.urls.registerUsername));
        }

    }
}
