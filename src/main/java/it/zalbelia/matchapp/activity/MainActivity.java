/*
 * Shows the user's games in three sections (playable, waiting for opponent, completed) and two
 * invitation lists (received and pending), keeping the child panels of each LinearLayout in step
 * with lists read from GamesResume. Each panel stores its Game or Invitation as its view tag, and
 * every sync or removal method finds panels by comparing the tagged object's id. Broadcast
 * receivers are built with a reference to this activity in field initialisers, registered in
 * onCreate under action names and unregistered in onDestroy. The package-private methods let such
 * collaborators change single panels. Button handlers send invitation requests through network
 * retriever tasks. A full refresh may end in a rating or sharing prompt, and the dialogShown flag
 * keeps a second prompt from opening over the first.
 */
package it.zalbelia.matchapp.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.appnext.appnextsdk.AppnextTrack;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.zalbelia.matchapp.Alarm;
import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.Constants;
import it.zalbelia.matchapp.LetterSpacingTextView;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.a.YesNoDialog;
import it.zalbelia.matchapp.net.AcceptGameInvitationRetriever;
import it.zalbelia.matchapp.net.CancelGameInvitationRetriever;
import it.zalbelia.matchapp.net.DeclineGameInvitationRetriever;
import it.zalbelia.matchapp.net.SendRandomGameInvitationRetriever;
import it.zalbelia.matchapp.types.Game;
import it.zalbelia.matchapp.types.GamesResume;
import it.zalbelia.matchapp.types.Invitation;
import it.zalbelia.matchapp.types.User;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home screen of the app: lists games and invitations, and offers entry points to the other
 * activities.
 */
public class MainActivity extends BaseActivity {
	
	/**
	 * Arrays.asList returns a fixed-size list, so adding or removing entries throws
	 * UnsupportedOperationException.
	 */
	private static final List<String> publishPermissions = Arrays.asList("publish_actions");
	/**
	 * Each container holds one inflated panel per game or invitation, with the data object as the
	 * panel's tag; the sync methods rely on every child having such a tag.
	 */
	LinearLayout playableGamesContainer,
		waitingForOpponentContainer,
		completedGamesContainer,
		challengeRandomContainer,
		pendingInvitationsContainer,
		receivedInvitationsContainer;
	/**
	 * Visibility of these labels follows GamesResume's lists, not the number of panels in the
	 * containers.
	 */
	LetterSpacingTextView playGamesLabel, noGamesLabel, waitingForOpponentLabel, completedGamesLabel, pendingInvitationsLabel,
		noReceivedInvitationsLabel;
	View spacerView, dividerView;
	/**
	 * mainScreen makes the toolbar home item a no-op. dialogShown is set when a rating or sharing
	 * prompt opens and cleared in closeRatingDialog; while it is true, no other prompt and no
	 * new-invitation message is shown.
	 */
	private boolean mainScreen, dialogShown;
	/**
	 * The receivers are kept in fields because onDestroy must pass the same instances to
	 * unregisterReceiver.
	 */
	private BroadcastReceiver gameRemovedReceiver = new GameUpdateReceiver(this);
	private BroadcastReceiver imagePackUnlockedReceiver = new NewPackUnlockedReceiver(this);
	private BroadcastReceiver gameSavingReceiver = new SavingStateReceiver(this);
	private BroadcastReceiver randomChallengeUpdateReceiver = new WaitingStateReceiver(this);
	private BroadcastReceiver gameAddedReceiver = new GameReceiver(this);
	private BroadcastReceiver invitationsAddedReceiver = new InvitationsListReceiver(this);
	private BroadcastReceiver invitationRemovedReceiver = new InvitationReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppnextTrack.track(this);
		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification posted with id 0, so opening this screen removes it from the
		// status bar.
		manager.cancel(0);
		setContentView(R.layout.activity_main);

	    setupToolbar();
	    // Marks this as the root screen, so onOptionsItemSelected swallows the home item.
	    setMainScreen(true);
	    
	    playableGamesContainer = (LinearLayout)findViewById(R.id.linearLayoutPlayableGames);
	    noGamesLabel = (LetterSpacingTextView)findViewById(R.id.lblNoGames);
	    waitingForOpponentContainer = (LinearLayout)findViewById(R.id.linearLayoutWaitingForOpponentGames);
	    completedGamesContainer = (LinearLayout)findViewById(R.id.linearLayoutCompletedGames);
	    challengeRandomContainer = (LinearLayout)findViewById(R.id.linearLayoutChallengeRandom);
	    pendingInvitationsContainer = (LinearLayout)findViewById(R.id.linearLayoutPendingInvitations);
	    receivedInvitationsContainer = (LinearLayout)findViewById(R.id.linearLayoutReceivedInvitations);
	    
