/*
 * Common base for the app's screens. It fades a loading overlay in and out, shows error, retry and
 * yes/no dialogs, reuses one toast, and routes a restored session to the username or main screen.
 * Three local broadcast receivers are registered in onResume and unregistered in onPause, so they
 * only fire while the screen is in front. Showing a dialog fades the overlay in, and
 * onDialogDismissed fades it out and clears the loading flag. The static resumed flag is shared by
 * every instance and gates toasts.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AccessToken;

import it.zalbelia.matchapp.Alarm;
import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.LetterSpacingTextView;
import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.a.GenericMessageDialog;
import it.zalbelia.matchapp.a.YesNoDialog;
import it.zalbelia.matchapp.net.UpdateUserIdProfileRetriever;
import it.zalbelia.matchapp.types.GamesResume;
import it.zalbelia.matchapp.types.SessionHolder;
import it.zalbelia.matchapp.types.User;

import java.util.concurrent.Callable;

public class BaseActivity extends AppCompatActivity implements ValueChangeListener {


	/**
	 * Static, so it is shared by all screens. It is set true in initActivity and onResume and
	 * false in onPause, and showToast reads it so that toasts only appear while some screen is
	 * resumed.
	 */
	public static boolean resumed;

	private LetterSpacingTextView loadingLabel;
	private ProgressBar progressBar;
	private Toast toast;
		
	/**
	 * Each receiver is registered in onResume, for the actions "upgrade-required",
	 * "show-message-dialog" and "UserRetriever", and removed in onPause.
	 */
	private BroadcastReceiver upgradeReceiver = new RefreshReceiver(this);
	private BroadcastReceiver messageReceiver = new MessageReceiver(this);
	private BroadcastReceiver userReceiver = new ServerResultReceiver(this);
	
	/**
	 * Found lazily by ID and refreshed on every resume; it stays null when the layout has no
	 * R.id.overlay, and each use checks for that.
	 */
	View overlay;
	/**
	 * Only stored here; showErrorDialog, showErrorDialogWithRetry and confirmLogout set it, and
	 * onDialogDismissed clears it.
	 */
	private boolean loading;
	
	private void initActivity() {
		// Set before super.onCreate so that the flag and the music volume stream are in place
		// before the platform's creation steps run.
		resumed = true;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		MatchApp application = (MatchApp) getApplication();
		application.sendScreenName(getClass().getName());
	} 

	@Override
	protected void onCreate(Bundle bundle) {
		initActivity();
		super.onCreate(bundle);
	}
	
	@Override
	public void onValueChanged(boolean isRunning) {
		if (overlay == null) {
			overlay = findViewById(R.id.overlay);			
		}	
		if (loadingLabel == null) {
			loadingLabel = (LetterSpacingTextView) findViewById(R.id.lblLoading);
		}
		if (progressBar == null) {
			progressBar = (ProgressBar) findViewById(R.id.progress);
		}
		
		if (loadingLabel != null && progressBar != null) {
			if (isRunning) {
				loadingLabel.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			}
			else {
				loadingLabel.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		}

		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.animator.fade_in);
		animation.setAnimationListener(new ShowOnAnimationListener(this));
		
		if (overlay != null) {
			overlay.startAnimation(animation);
		}
	}	
	
	public void setupToolbar() {
		
		// The layout must contain R.id.toolbar; setNavigationIcon is called on the result without
		// a null check.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		
		setSupportActionBar(toolbar);
		
		toolbar.setNavigationIcon(R.drawable.ic_action_home);
		
    	ActionBar actionBar = getSupportActionBar();
    	actionBar.setDisplayShowTitleEnabled(false);
	}
	
	/**
	 * Counterpart of the fade-in in onValueChanged; the overlay is looked up here too, in case
	 * this runs before any other lookup.
	 */
	public void hideLoading() {
		
		if (overlay == null) {
			overlay = findViewById(R.id.overlay);			
		}
		
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.animator.fade_out);
		animation.setAnimationListener(new HideOnAnimationListener(this));
		
		if (overlay != null) {
			overlay.startAnimation(animation);
		}
	}
	
	/**
	 * Order matters: the dialog is closed first, then the overlay fades out and the loading flag
	 * is cleared, which undoes what the show methods set.
	 */
	public void onDialogDismissed(DialogFragment dialog) {
		dialog.dismiss();
		hideLoading();
		setLoading(false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_activity_actions, menu);
	    return true;
	}
	
	public boolean isLoading() {
		return loading;
	}
	
	public void setLoading(boolean value) {
		loading = value;
	}
	
	public void showErrorDialog(String message) {
		// Hides the spinner but fades the overlay in behind the dialog; loading is set only after
		// show succeeds. If anything throws, the overlay is faded out so the screen is not left
		// covered.
		try {
			onValueChanged(false);
			
			FragmentManager manager = getSupportFragmentManager();
			GenericMessageDialog dialog = GenericMessageDialog.newInstance(message, null);
	
			dialog.show(manager, null);			
			setLoading(true);
		}
		catch (Exception ex) {
			hideLoading();
		}
	}	
	
	/**
	 * If the dialog cannot be shown, the callback runs at once, as if retry had been chosen. An
	 * exception from it is only printed, and the overlay is then faded out.
	 */
	public void showErrorDialogWithRetry(String message, Callable<Void> callback) {
		try {			
			setLoading(true);
			onValueChanged(false);
			
			FragmentManager manager = getSupportFragmentManager();
			GenericMessageDialog dialog = GenericMessageDialog.newInstance(message, callback);

			dialog.show(manager, null);
		}
		catch (Exception ex) {
			try {
				callback.call();
			}
			catch (Exception ex2) {
				ex2.printStackTrace();
			}
			hideLoading();
		}
	}
	
	public void showToast(String message) {
		if (resumed) {
			// One Toast is reused so that a new message replaces the text of the one on screen. On
			// the first call toast is null, so this line throws and the catch builds a new Toast.
			try {
				toast.getView().isShown();
				toast.setText(message);
			}
			catch (Exception e) {
				toast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}

	public void goToMore(MenuItem item) {
		Intent intent = new Intent(this, MoreActivity.class);
		startActivity(intent);
		
	}
	
	public void goToShare(MenuItem item) {
		Intent intent = new Intent(this, ShareActivity.class);
		startActivity(intent);
		
	}

	/**
	 * Asks the user by name whether to log out. Yes runs LogoutTask and No runs ChallengeTask.
	 * Loading is set here, and it stays set until something calls onDialogDismissed or
	 * setLoading(false).
	 */
	public void confirmLogout(MenuItem item) {
		
		onValueChanged(false);
		setLoading(true);
		
		FragmentManager manager = getSupportFragmentManager();	
		
		YesNoDialog logoutDialog = YesNoDialog.newInstance(getApplication().getResources().getString(R.string.yes), getApplication().getResources().getString(R.string.no), getApplication().getResources().getString(R.string.logout), User.getUsername() + ", " + getApplication().getResources().getString(R.string.logout_confirm));

		logoutDialog.setYesCallback(new LogoutTask(this));		
		logoutDialog.setNoCallback(new ChallengeTask (this, logoutDialog));	
	
		logoutDialog.show(manager, "sendInvitationDialog");
	}

	/**
	 * The message is the make_game_invitation string with the name filled in by String.format. Yes
	 * passes id, name and onConfirm to InvitationTask. Unlike confirmLogout, this does not set the
	 * loading flag.
	 */
	public void confirmGameInvitation(int id, String name, Callable<Void>onConfirm) {
		
		onValueChanged(false);
		
		FragmentManager manager = getSupportFragmentManager();	
		
		YesNoDialog sendInvitationDialog = YesNoDialog.newInstance(getApplication().getResources().getString(R.string.yes), getApplication().getResources().getString(R.string.no), getApplication().getResources().getString(R.string.game_invitation), String.format(getApplication().getResources().getString(R.string.make_game_invitation), name));

		sendInvitationDialog.setYesCallback(new InvitationTask(this, sendInvitationDialog, id, name, onConfirm));		
		sendInvitationDialog.setNoCallback(new ShowResultTask (this, sendInvitationDialog));	
	
		sendInvitationDialog.show(manager, "resignFromGameDialog");		
	}
	
	@Override
	protected void onResume() {
		
		resumed = true;
		
		LocalBroadcastManager.getInstance(this).registerReceiver(userReceiver, new IntentFilter("UserRetriever"));
		LocalBroadcastManager.getInstance(this).registerReceiver(upgradeReceiver, new IntentFilter("upgrade-required"));			
		// Looked up again on each resume, so the overlay field always refers to the current
		// layout.
		overlay = findViewById(R.id.overlay); 

		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("show-message-dialog"));

		super.onResume();
	}		
	
	@Override
	protected void onPause() {
		
		resumed = false;
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(upgradeReceiver);		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(userReceiver);
		
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Only the toolbar's home item is handled, and it closes this screen. Every item, handled
	    // or not, returns true, which marks it as consumed.
	    switch (item.getItemId()) {
	    	case android.R.id.home:
	    		this.finish();
	    		break;
	    }
	    return true;
	}	
	
	/**
	 * Cancels the alarm and stops listening for further upgrade broadcasts. It then shows the
	 * upgrade message, which retries through UpgradeClientCallable, or runs that callable at once
	 * if the dialog cannot be shown.
	 */
	public void onUpgradeRequired() {
		
		Alarm.cancelAlarm();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(upgradeReceiver);
		showErrorDialogWithRetry(getApplication().getResources().getString(R.string.error_upgrade_client), new UpgradeClientCallable(this));	
	}
	
	/**
	 * A current Facebook access token is required; its user ID is sent to the server as
	 * "id_profile".
	 */
	public void updateProfileId() {
		ContentValues vals = new ContentValues();
		vals.put("id_profile", AccessToken.getCurrentAccessToken().getUserId());
		new UpdateUserIdProfileRetriever(vals).execute(AppUtils.buildUrl(R.urls.updateIdProfile));
	}
	
	public void hideKeyboard() {
		// HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
		InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}	
	
	/**
	 * Parses the server's JSON into a SessionHolder. A null or empty username means the account
	 * still needs one: the id and timezone are kept, ads, tutorial and rating default to true, and
	 * the username screen opens. Otherwise every field that is present overwrites the User value,
	 * absent ones leave it as it was, and the main screen opens.
	 */
	public void restoreSession(String response) {
		SessionHolder sessionHolder = AppUtils.buildGson().fromJson(response, SessionHolder.class);
		if (sessionHolder.getUsername() == null || sessionHolder.getUsername().equals("")) {

			if (sessionHolder.getId() != null) {
				User.setId(sessionHolder.getId());
			}
			if (sessionHolder.getTimezone() != null) {
				GamesResume.setTimezone(sessionHolder.getTimezone());
			}
			
			User.setReceivesAds(true);
			User.setReceivesTutorial(true);
			User.setReceivesRating(true);
			goToUsername();
			return;
		}
		else {
			if (sessionHolder.getTimezone() != null) {
				GamesResume.setTimezone(sessionHolder.getTimezone());
			}
			if (sessionHolder.getId() != null) {
				User.setId(sessionHolder.getId());
			}
			if (sessionHolder.getIdProfile() != null) {
				User.setIdProfile(sessionHolder.getIdProfile());
			}
			if (sessionHolder.getUsername() != null) {
				User.setUsername(sessionHolder.getUsername());
			}
			if (sessionHolder.getPassword() != null) {
				User.setPassword(sessionHolder.getPassword());
			}
			if (sessionHolder.getEmail() != null) {
				User.setEmail(sessionHolder.getEmail());
			}
			if (sessionHolder.receivesAds() != null) {
				User.setReceivesAds(sessionHolder.receivesAds());
			}
			if (sessionHolder.receivesTutorial() != null) {
				User.setReceivesTutorial(sessionHolder.receivesTutorial());
			}
			if (sessionHolder.receivesRating() != null) {
				User.setReceivesRating(sessionHolder.receivesRating());
			}
			
			goToMain();
		}		
	}
	
	/**
	 * makeRestartActivityTask adds FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK. The first
	 * is what lets the application context, which is not an activity, start the screen, and the
	 * second clears the back stack so Back cannot return to the login screens.
	 */
	public void goToMain() {
		
		Intent intent = new Intent(MatchApp.getAppContext(), MainActivity.class);
		Intent upIntent = Intent.makeRestartActivityTask(intent.getComponent());
  
		MatchApp.getAppContext().startActivity(upIntent);
	}
	
	/**
	 * Also clears the task, so the username screen becomes the only screen on the stack.
	 */
	public void goToUsername() {
		Intent intent = new Intent(this, UsernameActivity.class);
		Intent upIntent = Intent.makeRestartActivityTask(intent.getComponent());
		this.startActivity(upIntent);				
	}	
}
