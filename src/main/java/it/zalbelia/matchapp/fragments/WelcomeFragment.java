package it.zalbelia.matchapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.zalbelia.matchapp.R;

/**
 * First login panel. Its buttons call LoginActivity.loginWithEmailAddress and loginWithFacebook
 * through android:onClick.
 */
public class WelcomeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_welcome, container, false);
	}
}