	    playGamesLabel = (LetterSpacingTextView)findViewById(R.id.lblPlayGames);
	    pendingInvitationsLabel = (LetterSpacingTextView)findViewById(R.id.lblPendingInvitations);
	    noReceivedInvitationsLabel = (LetterSpacingTextView)findViewById(R.id.lblNoReceivedInvitations);
	    completedGamesLabel = (LetterSpacingTextView)findViewById(R.id.lblCompletedGames);
	    waitingForOpponentLabel = (LetterSpacingTextView)findViewById(R.id.lblWaitingForOpponentGames);
	    
	    // The games area stays hidden until updateGamesAndInvitations fills it. A user who is not
	    // logged in therefore sees no empty sections.
	    findViewById(R.id.LinearLayoutGamesContainer).setVisibility(View.GONE);
	    findViewById(R.id.mainLayout).setOnTouchListener(new MainGestureHandler(this, this));
	    
	    // Each receiver is paired with the action name it listens for; onDestroy later unregisters
	    // every one of them through LocalBroadcastManager.
	    AppUtils.reRegisterReceiver(randomChallengeUpdateReceiver, "random-challenge-update");
		AppUtils.reRegisterReceiver(invitationRemovedReceiver, "invitation-removed");
		AppUtils.reRegisterReceiver(invitationsAddedReceiver, "invitations-added");
		AppUtils.reRegisterReceiver(gameAddedReceiver, "game-added");
		AppUtils.reRegisterReceiver(gameRemovedReceiver, "game-removed");
		AppUtils.reRegisterReceiver(imagePackUnlockedReceiver, "new-image-pack-unlocked");
		AppUtils.reRegisterReceiver(gameSavingReceiver, "game-saving");
	    
	    if(User.isLoggedIn()) {
	    	// Expired games are dropped before the five lists are read, so the first set of panels
	    	// is built from the pruned data.
	    	GamesResume.removeExpiredGames();
	    	ArrayList<Game> playableGames = GamesResume.getPlayableGames();
	    	ArrayList<Game> waitingForOpponentGames = GamesResume.getWaitingForOpponentGames();
	    	ArrayList<Game> completedGames = GamesResume.getCompletedGames();
	    	ArrayList<Invitation> receivedInvitations = GamesResume.getReceivedInvitations();
	    	ArrayList<Invitation> pendingInvitations = GamesResume.getPendingInvitations();
	    	updateGamesAndInvitations(playableGames, waitingForOpponentGames, completedGames,
	    			receivedInvitations, pendingInvitations);
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A null or empty username means setup is unfinished. The user is sent to UsernameActivity
		// in a cleared task, so Back cannot return here, and this instance is finished.
		if(User.getUsername() != null && !User.getUsername().equals("")) {
	    	if(User.isLoggedIn()) {
	    		GamesResume.removeExpiredGames();
	    		// On resume only the invitation lists are resynced; game panels change through
	    		// updateGamesAndInvitations or the single-game methods.
	    		updatePendingInvitations(GamesResume.getPendingInvitations());
				updateReceivedInvitations(GamesResume.getReceivedInvitations());
	    	}
	    }
	    else {
	    	Intent intent = new Intent(this, UsernameActivity.class);
	    	startActivity(Intent.makeRestartActivityTask(intent.getComponent()));
	    	finish();
	    }
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		
		if(User.getId() != null) {
			// Sets the alarm to the foreground interval while the screen is visible; onPause sets
			// it to the background interval. Users without an id get no alarm from here.
			Alarm.startAlarm(getApplication().getResources().getInteger(R.config.foreground_update_interval));
		}
	}
	
	/**
	 * The view's tag must be the Invitation the button belongs to. Unlike acceptGameInvitation,
	 * nothing is removed from GamesResume before the request is sent.
	 */
	public void declineGameInvitation(View view) {
		Invitation invitation = (Invitation)view.getTag();
		
		ContentValues params = new ContentValues();
		params.put("id", "" + invitation.getId());
		
		URL url = AppUtils.buildUrl(R.urls.declineGameInvitation);
		DeclineGameInvitationRetriever networkTask = new DeclineGameInvitationRetriever(params);
		networkTask.execute(url);
	}
	
