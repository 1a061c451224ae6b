/*
 * Summary screen for one game: both players, the score of each round, the totals, the result, and
 * the play, resign and rematch actions. onCreate finds the game from the id in the intent extras
 * and sets up the buttons. refreshViews then fills every view from the game's state, and it can
 * run again to redraw the screen. onResume registers the saving and victories receivers and then
 * calls refreshContent. Resign and add-friend each open a yes/no dialog whose callbacks are task
 * objects that hold this activity.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.LetterSpacingTextView;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.TextStyle;
import it.zalbelia.matchapp.a.YesNoDialog;
import it.zalbelia.matchapp.net.VictoriesRetriever;
import it.zalbelia.matchapp.types.Game;
import it.zalbelia.matchapp.types.GamesResume;
import it.zalbelia.matchapp.types.User;

public class ResumeActivity extends BaseActivity {

    /**
     * Action views that refreshViews shows or hides, and whose listeners it sets, based on the
     * game's state.
     */
    LinearLayout playButton;
    LinearLayout resignButton;
    LinearLayout rematchButton;

    /**
     * Game found in GamesResume through the intent's "game" id. Every refresh reads its state.
     */
    Game game;

    /**
     * Each receiver holds this activity. onDestroy unregisters all three.
     */
    private BroadcastReceiver gameAddedReceiver = new ResumeGameReceiver(this);
    private BroadcastReceiver gameSavingReceiver = new GameSavingReceiver(this);
    private BroadcastReceiver victoriesReceiver = new VictoriesReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_resume);
        super.setupToolbar();
        // The intent needs extras that hold an int "game". With no extras, getExtras returns null
        // and this line fails.
        int gameId = getIntent().getExtras().getInt("game");
        game = GamesResume.getGame(gameId);
        ImageView opponentProfilePicture = (ImageView) findViewById(R.id.profilePicOpponent);
        // The opponent's picture is loaded once here, while refreshViews reloads the user's
        // picture on each call.
        game.loadOpponentProfilePicture(ImageLoader.getInstance(), opponentProfilePicture);
        playButton = (LinearLayout) findViewById(R.id.cmdPlay);
        resignButton = (LinearLayout) findViewById(R.id.cmdResign);
        rematchButton = (LinearLayout) findViewById(R.id.linearLayoutRematch);
        // The rematch listener is set here, but refreshViews makes the button visible only for a
        // completed game.
        rematchButton.setOnClickListener(new OpponentChallengeListener(this));
        // Registered once per creation and unregistered in onDestroy; the saving and victories
        // receivers are registered in onResume instead.
        AppUtils.reRegisterReceiver(gameAddedReceiver, "game-added");
        refreshViews();
    }

    /**
     * Redraws the whole screen from game. The top part picks the result or actions for a finished
     * or running game, and the rest fills in the round scores and totals.
     */
    final void refreshViews() {
        // For a finished game, play and resign are hidden. A resignation shows the game's status
        // text in heading style; otherwise the label shows win, lose or draw.
        if (game.isCompleted()) {
            resignButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            LetterSpacingTextView lblResult = (LetterSpacingTextView) findViewById(R.id.lblResult);
            Integer userTotalScore = game.getTotalScore(User.getId());
            Integer opponentTotalScore = game.getTotalScore(game.getOpponentId());
            if (game.getResigned() > 0) {
                lblResult.setLabelType(TextStyle.HEADING1);
                lblResult.setText(game.getGameStatusString());
            } else if (userTotalScore > opponentTotalScore) {
                lblResult.setText(getApplication().getResources().getString(R.string.you_win));
            } else if (userTotalScore < opponentTotalScore) {
                lblResult.setText(getApplication().getResources().getString(R.string.you_lose));
            } else {
                lblResult.setText(getApplication().getResources().getString(R.string.it_is_a_draw));
            }
            lblResult.setVisibility(View.VISIBLE);
            rematchButton.setVisibility(View.VISIBLE);
        } else {
            // The resign button is only made visible here, never hidden, so a game that can't be
            // resigned keeps the visibility the view already had. Its listener is attached in both
            // cases.
            if (game.isResignable()) {
                resignButton.setVisibility(View.VISIBLE);
            }
            resignButton.setOnClickListener(new OpponentInfoListener(this));
            final TextView lblWaitingForOpponent = (TextView) findViewById(R.id.lblWaitingForOpponent);
            // While waiting for the opponent, play is hidden. Otherwise play is shown only when
            // the game isn't saving; during saving the button keeps its current state.
            if (game.isWaitingForOpponent()) {
                lblWaitingForOpponent.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            } else {
                lblWaitingForOpponent.setVisibility(View.GONE);
                if (!game.isSaving()) {
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setOnClickListener(new RoundClickListener(this));
                }
            }
        }

        ImageView userProfilePicture = (ImageView) findViewById(R.id.profilePicUser);
        User.loadProfilePicture(ImageLoader.getInstance(), userProfilePicture);
        TextView lblUserUsername = (TextView) findViewById(R.id.lblUserUsername);
        TextView lblOpponentUsername = (TextView) findViewById(R.id.lblOpponentUsername);
        lblUserUsername.setText(User.getUsername());
        lblOpponentUsername.setText(game.getOpponentUsername());
        LetterSpacingTextView lblRound1UserScore = (LetterSpacingTextView) findViewById(R.id.lblRound1UserScore);
        LetterSpacingTextView lblRound1OpponentScore = (LetterSpacingTextView) findViewById(R.id.lblRound1OpponentScore);
        LetterSpacingTextView lblRound2UserScore = (LetterSpacingTextView) findViewById(R.id.lblRound2UserScore);
        LetterSpacingTextView lblRound2OpponentScore = (LetterSpacingTextView) findViewById(R.id.lblRound2OpponentScore);
        LetterSpacingTextView lblRound3UserScore = (LetterSpacingTextView) findViewById(R.id.lblRound3UserScore);
        LetterSpacingTextView lblRound3OpponentScore = (LetterSpacingTextView) findViewById(R.id.lblRound3OpponentScore);
        TextView lblUserTotalScore = (TextView) findViewById(R.id.lblUserTotalScore);
        TextView lblOpponentTotalScore = (TextView) findViewById(R.id.lblOpponentTotalScore);
        LinearLayout linearLayoutRound1 = (LinearLayout) findViewById(R.id.linearLayoutRound1);
        LinearLayout linearLayoutRound2 = (LinearLayout) findViewById(R.id.linearLayoutRound2);
        LinearLayout linearLayoutRound3 = (LinearLayout) findViewById(R.id.linearLayoutRound3);
        // Rounds 1 to 3 follow the same pattern. The user's score for a round, when present, gives
        // a white, clickable row with its own listener. With no score the row is a gray,
        // non-clickable row showing "-".
        Integer userScoreRound1 = game.getTotalRoundScore(User.getId(), 1);
        Integer userScoreRound2;
        Integer userScoreRound3;
        Integer opponentScoreRound1 = 0;
        Integer opponentScoreRound2 = 0;
        Integer opponentScoreRound3 = 0;
        Integer userTotalScore = null;
        Integer opponentTotalScore = null;
        if (userScoreRound1 != null) {
            AppUtils.setBackgroundCompat(linearLayoutRound1, getApplication().getResources().getDrawable(R.drawable.border_radius_white));
            lblRound1UserScore.setText(Integer.toString(userScoreRound1));
            linearLayoutRound1.setOnClickListener(new RoundActionOneListener(this));
            linearLayoutRound1.setClickable(true);
        } else {
            lblRound1UserScore.setText("-");
            AppUtils.setBackgroundCompat(linearLayoutRound1, getApplication().getResources().getDrawable(R.drawable.border_radius_gray));
            linearLayoutRound1.setClickable(false);
        }
        // The opponent's score for a round is shown only after the user has played that round;
        // before that it reads "hidden". With no opponent score, the label reads "waiting" if this
        // is the active round and "-" if not.
        opponentScoreRound1 = game.getTotalRoundScore(game.getOpponentId(), 1);
        if (opponentScoreRound1 != null) {
            if (userScoreRound1 == null) {
                showHiddenText(lblRound1OpponentScore);
                // Nulling this removes the hidden round-1 score from the opponent total that
                // starts just below.
                opponentScoreRound1 = null;
            } else {
                lblRound1OpponentScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplication().getResources().getDimension(R.dimen.font_h2));
                lblRound1OpponentScore.setText(Integer.toString(opponentScoreRound1));
            }
        } else {
            if (game.getActiveRound() == 1) {
                showWaitingText(lblRound1OpponentScore);
            } else {
                lblRound1OpponentScore.setText("-");
            }
            opponentScoreRound1 = null;
        }
        // The opponent total only counts the rounds that are visible to the user
        opponentTotalScore = opponentScoreRound1;
        userScoreRound2 = game.getTotalRoundScore(User.getId(), 2);
        if (userScoreRound2 != null) {
            AppUtils.setBackgroundCompat(linearLayoutRound2, getApplication().getResources().getDrawable(R.drawable.border_radius_white));
            lblRound2UserScore.setText(Integer.toString(userScoreRound2));
            linearLayoutRound2.setOnClickListener(new RoundActionTwoListener(this));
            linearLayoutRound2.setClickable(true);
        } else {
            lblRound2UserScore.setText("-");
            AppUtils.setBackgroundCompat(linearLayoutRound2, getApplication().getResources().getDrawable(R.drawable.border_radius_gray));
            linearLayoutRound2.setClickable(false);
        }
        opponentScoreRound2 = game.getTotalRoundScore(game.getOpponentId(), 2);
        // Example: opponent scores 35 and 20 with user scores in both rounds give a total of 55.
        // If the user has no round-2 score, the total stays 35.
        if (opponentScoreRound2 != null) {
            if (userScoreRound2 == null) {
                showHiddenText(lblRound2OpponentScore);
            } else {
                opponentTotalScore = opponentScoreRound1 + opponentScoreRound2;
                lblRound2OpponentScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplication().getResources().getDimension(R.dimen.font_h2));
                lblRound2OpponentScore.setText(Integer.toString(opponentScoreRound2));
            }
        } else {
            if (game.getActiveRound() == 2) {
                showWaitingText(lblRound2OpponentScore);
            } else {
                lblRound2OpponentScore.setText("-");
            }
        }
        userScoreRound3 = game.getTotalRoundScore(User.getId(), 3);
        if (userScoreRound3 != null) {
            AppUtils.setBackgroundCompat(linearLayoutRound3, getApplication().getResources().getDrawable(R.drawable.border_radius_white));
            lblRound3UserScore.setText(Integer.toString(userScoreRound3));
            linearLayoutRound3.setOnClickListener(new RoundActionThreeListener(this));
            linearLayoutRound3.setClickable(true);
        } else {
            lblRound3UserScore.setText("-");
            AppUtils.setBackgroundCompat(linearLayoutRound3, getApplication().getResources().getDrawable(R.drawable.border_radius_gray));
            linearLayoutRound3.setClickable(false);
        }
        opponentScoreRound3 = game.getTotalRoundScore(game.getOpponentId(), 3);
        // A round-3 opponent score is added to the total only when the user also has a round-3
        // score; otherwise the label reads "hidden".
        if (opponentScoreRound3 != null) {
            if (userScoreRound3 == null) {
                showHiddenText(lblRound3OpponentScore);
            } else {
                opponentTotalScore = opponentTotalScore + opponentScoreRound3;
                lblRound3OpponentScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplication().getResources().getDimension(R.dimen.font_h2));
                lblRound3OpponentScore.setText(Integer.toString(opponentScoreRound3));
            }
        } else {
            if (game.getActiveRound() == 3) {
                showWaitingText(lblRound3OpponentScore);
            } else {
                lblRound3OpponentScore.setText("-");
            }
        }
        // The user total comes straight from the game. The opponent total is shown only when both
        // totals are non-null.
        userTotalScore = game.getTotalScore(User.getId());
        if (userTotalScore != null) {
            lblUserTotalScore.setVisibility(View.VISIBLE);
            lblUserTotalScore.setText(Integer.toString(userTotalScore));
        }
        if (opponentTotalScore != null && userTotalScore != null) {
            lblOpponentTotalScore.setVisibility(View.VISIBLE);
            lblOpponentTotalScore.setText(Integer.toString(opponentTotalScore));
        }
    }

    /**
     * Opens ResultsActivity for one round. It passes the game id, the round number and fromGame
     * set to false.
     */
    public void openResults(Game game, int round) {
        Intent intent = new Intent(this, ResultsActivity.class);
        intent.putExtra("game", game.getId());
        intent.putExtra("round", round);
        intent.putExtra("fromGame", false);
        startActivity(intent);
    }

    /**
     * Both helpers switch the label to the small font, since numeric scores use the h2 size.
     */
    private void showWaitingText(LetterSpacingTextView lblOpponentScore) {
        lblOpponentScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplication().getResources().getDimension(R.dimen.font_small));
        lblOpponentScore.setText(getApplication().getResources().getString(R.string.waiting));
    }

    private void showHiddenText(LetterSpacingTextView lblOpponentScore) {
        lblOpponentScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplication().getResources().getDimension(R.dimen.font_small));
        lblOpponentScore.setText(getApplication().getResources().getString(R.string.hidden));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action menu is inflated only for games against a human opponent. Returning true
        // shows the menu either way.
        if (!game.isAgainstBot()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.game_resume_actions, menu);
        }
        return true;
    }

    /**
     * Loading is turned off before the dialog opens. Yes runs ResignGameTask for the given game,
     * and No runs ShowGameTask. Both tasks receive the dialog.
     */
    public void confirmResign(Game game, String username) {
        setLoading(false);
        final FragmentManager fm = getSupportFragmentManager();
        YesNoDialog yesNoDialog = YesNoDialog.newInstance(
                getApplication().getResources().getString(R.string.yes),
                getApplication().getResources().getString(R.string.no),
                getApplication().getResources().getString(R.string.resignation),
                String.format(getApplication().getResources().getString(R.string.game_resignation), username)
        );
        yesNoDialog.setYesCallback(new ResignGameTask(this, game, yesNoDialog));
        yesNoDialog.setNoCallback(new ShowGameTask(this, yesNoDialog));
        yesNoDialog.show(fm, "resignFromGameDialog");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These two are registered on every resume but unregistered only in onDestroy, unlike the
        // game-added receiver, which is registered once in onCreate.
        AppUtils.reRegisterReceiver(gameSavingReceiver, "game-saving");
        AppUtils.reRegisterReceiver(victoriesReceiver, "VictoriesRetriever");
        // Each resume sends a new victories request.
        refreshContent();
    }

    /**
     * Asks for the victories against this opponent, which VictoriesReceiver shows, and hides the
     * loading overlay.
     */
    private void refreshContent() {
        // The opponent id is sent as a string parameter named id_opponent.
        ContentValues params = new ContentValues();
        params.put("id_opponent", Integer.toString(game.getOpponentId()));
        new VictoriesRetriever(params).execute(AppUtils.buildUrl(R.urls.getVictories));
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three receivers are unregistered here, including the two that onResume registers.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gameAddedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gameSavingReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(victoriesReceiver);
    }

    /**
     * Finishes the activity and returns null, the only value a Void result allows.
     */
    final Void finishActivity() {
        finish();
        return null;
    }

    /**
     * Asks whether to add the opponent as a friend. Yes runs AddFriendTask and No runs
     * UpdateGameViewTask.
     */
    public void addFriend(MenuItem item) {
        setLoading(false);
        final FragmentManager fm = getSupportFragmentManager();
        YesNoDialog yesNoDialog = YesNoDialog.newInstance(
                getApplication().getResources().getString(R.string.yes),
                getApplication().getResources().getString(R.string.no),
                getApplication().getResources().getString(R.string.add_friend),
                String.format(getApplication().getResources().getString(R.string.add_friend_dialog), game.getOpponentUsername())
        );
        yesNoDialog.setYesCallback(new AddFriendTask(this, yesNoDialog));
        yesNoDialog.setNoCallback(new UpdateGameViewTask(this, yesNoDialog));
        // This dialog uses the same fragment tag as the resign dialog.
        yesNoDialog.show(fm, "resignFromGameDialog");
    }
}
