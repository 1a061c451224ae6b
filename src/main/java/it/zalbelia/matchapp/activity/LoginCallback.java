/*
 * Handles a Facebook login. On success it starts an async request for the user's own profile with
 * the new access token, and MeRequestCallback handles the reply. An error shows the no-connection
 * dialog, and a cancel does nothing.
 */
package it.zalbelia.matchapp.activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

import it.zalbelia.matchapp.R;

class LoginCallback implements FacebookCallback {

	final BaseActivity activity;

	LoginCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		// The callback is untyped, so the result must be a LoginResult, or the cast throws.
		requestUserInfo((LoginResult) obj);
	}

	@Override
	public void onCancel() {}

	@Override
	public void onError(FacebookException e) {
		activity.showErrorDialog(activity.getString(R.string.error_no_internet_connection));
	}

	public void requestUserInfo(LoginResult loginResult) {			
		System.out.println("Success");
		
		GraphRequest graphRequest = GraphRequest.newMeRequest(
				loginResult.getAccessToken(),
				new MeRequestCallback(this));
		graphRequest.executeAsync();		
	}
}
