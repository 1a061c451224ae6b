// Stand-in for the Facebook SDK Graph request (com.facebook.GraphRequest): answers the "me" request from the current login and the facebook.email setting.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	/**
	 * Unlike the SDK, this stub sends no network request, so the response it hands back never
	 * carries an error.
	 */
	public void executeAsync() {
		final JSONObject me = new JSONObject();
		try {
			me.put("id", accessToken.getUserId());
			String email = System.getProperty("facebook.email");
			if (email != null) me.put("email", email);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(me, new GraphResponse());
			}
		});
	}

	public interface GraphJSONObjectCallback {

		void onCompleted(JSONObject object, GraphResponse response);
	}
}