	public void cancelGameInvitation(View view) {
		Invitation invitation = (Invitation)view.getTag();
		
		ContentValues params = new ContentValues();
		params.put("id", "" + invitation.getId());
		
		URL url = AppUtils.buildUrl(R.urls.cancelGameInvitation);
		CancelGameInvitationRetriever networkTask = new CancelGameInvitationRetriever(params);
		networkTask.execute(url);
	}
	
	/**
	 * The invitation is removed from GamesResume before the request goes out. The request names
	 * the sender as player 1 and the current user as player 2, with the random flag sent as "true"
	 * or "false".
	 */
	public void acceptGameInvitation(View view) {
		Invitation invitation = (Invitation)view.getTag();
		
		GamesResume.removeInvitation(invitation);
		
		ContentValues params = new ContentValues();
		params.put("id", "" + invitation.getId());
		params.put("id_player1", "" + invitation.getIdSender());
		params.put("id_player2", "" + User.getId());
		params.put("random", Boolean.toString(invitation.isRandom()));
		
		URL url = AppUtils.buildUrl(R.urls.acceptGameInvitation);
		AcceptGameInvitationRetriever networkTask = new AcceptGameInvitationRetriever(params);
		networkTask.execute(url);
	}
	
	/**
	 * The disabled state reuses the pressed drawable, so the button looks held down until it is
	 * enabled again.
	 */
	public void setChallengeRandomEnabled(boolean enabled) {
		challengeRandomContainer.setEnabled(enabled);
		if(!enabled) {
			challengeRandomContainer.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border_radius_green_pressed));
		} else {
			challengeRandomContainer.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border_radius_green));
		}
	}
	
	/**
	 * Removes every panel whose tagged game has this id. The labels are then recomputed from
	 * GamesResume, so GamesResume should already lack the game for them to be correct.
	 */
	void removeGameFromLayout(LinearLayout container, int id) {
		for(int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			Game game = (Game)child.getTag();
			if(game.getId() == id) {
				container.removeViewAt(i);
			}
		}
		updateSectionVisibility();
	}
	
	/**
	 * Full refresh: each section is resynced by position, the labels are set, the hidden games
	 * area is shown, and then at most one prompt may open.
	 */
	public void updateGamesAndInvitations(ArrayList<Game> playableGames,
			ArrayList<Game> waitingForOpponentGames, ArrayList<Game> completedGames,
			ArrayList<Invitation> receivedInvitations, ArrayList<Invitation> pendingInvitations) {
		
		// Without a username no panels are built and the games area stays hidden.
		if(User.getUsername() == null) return;
		
		updateGamePanels(playableGamesContainer, playableGames);
	    updateGamePanels(waitingForOpponentContainer, waitingForOpponentGames);
	    updateGamePanels(completedGamesContainer, completedGames);
	    updateSectionVisibility();
	    
	    // Label visibility is read from GamesResume while the panels come from the arguments, so
	    // callers are expected to pass GamesResume's current lists.
	    if(GamesResume.getPendingInvitations().isEmpty()) {
	    	pendingInvitationsLabel.setVisibility(View.GONE);
	    } else {
	    	pendingInvitationsLabel.setVisibility(View.VISIBLE);
	    }
	    updatePendingInvitations(pendingInvitations);
	    if(GamesResume.getReceivedInvitations().isEmpty()) {
	    	noReceivedInvitationsLabel.setVisibility(View.VISIBLE);
	    } else {
	    	noReceivedInvitationsLabel.setVisibility(View.GONE);
	    }
	    updateReceivedInvitations(receivedInvitations);
	    
	    LinearLayout linearLayout = (LinearLayout)findViewById(R.id.LinearLayoutGamesContainer);
	    if(linearLayout.getVisibility() != View.VISIBLE)
	    	linearLayout.setVisibility(View.VISIBLE);
	    
	    // If the rating check skips its dialog, it calls showPopup itself. The second call below
	    // then finds a sharing timestamp that is either fresh or unchanged and does nothing, so at
	    // most one share dialog opens.
	    if(User.receivesRating())
	    	promptForRatingIfNeeded();
	    
	    if(!isDialogShown()) {
	    	showPopup();
	    }
	}

	/**
	 * The first call only records the current time. A later call opens the rating dialog once more
	 * than rating_prompt_interval milliseconds have passed; otherwise it falls through to the
	 * sharing prompt. For example, with an interval of 86400000 and a last prompt 90000000 ms ago,
	 * the dialog opens.
	 */
	private void promptForRatingIfNeeded() {
		Long lastPromptTime = User.getLastRatingPrompt();
	    if(lastPromptTime == null) {
	    	User.setLastRatingPrompt(System.currentTimeMillis());
	    } else if(System.currentTimeMillis() - lastPromptTime > Integer.valueOf(getString(R.config.rating_prompt_interval))) {
	    	setDialogShown(true);

	    	FragmentManager fm = getSupportFragmentManager();
	        YesNoDialog yesNoDialog = YesNoDialog.newInstance(getString(R.string.take_me_there), getString(R.string.not_now),
	        		getString(R.string.rate_matchapp), getString(R.string.rating_prompt_message));
	        yesNoDialog.setYesCallback(new RateAppTask(this, yesNoDialog));
	        yesNoDialog.setNoCallback(new RatingPromptTask(this, yesNoDialog));
	        yesNoDialog.show(fm, "ratingPromptDialog");
	    } else {
	    	showPopup();
	    }
	}
	
	/**
	 * Uses the same interval resource as the rating prompt. The stored time is reset when the
	 * dialog opens, so the next share prompt comes at least one full interval later. On the first
	 * call, only the time is recorded.
	 */
	void showPopup() {
		Long lastPromptTime = User.getLastSharingPrompt();
		if(lastPromptTime == null) {
			User.setLastSharingPrompt(System.currentTimeMillis());
		} else if(System.currentTimeMillis() - lastPromptTime > Integer.valueOf(getString(R.config.rating_prompt_interval))) {
			User.setLastSharingPrompt(System.currentTimeMillis());
			setDialogShown(true);

			YesNoDialog yesNoDialog = YesNoDialog.newInstance(getString(R.string.share), getString(R.string.not_now),
					getString(R.string.share_title), getString(R.string.share_prompt_message));
			// Both buttons use the same task type; the boolean tells the task which answer was
			// chosen.
			yesNoDialog.setYesCallback(new SharePromptTask(this, yesNoDialog, true));
			yesNoDialog.setNoCallback(new SharePromptTask(this, yesNoDialog, false));
			yesNoDialog.show(getSupportFragmentManager(), "sharePromptDialog");
		}
	}

	/**
	 * Clears the flag after passing the dialog to onDialogDismissed, so later refreshes can prompt
	 * again.
	 */
	void closeRatingDialog(YesNoDialog dialog) {
		onDialogDismissed(dialog);
		setDialogShown(false);
	}

	boolean isDialogShown() {
		return dialogShown;
	}

	void setDialogShown(boolean dialogShown) {
		this.dialogShown = dialogShown;
	}

	void setMainScreen(boolean mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The main screen is the root of the app: home does not close it.
		if(mainScreen && item.getItemId() == android.R.id.home) return true;
		return super.onOptionsItemSelected(item);
	}
	
	// true adds received invitations and remembers the highest id seen, false adds pending ones
	void addInvitations(ArrayList<Invitation> list, boolean received) {
		if(received) {
			SharedPreferences prefs = this.getSharedPreferences(getString(R.string.prefs), Context.MODE_PRIVATE);
			int last_id = Integer.valueOf(prefs.getString(getString(R.string.last_invitation_id), "0"));
			int highest_id = last_id;
			for(Invitation invitation: list) {
				highest_id = Math.max(highest_id, invitation.getId());
				// Each invitation is inserted at position 0, so the batch ends up above the
				// existing panels, in reverse order.
				addReceivedInvitationPanel(invitation, 0);
			}
			if(!isDialogShown() && highest_id > last_id) {
				Resources resources = getApplication().getResources();
				showErrorDialog(resources.getString(R.string.new_invitation_received));
			}
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(getString(R.string.last_invitation_id), Integer.toString(highest_id));
			// commit writes the preference synchronously before the method returns.
			editor.commit();
		} else {
			for(Invitation invitation: list) {
				addPendingInvitationPanel(invitation, 0);
			}
		}
	}
	
	/**
	 * Only views are removed, at most one per container; GamesResume is left untouched. Panels
	 * without a tag are skipped.
	 */
	void removeInvitationPanels(Invitation invitation) {
		int id = invitation.getId();
		for(int i = 0; i < receivedInvitationsContainer.getChildCount(); i++) {
    		View view = receivedInvitationsContainer.getChildAt(i);
    		Invitation invitationData = (Invitation)view.getTag();
    		if(invitationData != null && invitationData.getId() == id) {
    			receivedInvitationsContainer.removeView(view);
    			break;
    		}
    	}
    	for(int i = 0; i < pendingInvitationsContainer.getChildCount(); i++) {
    		View view = pendingInvitationsContainer.getChildAt(i);
    		Invitation invitationData = (Invitation)view.getTag();
    		if(invitationData != null && invitationData.getId() == id) {
    			pendingInvitationsContainer.removeView(view);
    			break;
    		}
    	}
	}
	
	/**
	 * A completed game goes to the completed section even if it is also waiting. A panel with the
	 * same id in the target section is rebound in place; otherwise a new panel is put at the top
	 * and copies in the other sections are removed.
	 */
	void addOrUpdateGame(Game game) {
		boolean added = false;
		
		LinearLayout container;
		if(game.isCompleted()) container = completedGamesContainer;
		else if(game.isWaitingForOpponent()) container = waitingForOpponentContainer;
		else container = playableGamesContainer;
		
		if(container.getChildCount() == 0) {
			added = true;
    		addGamePanel(container, game, 0);
    	} else {
    		boolean found = false;
    		for(int childIndex = 0; childIndex < container.getChildCount(); childIndex++) {
    			View panel = container.getChildAt(childIndex);
    			if(panel == null) {
    				added = true;
    				addGamePanel(container, game, 0);
    				break;
    			} else {
    				Game panelGame = (Game)panel.getTag();
    				if(panelGame.getId() != game.getId()) {
    					continue;
    				}
    				// Rebinding in place leaves added false, so no other section is touched.
    				bindGamePanel(panel, game);
    				found = true;
    				break;
    			}
    		}
    		
    		if(!found) {
    			added = true;
    			addGamePanel(container, game, 0);
    		}
    	}
		
		// a newly added panel replaces the game's panel in the other sections
		if(added) {
			ArrayList<Integer> idList = new ArrayList<Integer>();
			idList.add(game.getId());
			
			if(container == playableGamesContainer) {
				removeGamesById(waitingForOpponentContainer, idList);
				removeGamesById(completedGamesContainer, idList);
				// Only a game entering the playable section also drops its pending invitation,
				// matched through getInvitationId.
				removeInvitationForGame(game);
			} else if(container == waitingForOpponentContainer) {
				removeGamesById(playableGamesContainer, idList);
				removeGamesById(completedGamesContainer, idList);
			} else if(container == completedGamesContainer) {
				removeGamesById(playableGamesContainer, idList);
				removeGamesById(waitingForOpponentContainer, idList);
			}
		}
		
		updateSectionVisibility();
	}
	
	/**
	 * Updates the Game object held in the panel's tag as well as the panel's look. Every panel
	 * with this id in the given container is changed.
	 */
	void setGameSaving(LinearLayout container, int id, boolean saving) {
		for(int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			Game game = (Game)child.getTag();
			if(game.getId() == id) {
				game.setSaving(saving);
				setPanelSaving(child, saving);
			}
		}
		updateSectionVisibility();
	}
	
	/**
	 * Syncs panels by position. For each index, a panel with the same id is rebound, a different
	 * one is replaced, and a missing one is appended. For example, panels [A,B,C] and list [B,C]
	 * become [B,B,C], then [B,C,C], and the trailing removal leaves [B,C].
	 */
	private void updateGamePanels(LinearLayout container, ArrayList<Game> list) {
    	ArrayList<Integer> addedIdList = new ArrayList<Integer>();
    	
    	for(int i = 0; i < list.size(); i++) {
    		Game game = list.get(i);
			
			View panel = container.getChildAt(i);
			if(panel == null) {
				addGamePanel(container, game, i);
				// Only panels appended past the old end are recorded. A panel replaced at an
				// existing index does not trigger removal from the other sections.
				addedIdList.add(game.getId());
				continue;
			} else {
				Game panelGame = (Game)panel.getTag();
				if(panelGame.getId() == game.getId()) {
					bindGamePanel(panel, game);
				} else {
					container.removeViewAt(i);
					addGamePanel(container, game, i);
				}
			}
    	}
    	// panels past the list's end are games that left this section
    	if(container.getChildCount() > list.size())
    		container.removeViews(list.size(), container.getChildCount() - list.size());
    	
    	if(addedIdList.size() > 0) {
    		if(container == playableGamesContainer) {
				removeGamesById(waitingForOpponentContainer, addedIdList);
				removeGamesById(completedGamesContainer, addedIdList);
			} else if(container == waitingForOpponentContainer) {
				removeGamesById(playableGamesContainer, addedIdList);
				removeGamesById(completedGamesContainer, addedIdList);
			} else if(container == completedGamesContainer) {
				removeGamesById(playableGamesContainer, addedIdList);
				removeGamesById(waitingForOpponentContainer, addedIdList);
			}
    	}
    	
    	updateSectionVisibility();
    }
	
	/**
	 * For each id, scans the whole container and removes any panel whose tagged game has that id.
	 */
	private void removeGamesById(LinearLayout container, ArrayList<Integer> idList) {
		for(int i = 0; i < idList.size(); i++) {
			Integer id = idList.get(i);
			for(int childIndex = 0; childIndex < container.getChildCount(); childIndex++) {
				View c = container.getChildAt(childIndex);
				Game panelGame = (Game)c.getTag();
				if(panelGame.getId() == id.intValue()) {
					int panelindex = container.indexOfChild(c);
					container.removeViewAt(panelindex);
				}
			}
		}
	}
	
	/**
	 * An empty playable list shows the "no games" label, while empty waiting or completed lists
	 * hide their headers instead.
	 */
	private void updateSectionVisibility() {
		if(GamesResume.getPlayableGames().isEmpty()) {
			noGamesLabel.setVisibility(View.VISIBLE);
		} else {
			noGamesLabel.setVisibility(View.GONE);
		}
		if(GamesResume.getWaitingForOpponentGames().isEmpty()) {
			waitingForOpponentLabel.setVisibility(View.GONE);
		} else {
			waitingForOpponentLabel.setVisibility(View.VISIBLE);
		}
		if(GamesResume.getCompletedGames().isEmpty()) {
			completedGamesLabel.setVisibility(View.GONE);
		} else {
			completedGamesLabel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Removes each pending-invitation panel, and its GamesResume entry, whose id equals the game's
	 * invitation id.
	 */
	private void removeInvitationForGame(Game game) {
		for(int i = 0; i < pendingInvitationsContainer.getChildCount(); i++) {
    		View view = pendingInvitationsContainer.getChildAt(i);
    		if(view != null) {
    			Invitation invitation = (Invitation)view.getTag();
    			if(invitation.getId() == game.getInvitationId()) {
    				pendingInvitationsContainer.removeView(view);
    				GamesResume.removeInvitation(invitation);
    			}
    		}
    	}
	}
	
	/**
	 * Repeats the label logic used in updateGamesAndInvitations, for callers that change a single
	 * invitation.
	 */
	final void updateInvitationsVisibility() {
		if(GamesResume.getReceivedInvitations().isEmpty()) {
			noReceivedInvitationsLabel.setVisibility(View.VISIBLE);
		} else {
			noReceivedInvitationsLabel.setVisibility(View.GONE);
		}
		
		if(GamesResume.getPendingInvitations().isEmpty()) {
			pendingInvitationsLabel.setVisibility(View.GONE);
		} else {
			pendingInvitationsLabel.setVisibility(View.VISIBLE);
		}
    }
	
	/**
	 * Same positional sync as updateGamePanels. An empty list leaves no panels, because the
	 * trailing loop then runs down to index 0.
	 */
	private void updatePendingInvitations(ArrayList<Invitation> list) {
		for(int i = 0; i < list.size(); i++) {
			Invitation invitation = list.get(i);
			
			View panel = pendingInvitationsContainer.getChildAt(i);
			if(panel == null) {
				addPendingInvitationPanel(invitation, i);
				continue;
			} else {
				Invitation panelInvitation = (Invitation)panel.getTag();
				if(panelInvitation.getId() == invitation.getId()) {
					bindInvitationPanel(panel, invitation);
				} else {
					pendingInvitationsContainer.removeViewAt(i);
					addPendingInvitationPanel(invitation, i);
				}
			}
		}
		
		// Removes from the end backwards, so each index is still valid when it is used.
		for(int i = pendingInvitationsContainer.getChildCount() - 1; i >= list.size(); i--) {
			pendingInvitationsContainer.removeViewAt(i);
		}
	}
	
	private void updateReceivedInvitations(ArrayList<Invitation> list) {
		// An empty list clears every panel at once.
		if(list.isEmpty()) {
			receivedInvitationsContainer.removeAllViews();
			return;
		}
		
		for(int i = 0; i < list.size(); i++) {
			Invitation invitation = list.get(i);
			
			View panel = receivedInvitationsContainer.getChildAt(i);
			if(panel == null) {
				addReceivedInvitationPanel(invitation, i);
			} else {
				Invitation panelInvitation = (Invitation)panel.getTag();
				if(panelInvitation.getId() == invitation.getId()) {
					bindInvitationPanel(panel, invitation);
				} else {
					receivedInvitationsContainer.removeViewAt(i);
					addReceivedInvitationPanel(invitation, i);
				}
			}
		}
		
		for(int i = receivedInvitationsContainer.getChildCount() - 1; i >= list.size(); i--) {
			receivedInvitationsContainer.removeViewAt(i);
		}
	}
	
	/**
	 * Random invitations show the random label; others show whole hours, for example 5 becomes
	 * "5h".
	 */
	private void bindInvitationPanel(View panel, Invitation invitation) {
		LetterSpacingTextView lblElapsedTime = (LetterSpacingTextView)panel.findViewById(R.id.lblElapsedTime);
		if(invitation.isRandom()) {
			lblElapsedTime.setText(getString(R.string.random));
		} else {
			lblElapsedTime.setText(Integer.toString(invitation.getElapsedTime()) + "h");
		}
	}
	
	private void addPendingInvitationPanel(Invitation invitation, int position) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; addView then gives the panel LinearLayout.LayoutParams, which
        // makes the cast after addView valid.
        View panel = inflater.inflate(R.layout.template_pending_invitation_panel, null);
        panel.setTag(invitation);
		
		LetterSpacingTextView nameLabel = (LetterSpacingTextView)panel.findViewById(R.id.lblOpponentName);
		nameLabel.setText(invitation.getRecipientUsername());
		
		bindInvitationPanel(panel, invitation);
		
		ImageView imageView = (ImageView)panel.findViewById(R.id.profile_pic);
		invitation.loadRecipientProfilePicture(imageView);
		
		// Pending panels show the recipient and use the primary touch listener; received panels
		// show the sender and use the secondary one.
		panel.setOnTouchListener(new PrimaryViewTouchListener(this, panel));
		
		pendingInvitationsContainer.addView(panel, position);
		
		LayoutParams mlp = (LinearLayout.LayoutParams)panel.getLayoutParams();
		// getDimension already returns pixels, and COMPLEX_UNIT_PX leaves the value unchanged. The
		// margin is that value truncated, for example 16dp at density 2 gives 32.
		int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				getApplication().getResources().getDimension(R.dimen.application_padding), 
				getApplication().getResources().getDisplayMetrics());
		mlp.setMargins(0, 0, 0, margin);
		panel.setLayoutParams(mlp);
	}
	
	private void addReceivedInvitationPanel(Invitation invitation, int position) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View panel = inflater.inflate(R.layout.template_received_invitation_panel, null);
        panel.setTag(invitation);
		
		LetterSpacingTextView nameLabel = (LetterSpacingTextView)panel.findViewById(R.id.lblOpponentName);
		nameLabel.setText(invitation.getSenderUsername());
		
		bindInvitationPanel(panel, invitation);
		
		ImageView imageView = (ImageView)panel.findViewById(R.id.profile_pic);
		ImageLoader imageLoader = ImageLoader.getInstance();
		invitation.loadSenderProfilePicture(imageLoader, imageView);
		
		panel.setOnTouchListener(new SecondaryViewTouchListener(this, panel));
		
		receivedInvitationsContainer.addView(panel, position);
		
		LayoutParams mlp = (LinearLayout.LayoutParams)panel.getLayoutParams();
		int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				getApplication().getResources().getDimension(R.dimen.application_padding), 
				getApplication().getResources().getDisplayMetrics());
		mlp.setMargins(0, 0, 0, margin);
		panel.setLayoutParams(mlp);
	}
	
	/**
	 * For unfinished games past the warning threshold, shows the expires-in text, a newline and
	 * the hours left. For example, with a maximum of 48, a warning of 36 and an elapsed time of
	 * 40, it shows "8h". Below the threshold it shows the elapsed hours.
	 */
	private void bindGamePanel(View panel, Game game) {
		LetterSpacingTextView statusLabel = (LetterSpacingTextView)panel.findViewById(R.id.lblGameStatus);
		LetterSpacingTextView elapsedTimeLabel = (LetterSpacingTextView)panel.findViewById(R.id.lblElapsedTime);

		if(!game.isCompleted()) {
			if(game.getElapsedTime() > getApplication().getResources().getInteger(R.config.max_expiration_time_warning)) {
				elapsedTimeLabel.setText(getApplication().getResources().getString(R.string.expires_in) + "\n"
						+ (getApplication().getResources().getInteger(R.config.max_expiration_time) - game.getElapsedTime()) + "h");
			} else {
				elapsedTimeLabel.setText(Integer.toString(game.getElapsedTime()) + "h");
			}
		} else {
			// INVISIBLE keeps the label's space, so completed panels keep the same layout as the
			// others.
			elapsedTimeLabel.setVisibility(View.INVISIBLE);
		}
		// While saving, the status text is the saving message instead of the game status.
		if(game.isSaving()) {
			setPanelSaving(panel, game.isSaving());
		} else {
			statusLabel.setText(game.getGameStatusString());
		}
	}
	
	/**
	 * The tag is set first because bindGamePanel and the sync methods read it. New panels are
	 * inserted at the given position with the shared bottom margin.
	 */
	private void addGamePanel(LinearLayout container, Game game, int position) {		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View panel = inflater.inflate(R.layout.template_game_panel, null);
        panel.setTag(game);
	        
	    ImageView imageView = (ImageView)panel.findViewById(R.id.profile_pic);
	    ImageLoader imageLoader = ImageLoader.getInstance();
	    game.loadOpponentProfilePicture(imageLoader, imageView);
	        
	    bindGamePanel(panel, game);
	        
	    GameClickListener listener = new GameClickListener(this, this, game);
        panel.setOnClickListener(listener);
        
        if(game.isSaving()) {
        	setPanelSaving(panel, game.isSaving());
        }
	        
        container.addView(panel, position);        
        LayoutParams mlp = (LinearLayout.LayoutParams)panel.getLayoutParams();
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
        		getApplication().getResources().getDimension(R.dimen.application_padding),
        		getApplication().getResources().getDisplayMetrics());
        mlp.setMargins(0, 0, 0, margin);
        panel.setLayoutParams(mlp);
        
        LetterSpacingTextView gameLabel = (LetterSpacingTextView)panel.findViewById(R.id.lblOpponentName);
        gameLabel.setText(game.getOpponentUsername(), TextView.BufferType.NORMAL);
	}
	
	/**
	 * A saving panel is made unclickable, so its click listener cannot open the game. The false
	 * branch leaves the status text alone; bindGamePanel writes it when the game is not saving.
	 */
	private void setPanelSaving(View panel, boolean saving) {
		if(saving) {
			panel.setClickable(false);
			panel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border_radius_gray));
			LetterSpacingTextView status = (LetterSpacingTextView)panel.findViewById(R.id.lblGameStatus);
			status.setText(R.string.saving_score);
		} else {
			panel.setClickable(true);
			panel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border_radius_white));
		}
	}
	
	public void openResumeGame(Game game) {
		Intent intent = new Intent(this, ResumeActivity.class);
		Bundle bundle = new Bundle();
		// Only the game id is passed, under the "game" key.
		bundle.putInt("game", game.getId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Switches the alarm to the background interval while the screen is not in front.
		Alarm.startAlarm(getApplication().getResources().getInteger(R.config.background_update_interval));
	}

	@Override
	protected void onDestroy() {
		// Unregisters every receiver registered in onCreate before the activity is torn down.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(randomChallengeUpdateReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(gameRemovedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(gameAddedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(invitationsAddedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(invitationRemovedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(imagePackUnlockedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(gameSavingReceiver);
    	
		super.onDestroy();
	}
	
	public void openFacebookFriendsActivity(View view) {
		Context context = getApplicationContext();
		Intent intent = new Intent(context, FacebookFriendsActivity.class);
		startActivity(intent);
	}
	
	public void openFriendsActivity(View view) {
		Context context = getApplicationContext();
		Intent intent = new Intent(context, FriendsActivity.class);
		startActivity(intent);
	}
	
	public void openRankActivity(View view) {
		Context context = getApplicationContext();
		Intent intent = new Intent(context, RankActivity.class);
		startActivity(intent);
	}

	public void openRobotsActivity(View view) {
		Intent intent = new Intent(getApplicationContext(), RobotsActivity.class);
		startActivity(intent);
	}
	
	public void openUnlockImagesActivity(View view) {
		Intent intent = new Intent(getApplicationContext(), ImagePacksActivity.class);
		Bundle bundle = new Bundle();
		// Tells the image packs screen which mode to open in, through the "clickAction" extra.
		bundle.putInt("clickAction", Constants.VIEW_MODE_VIEWS);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void sendRandomGameInvitation(View view) {
		// The button is disabled before the request is sent, so repeat taps cannot send
		// duplicates. The confirmation is shown right away, without waiting for the server's
		// reply.
		setChallengeRandomEnabled(false);
		Resources resources = getApplication().getResources();
		showErrorDialog(resources.getString(R.string.random_invitation_sent));
				
		URL url = AppUtils.buildUrl(R.urls.sendRandomGameInvitation);
		// The request carries no parameters.
		SendRandomGameInvitationRetriever networkTask = new SendRandomGameInvitationRetriever(null);
		networkTask.execute(url);
	}

}
