/*
 * When run, this callback asks the server to add the current game's opponent as a friend, closes
 * the confirming dialog and shows a message naming that opponent through showErrorDialog. call
 * only delegates to addFriend, which always returns null.
 */
package it.zalbelia.matchapp.activity;

import android.content.ContentValues;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.a.YesNoDialog;
import it.zalbelia.matchapp.net.AddFriendRetriever;

import java.util.concurrent.Callable;

class AddFriendTask implements Callable<Void> {
    final ResumeActivity activity;
    private final YesNoDialog dialog;

    AddFriendTask(ResumeActivity activity, YesNoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public Void call() {
        return addFriend();
    }

    public Void addFriend() {
        ContentValues values = new ContentValues();
        // The opponent id is sent as its decimal string under the key id_friend, so an id of 42 is
        // sent as "42".
        values.put("id_friend", Integer.toString(activity.game.getOpponentId()));
        new AddFriendRetriever(values).execute(AppUtils.buildUrl(R.urls.addFriend));

        activity.onDialogDismissed(dialog);

        //show message
        activity.showErrorDialog(String.format(activity.getString(R.string.friend_added), activity.game.getOpponentUsername()));

        return null;
    }
}
