/*
 * Does the same parse, sort and show sequence for the friends screen. The "result" extra is read
 * as JSON into a list of Friend through the app's Gson, sorted with FriendUsernameComparator and
 * passed to showFriends. Any exception along the way shows an error dialog instead.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.types.Friend;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Receives the friends list for FriendsActivity and shows it sorted by username.
 */
class FriendListActivity extends BroadcastReceiver {

    final FriendsActivity activity;

    FriendListActivity(final FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String result = intent.getStringExtra("result");

        final Gson gson = AppUtils.buildGson();
        final Type entityType = new FriendListTypeToken(this).getType();

        try {

            final ArrayList<Friend> friends = gson.fromJson(result, entityType);
            Collections.sort(friends, new FriendUsernameComparator(this));
            activity.showFriends(friends);

        } catch (final Exception e) {

            // Unlike the Facebook friends receiver, this one reports every failure as a server
            // connection error.
            activity.showErrorDialog(activity.getApplication().getResources().getString(R.string.error_server_connection));

        }
    }
}
