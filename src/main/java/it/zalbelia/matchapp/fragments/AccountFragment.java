/*
 * Account creation panel. On submit it sends the stored email, an MD5 hash of the typed password,
 * the username, the app version name and the configured environment to the create-account URL
 * through AccountCreationRetriever. The password leaves the device only as that hash.
 */
package it.zalbelia.matchapp.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.net.AccountCreationRetriever;
import it.zalbelia.matchapp.types.User;

import java.security.NoSuchAlgorithmException;

/**
 * Creates an account for the checked email address with a username and a password. The submit
 * button stays disabled until LoginActivity.enableSubmit.
 */
public class AccountFragment extends Fragment implements View.OnClickListener {

	private EditText usernameInput;
	private EditText passwordInput;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_account, container, false);
		usernameInput = (EditText) view.findViewById(R.id.txt_account_username);
		passwordInput = (EditText) view.findViewById(R.id.txt_account_password);
		view.findViewById(R.id.cmd_submit).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The button is disabled at once so that repeated taps cannot send the request twice;
		// nothing in this class turns it back on.
		v.setEnabled(false);
		ContentValues params = new ContentValues();
		params.put("email", User.getEmail());
		try {
			// md5 declares NoSuchAlgorithmException; rethrowing it as IllegalStateException ends
			// the click before any request is built.
			params.put("password", AppUtils.md5(passwordInput.getText().toString()));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		params.put("username", usernameInput.getText().toString());
		params.put("version", AppUtils.getAppVersionName());
		params.put("environment", getString(R.config.environment));
		// The request is sent asynchronously, and this panel does not wait for the answer.
		new AccountCreationRetriever(params).execute(AppUtils.buildUrl(R.urls.createAccount));
	}
}
