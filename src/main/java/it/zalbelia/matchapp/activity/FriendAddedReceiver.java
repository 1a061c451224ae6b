/*
 * Receiver for the result of adding a friend. It shows either a "no such player" error or a
 * success message that uses the name held in the activity's username field.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.zalbelia.matchapp.R;

class FriendAddedReceiver extends BroadcastReceiver {

    final FriendsActivity activity;

    FriendAddedReceiver(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String result = intent.getStringExtra("result");
        // Only the string "0" counts as failure; any other result, even an empty one, takes the
        // success branch.
        if (result.equals("0")) {
            activity.showErrorDialog(activity.getString(R.string.no_player_with_this_name));
        } else {
            // The dialog's retry callback is a FriendsRefreshTask, which reloads the friend list.
            activity.showErrorDialogWithRetry(
                    String.format(activity.getString(R.string.friend_added), activity.username),
                    new FriendsRefreshTask(this)
            );
        }
    }

}
