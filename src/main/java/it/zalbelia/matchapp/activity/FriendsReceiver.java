/*
 * Parses a JSON friend list from the broadcast's "result" extra and shows it on the RankActivity,
 * best average score first. Parsing and sorting share one try block, so any failure shows the
 * Facebook-friends error instead of a partial list.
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

class FriendsReceiver extends BroadcastReceiver {

    final RankActivity activity;

    FriendsReceiver(final RankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String result = intent.getStringExtra("result");

        final Gson gson = AppUtils.buildGson();
        final Type entityType = new FriendListTypeToken(this).getType();

        try {

            // Gson returns null for a null or empty string, so Collections.sort then throws and
            // the catch shows the error dialog.
            final ArrayList<Friend> friends = gson.fromJson(result, entityType);
            Collections.sort(friends, new FriendScoreComparator(this));
            activity.showFriends(friends);

        } catch (final Exception e) {

            activity.showErrorDialog(activity.getApplication().getResources().getString(R.string.error_facebook_friends));

        }
    }
}
