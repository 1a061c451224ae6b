// Stand-in for the Facebook SDK game request dialog (com.facebook.share.widget.GameRequestDialog): answers the recipients named by the facebook.recipients setting, or cancels when none are set.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {

	private FacebookCallback<Result> callback;

	public GameRequestDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		this.callback = callback;
	}

	/**
	 * Unlike the SDK dialog, this stub shows nothing and ignores the content, and with no
	 * registered callback the request just goes unanswered.
	 */
	public void show(GameRequestContent content) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) return;
				String recipients = System.getProperty("facebook.recipients");
				if (recipients == null || recipients.isEmpty()) callback.onCancel();
				else callback.onSuccess(new Result(Arrays.asList(recipients.split(","))));
			}
		});
	}

	public static final class Result {

		private final List<String> requestRecipients;

		private Result(List<String> requestRecipients) {
			this.requestRecipients = requestRecipients;
		}

		public List<String> getRequestRecipients() {
			return requestRecipients;
		}
	}
}
