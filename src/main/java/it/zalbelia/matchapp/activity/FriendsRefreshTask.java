/*
 * Callable that reloads the friend list. It turns on the activity's loading state and starts a
 * FriendsRetriever with no parameters against the friends URL.
 */
package it.zalbelia.matchapp.activity;

import android.content.ContentValues;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.net.FriendsRetriever;

import java.util.concurrent.Callable;

class FriendsRefreshTask implements Callable {

    final FriendAddedReceiver receiver;

    FriendsRefreshTask(FriendAddedReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object call() {
        return refreshFriends();
    }

    public Void refreshFriends() {
        receiver.activity.setLoading(true);
        ContentValues nameValuePairs = new ContentValues();
        // The new retriever replaces whatever the activity's retriever field held before, then
        // runs at once.
        receiver.activity.retriever = new FriendsRetriever(nameValuePairs);
        receiver.activity.retriever.execute(AppUtils.buildUrl(R.urls.getFriends));
        return null;
    }

}
