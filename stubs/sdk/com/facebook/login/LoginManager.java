// Stand-in for the Facebook SDK login manager (com.facebook.login.LoginManager): logs in the user named by the facebook.user setting, or cancels when none is set.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

	private static final LoginManager instance = new LoginManager();

	// Answers go to the callback of the latest registration, whether it came before or after the login call.
	private FacebookCallback<LoginResult> lastCallback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		lastCallback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final Set<String> granted = new HashSet<String>(permissions);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				FacebookCallback<LoginResult> callback = lastCallback;
				String userId = System.getProperty("facebook.user");
				if (userId == null || userId.isEmpty()) {
					if (callback != null) callback.onCancel();
					return;
				}
				AccessToken previous = AccessToken.getCurrentAccessToken();
				if (previous != null && userId.equals(previous.getUserId())) granted.addAll(previous.getPermissions());
				AccessToken token = new AccessToken("token-" + userId, userId, granted);
				AccessToken.setCurrentAccessToken(token);
				if (callback != null) callback.onSuccess(new LoginResult(token));
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
