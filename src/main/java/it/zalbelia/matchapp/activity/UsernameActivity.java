/*
 * Screen where the user picks a username. The field gets focus and the keyboard at once, and two
 * input filters shape what can be typed. The Done key and the confirm button lead to the
 * registration request. The result receiver is registered only between onResume and onPause. On
 * success, goToMain restarts the app on the main screen.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.view.WindowManager;
import android.widget.EditText;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.FontConfig;
import it.zalbelia.matchapp.LetterSpacingButton;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.TypefaceCache;

public class UsernameActivity extends BaseActivity {

	EditText usernameField;
	LetterSpacingButton confirmButton;

	/**
	 * Listens for "RegisterUsernameRetriever" broadcasts while the screen is resumed.
	 */
	private BroadcastReceiver registerReceiver = new UsernameResultReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_username);
		// The typeface comes from the shared font config through the cache and is applied to the
		// input field only.
		Typeface tf = TypefaceCache.loadTypeface(this, FontConfig.getInstance().getFontPath());
		usernameField = (EditText) findViewById(R.id.txt_user_name);
		confirmButton = (LetterSpacingButton) findViewById(R.id.cmd_user_name);
		usernameField.setFocusable(true);
		usernameField.setFocusableInTouchMode(true);
		// Focus is made possible in touch mode first, so that requestFocus can put the cursor in
		// the field without a tap.
		usernameField.requestFocus();
		setupInput();
		usernameField.setOnEditorActionListener(new UsernameEditorListener(this));
		LowercaseAlphanumericFilter lowercaseAlphanumericFilter = new LowercaseAlphanumericFilter(this);
		LowercaseInputFilter lowercaseInputFilter = new LowercaseInputFilter(this);
		// The filters run in array order on each edit, and each gets the previous filter's output.
		usernameField.setFilters(new InputFilter[]{lowercaseAlphanumericFilter, lowercaseInputFilter});
		confirmButton.setOnClickListener(new RegisterUsernameListener(this));
		AppUtils.setTypeface(usernameField, tf);
		hideLoading();
	}

	/** Opens the soft keyboard on the username field as soon as the window shows. */
	private void setupInput() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * makeRestartActivityTask clears the current task and starts MainActivity as its root, so Back
	 * can't return to this screen.
	 */
	@Override
	public void goToMain() {
		Intent startIntent = new Intent(UsernameActivity.this, MainActivity.class);
		startActivity(Intent.makeRestartActivityTask(startIntent.getComponent()));
	}

	/**
	 * Broadcasts that arrive while the screen is paused are not received. The receiver is
	 * registered again on each resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(registerReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(registerReceiver, new IntentFilter("RegisterUsernameRetriever"));
	}

}
