package it.zalbelia.matchapp.net;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.activity.BaseActivity;
import it.zalbelia.matchapp.activity.LoginActivity;
import it.zalbelia.matchapp.types.GamesResume;
import it.zalbelia.matchapp.types.GamesResumeHolder;
import it.zalbelia.matchapp.types.Invitation;
import it.zalbelia.matchapp.types.User;


public class GamesRetriever extends DefaultRetriever {

	/**
	 * Only one games request is live at a time. A new one stops the previous with the forced flag,
	 * so the old one is not queued for retry.
	 */
	private static GamesRetriever instance;

	public GamesRetriever(ContentValues params) {
		super(params);
		if (instance != null) {
			instance.stopExecution();
		}
		instance = this;
	}

	@Override
	protected String processData(String result) {

		AppUtils.logChunked("GAMES", result);

		// Check if upgrade is needed
		if (result.equals(MatchApp.getAppContext().getResources().getString(R.errors.upgrade_required))) {
			// Tell all activities to close
			Intent cancelActivities = new Intent("upgrade-required");
			LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(cancelActivities);
			// Stop execution
			stopExecution();
			// stopExecution cancelled the task, so onPostExecute will not run and the null is not
			// delivered.
			return null;
		} else if (result.equals(MatchApp.getAppContext().getResources().getString(R.errors.session_expired))) {
			// Stop execution
			stopExecution();
			// Retrieve user info
			if (User.isLoggedIn()) {
				// A new session is started with the stored user id, but only when a user is logged
				// in.
				ContentValues params = new ContentValues();
				params.put("id", Integer.toString(User.getId()));
				params.put("version", AppUtils.getAppVersionName());
				params.put("environment", MatchApp.getAppContext().getResources().getString(R.config.environment));
				new StartSessionRetriever(params).execute(AppUtils.buildUrl(R.urls.startSession));
			}
			return null;
		} else {

			// Stop if user not yet logged in
			if ((User.getId() == null) || result == null) {
				// A plain cancel leaves the forced flag unset, so onCancelled queues this request
				// for a later retry.
				this.cancel(true);
				return null;
			}

			// Get notifications manager
			NotificationManager nm = (NotificationManager) MatchApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

			GamesResumeHolder games = AppUtils.buildGson().fromJson(result,
					GamesResumeHolder.class);
			
			// Gson gives null for empty input. The raw text is then returned without touching
			// state.
			if (games == null) {
				return result;
			}

			// Keep this updated as much as possible
			GamesResume.update(games);

			// Set up the notification
			NotificationCompat.Builder b = new NotificationCompat.Builder(
					MatchApp.getAppContext());
			b.setAutoCancel(true);
			b.setSmallIcon(R.drawable.ic_notification_logo);
			b.setContentTitle(MatchApp.getAppContext().getString(R.string.app_name));
			b.setTicker(MatchApp.getAppContext().getString(R.string.app_name));

			// Set the notification intent
			Intent intent = new Intent(MatchApp.getAppContext(), LoginActivity.class);
			// Tapping the notification opens LoginActivity; FLAG_UPDATE_CURRENT reuses any
			// existing pending intent.
			b.setContentIntent(PendingIntent.getActivity(MatchApp.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

			// Condition to activate notification
			if (!BaseActivity.resumed) {

				// Stays null when there is nothing to notify
				String notificationText = null;

				// If there is at least one new invitation
				if (games.getReceivedInvitations().size() > 0) {
					//	Check if within those new invitations there is at least one which is not
					//	a random invitation
					boolean allRandom = true;
					for (Invitation invite : games.getReceivedInvitations()) {
						if (!invite.isRandom()) {
							allRandom = false;
							break;
						}
					}
					//	If there is at least one game which is not a random one, update notification content
					if (!allRandom) {
						// Invitations that are all random never produce a notification.
						notificationText = MatchApp.getAppContext().getText(R.string.new_invitation_received).toString();
					}
				}

				// If there is at least one new completed game
				if (games.getCompletedGames().size() > 0) {
					notificationText = MatchApp.getAppContext().getText(R.string.game_just_finished).toString();
				}

				// If there is at least one playable game
				if (games.getPlayableGames().size() > 0) {
					notificationText = MatchApp.getAppContext().getText(R.string.new_game_to_play).toString();
				}

				// If a new pack has been unlocked
				if (games.isNewImagePackUnlocked()) {
					notificationText = MatchApp.getAppContext().getText(R.string.new_image_pack_unlocked).toString();
				}

				// If notification text is not null
				if (notificationText != null) {
					b.setContentText(notificationText);
					// A fixed id of 0 makes each notification replace the previous one.
					nm.notify(0, b.build());
				}
			}

		}

		return result;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		// Runs before onCancelled. Setting the forced flag here keeps a failed games poll out of
		// the retry queue.
		super.onProgressUpdate(values);
		// Abort request
		stopExecution();
	}

}
