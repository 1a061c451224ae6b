/*
 * Handles the email screen's submit. An address that fails AppUtils.isValidEmail only produces a
 * local "show-message" broadcast. A valid one swaps the email fragment for a new LoginFragment and
 * starts an asynchronous CheckEmailRetriever POST, whose answer arrives later as a local broadcast
 * rather than here.
 */
package it.zalbelia.matchapp.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.activity.LoginActivity;
import it.zalbelia.matchapp.net.CheckEmailRetriever;
import it.zalbelia.matchapp.types.User;

import java.net.URL;

class EmailSubmitListener implements View.OnClickListener {
	
	/**
	 * Read in onClick both for the typed address and for the environment string; unlike the other
	 * two fields it is package-visible.
	 */
	final EmailEntryFragment fragment;
	private final LoginActivity activity;
	private final EmailEntryFragment targetFragment;
	
	EmailSubmitListener(EmailEntryFragment fragment, LoginActivity activity, EmailEntryFragment targetFragment) {
		this.fragment = fragment;
		this.activity = activity;
		this.targetFragment = targetFragment;
	}

	@Override
	public void onClick(View v) {
		
		// Get email
		String email = fragment.emailInput.getText().toString();
		
		// Check email is valid
		if (!AppUtils.isValidEmail(email)) {
			// Show error message
    		Intent intent = new Intent("show-message");
    		intent.putExtra("message", MatchApp.getAppContext().getString(R.string.enter_valid_email_address));
			LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
			// Returning here leaves the fragments untouched and sends no request.
			return;
		}
		
		// Move current fragment out, keeping it in the back stack
		FragmentTransaction fr1 = activity.getSupportFragmentManager().beginTransaction();
		// The static field is assigned before either transaction, so LoginActivity code reading it
		// sees the same instance that is added below.
		LoginActivity.loginFragment = new LoginFragment();
		fr1.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left, R.animator.slide_in_left, R.animator.slide_out_right);
		// The removal is recorded on the back stack, so back reverses it and slides the email
		// fragment in again with the left-hand animation pair.
		fr1.remove(targetFragment);
		fr1.addToBackStack(null);
		fr1.commit();
		
		// Put login fragment in the container
		FragmentTransaction fr2 = activity.getSupportFragmentManager().beginTransaction();
		fr2.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
		// This second transaction is not on the back stack, so popping undoes only the removal
		// above.
		fr2.add(R.id.fragment_container, LoginActivity.loginFragment);
		fr2.commit();
		
		// Hit server
		ContentValues params = new ContentValues();
		params.put("email", email);
		params.put("version", AppUtils.getAppVersionName());
		params.put("environment", fragment.getString(R.config.environment));
		// Stored before the request runs; the CheckEmailRetriever constructor stores it again from
		// params.
		User.setEmail(email);
		CheckEmailRetriever r = new CheckEmailRetriever(params);
		URL url = AppUtils.buildUrl(R.urls.checkEmail);
		// The POST runs on a background thread, so onClick returns before any response.
		r.execute(url);
		
	}
}
