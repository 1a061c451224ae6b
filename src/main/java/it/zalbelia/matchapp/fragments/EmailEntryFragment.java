/*
 * Email step of the login. The panel keeps the typed address in emailInput for
 * EmailSubmitListener, which the submit button calls together with the hosting LoginActivity.
 * EnterKeyListener lets the keyboard's action trigger the same button.
 */
package it.zalbelia.matchapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import it.zalbelia.matchapp.LetterSpacingButton;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.activity.LoginActivity;

/**
 * Login panel to type the email address, which EmailSubmitListener checks with the server.
 */
public class EmailEntryFragment extends Fragment {

	/**
	 * Package-visible so the submit listener can read the typed address.
	 */
	EditText emailInput;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_email_entry, container, false);
		emailInput = (EditText) view.findViewById(R.id.txt_email);
		LetterSpacingButton submitButton = (LetterSpacingButton) view.findViewById(R.id.cmd_email_submit);
		// The host activity must be a LoginActivity, or this cast fails while the view is being
		// created.
		submitButton.setOnClickListener(new EmailSubmitListener(this, (LoginActivity) getActivity(), this));
		emailInput.setOnEditorActionListener(new EnterKeyListener(this, submitButton));
		return view;
	}
}
