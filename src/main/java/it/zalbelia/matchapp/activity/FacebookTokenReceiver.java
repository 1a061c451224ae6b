/*
 * When a broadcast reports result "1", this fetches the user's Facebook friends from the server,
 * passing the current Facebook access token under the key token. The new retriever is stored in
 * the activity's retriever field, replacing any earlier one. Any other result is ignored.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.net.FacebookFriendsRetriever;

class FacebookTokenReceiver extends BroadcastReceiver {
    final FacebookFriendsActivity activity;

    FacebookTokenReceiver(FacebookFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getStringExtra("result").equals("1")) {
            ContentValues values = new ContentValues();
            values.put("token", AccessToken.getCurrentAccessToken().getToken());
            activity.retriever = new FacebookFriendsRetriever(values);
            activity.retriever.execute(AppUtils.buildUrl(R.urls.getFacebookFriends));
        }

    }
}
