/*
 * When run, this callback closes its confirming dialog, sends the server a game invitation for the
 * given user id, and shows a message naming the challenged user. The callback passed to the
 * constructor is not run here; it is handed to showErrorDialogWithRetry along with that message.
 */
package it.zalbelia.matchapp.activity;

import android.content.ContentValues;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.a.YesNoDialog;
import it.zalbelia.matchapp.net.MakeGameInvitationRetriever;

import java.util.concurrent.Callable;

class InvitationTask implements Callable<Void> {

    final BaseActivity activity;
    private final YesNoDialog dialog;
    private final int userId;
    private final String username;
    private final Callable callback;

    InvitationTask(BaseActivity activity, YesNoDialog dialog, int userId, String username, Callable callback) {
        this.activity = activity;
        this.dialog = dialog;
        this.userId = userId;
        this.username = username;
        this.callback = callback;
    }

    @Override
    public Void call() {
        return sendInvitation();
    }

    public Void sendInvitation() {

        activity.onDialogDismissed(dialog);

        ContentValues values = new ContentValues();
        // The id is sent as a decimal string under id_recipient; concatenating with the empty
        // string turns 7 into "7".
        values.put("id_recipient", "" + userId);
        new MakeGameInvitationRetriever(values).execute(AppUtils.buildUrl(R.urls.makeGameInvitation));

        //show message: challenge sent
        activity.showErrorDialogWithRetry(String.format(activity.getApplication().getResources().getString(R.string.user_challenged), username), callback);

        return null;

    }
}
