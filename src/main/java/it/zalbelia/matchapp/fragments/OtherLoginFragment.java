/*
 * Password panel for an existing account. On submit it sends the stored email, the MD5 hash of the
 * typed password, the app version name and the configured environment to the login URL through
 * AccountLoginRetriever. The password is hashed on the device in the same way AccountFragment
 * hashes it when the account is created, so both produce the same value for the same password.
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
import it.zalbelia.matchapp.net.AccountLoginRetriever;
import it.zalbelia.matchapp.types.User;

import java.security.NoSuchAlgorithmException;

/**
 * Signs in to the existing account of the checked email address with its password.
 */
public class OtherLoginFragment extends Fragment implements View.OnClickListener {

	private EditText passwordInput;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_other_login, container, false);
		passwordInput = (EditText) view.findViewById(R.id.txt_login_password);
		view.findViewById(R.id.cmd_login_submit).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		ContentValues params = new ContentValues();
		params.put("email", User.getEmail());
		try {
			// If MD5 is unavailable, the click ends with IllegalStateException before anything is
			// sent.
			params.put("password", AppUtils.md5(passwordInput.getText().toString()));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		params.put("version", AppUtils.getAppVersionName());
		params.put("environment", getString(R.config.environment));
		new AccountLoginRetriever(params).execute(AppUtils.buildUrl(R.urls.loginAccount));
	}
}
