/*
 * Click handler for the friend search. It reads the typed name, hides the keyboard, turns on
 * loading and sends the name to the search-and-add-friend URL.
 */
package it.zalbelia.matchapp.activity;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.net.SearchAndAddFriendRetriever;

class SearchClickListener implements View.OnClickListener {

    final FriendsActivity activity;

    SearchClickListener(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The name is stored on the activity because FriendAddedReceiver uses activity.username to
        // format its success message.
        activity.username = activity.usernameField.getText().toString();
        // getText().toString() gives a string, so in practice the length check decides here. An
        // empty field sends nothing and leaves loading off.
        if (activity.username == null || activity.username.length() == 0) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed with the token of the field that holds it.
        imm.hideSoftInputFromWindow(activity.usernameField.getWindowToken(), 0);
        activity.setLoading(true);
        ContentValues nameValuePairs = new ContentValues();
        nameValuePairs.put("username", activity.username);
        SearchAndAddFriendRetriever retriever = new SearchAndAddFriendRetriever(nameValuePairs);
        retriever.execute(AppUtils.buildUrl(R.urls.searchAndAddFriend));
    }

}
