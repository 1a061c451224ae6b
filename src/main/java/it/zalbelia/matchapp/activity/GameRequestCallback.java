/*
 * Handles the result of a Facebook game-request dialog. On success it sends the chosen recipient
 * IDs to the server, joined with commas. An error shows the no-connection dialog, and a cancel
 * does nothing.
 */
package it.zalbelia.matchapp.activity;

import android.content.ContentValues;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.net.FbGameRequestRecipientsSetter;

import java.util.List;

class GameRequestCallback implements FacebookCallback {

	final BaseActivity activity;

	GameRequestCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		// The callback is untyped, so the result must be a GameRequestDialog.Result, or the cast
		// throws.
		sendRecipients((GameRequestDialog.Result) obj);
	}

	@Override
	public void onCancel() {}

	@Override
	public void onError(FacebookException e) {
		activity.showErrorDialog(activity.getString(R.string.error_no_internet_connection));
	}

	public void sendRecipients(GameRequestDialog.Result results) {

		List<String> recipients = results.getRequestRecipients();
		// The list is flattened into a single form value, because ContentValues holds only one
		// string per key.
		String recipientsString = AppUtils.join(recipients, ",");

		ContentValues vals = new ContentValues();
		vals.put("recipients", recipientsString);

		new FbGameRequestRecipientsSetter(vals).execute(AppUtils.buildUrl(R.urls.fbGameRequestRecipientsSetter));
	}
}
