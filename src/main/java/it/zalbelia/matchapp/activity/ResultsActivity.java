/*
 * Shows the results of one round of a stored game: the user's card results, score and time bonus,
 * then the opponent's score. onCreate reads the game id and the round from the intent. It takes
 * the cards, score and bonus from the extras when opened straight after play, and from the stored
 * game otherwise. For users who receive ads, an interstitial is loaded and handed a
 * ResultsAdListener; showAd and showResultsWithoutAd are the package-visible entry points for that
 * listener. The path without an ad goes straight to continueAfterAd, which clears the loading
 * state and starts a RoundCountDownTimer with the bonus, the score label and the final total as
 * text.
 */
package it.zalbelia.matchapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;

import it.zalbelia.matchapp.LetterSpacingTextView;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.TextStyle;
import it.zalbelia.matchapp.types.Game;
import it.zalbelia.matchapp.types.GameCardResult;
import it.zalbelia.matchapp.types.GamesResume;
import it.zalbelia.matchapp.types.LabelScore;
import it.zalbelia.matchapp.types.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Results of one round: the user's card results, score and time bonus, and the opponent's. Users
 * who receive ads see an interstitial first.
 */
public class ResultsActivity extends BaseActivity {

    /** The user's time bonus for the round, shown when the round countdown ends. */
    static int pointsBonus;

    /**
     * getCardsScore reads this too, so it is set before any score is computed.
     */
    private int round;
    /**
     * The card score without the time bonus; the bonus is added only when the total is shown.
     */
    private int score;
    /**
     * Stays null for users without ads, so showAd relies on the ad branch of onCreate having run.
     */
    private InterstitialAd interstitial;
    /**
     * Animated score label, created in onCreate and handed to the countdown timer in
     * continueAfterAd.
     */
    private LabelScore labelScore;

    /**
     * The suppression covers the cast of the serialized card map read from the extras.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        setupToolbar();

        // From the game the results come with the intent; from the game summary they are read
        // from the stored game.
        Bundle extras = getIntent().getExtras();
        // Needed on both paths, for the opponent's data even when the user's results come from the
        // extras; it is used below without a null check.
        Game game = GamesResume.getGame(extras.getInt("game"));
        // Set before the else branch, whose getCardsScore call depends on it.
        round = extras.getInt("round");
        HashMap<Integer, GameCardResult> cardResults;
        if (extras.getBoolean("fromGame")) {
            cardResults = (HashMap<Integer, GameCardResult>) extras.getSerializable("gameCardResults");
            score = extras.getInt("score");
            // The bonus arrives as a long and is narrowed to int; being static, it is shared by
            // every instance of this screen.
            pointsBonus = (int) extras.getLong("timebonus");
        } else {
            // Rebuilt from the stored game; the score is summed from the round's cards with
            // getCardsScore.
            cardResults = game.getPlayerRoundCards(User.getId(), round);
            score = getCardsScore(cardResults);
            pointsBonus = game.getTimebonus(User.getId(), round);
        }

        ((LetterSpacingTextView) findViewById(R.id.lblRound)).setText(getString(R.string.round) + " " + round);
        // The best results come first, unmatched cards last.
        if (cardResults != null) {
            // The map's values are copied into a list so they can be sorted by GameCardResult's
            // own ordering.
            ArrayList<GameCardResult> results = new ArrayList<GameCardResult>(cardResults.values());
            Collections.sort(results);
            LinearLayout cardsLayout = (LinearLayout) findViewById(R.id.linearLayoutCardResults);
            for (GameCardResult result : results) {
                // One text row per card result, each formatted for this round.
                LetterSpacingTextView row = new LetterSpacingTextView(this);
                row.setTextColor(getResources().getColor(R.color.text));
                row.setText(result.toString(round));
                cardsLayout.addView(row);
            }
        }
        ((LetterSpacingTextView) findViewById(R.id.lblScoreAmount)).setText(Integer.toString(score));

        ((LetterSpacingTextView) findViewById(R.id.lblOpponentUsername)).setText(game.getOpponentUsername());
        LetterSpacingTextView lblOpponentScore = (LetterSpacingTextView) findViewById(R.id.lblOpponentScoreAmount);
        LetterSpacingTextView lblOpponentTimeBonus = (LetterSpacingTextView) findViewById(R.id.lblOpponentTimeBonusAmount);
        Integer opponentTimebonus = game.getOpponentTimebonus(round);
        HashMap<Integer, GameCardResult> opponentCards = game.getOpponentRoundCards(round);
        // The opponent's score shows only when both the bonus and the cards for this round are
        // present; otherwise the labels read Waiting and "-". For example, cards scoring 120 with
        // a bonus of 15 show 135 and "+15".
        if (opponentTimebonus != null && opponentCards != null) {
            lblOpponentScore.setText(Integer.toString(getCardsScore(opponentCards) + opponentTimebonus));
            lblOpponentTimeBonus.setText("+" + opponentTimebonus);
        } else {
            lblOpponentScore.setText(getString(R.string.waiting));
            lblOpponentTimeBonus.setText("-");
        }

        labelScore = new LabelScore(getApplicationContext(), TextStyle.TITLE, R.color.white, R.color.text, R.animator.slide_up_fade_out);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ((RelativeLayout) findViewById(R.id.labelScoreContainer)).addView(labelScore, lp);

        // With ads, continueAfterAd and its hideLoading wait for the ad listener; without ads, the
        // results are uncovered at once.
        if (User.receivesAds()) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdListener(new ResultsAdListener(this));
            interstitial.loadAd();
        } else {
            showResultsWithoutAd();
        }
    }

    /**
     * Sums each card result's total for the current round; results worth 50, 200 and 0 give 250,
     * and an empty map gives 0.
     */
    private int getCardsScore(HashMap<Integer, GameCardResult> cards) {
        int total = 0;
        for (GameCardResult result : cards.values()) {
            total += result.getTotalScore(round);
        }
        return total;
    }

    final void showAd() {
        // Shows the interstitial created in the ad branch of onCreate.
        interstitial.show();
    }

    final void showResultsWithoutAd() {
        continueAfterAd();
    }

    /**
     * Uncovers the results; the time bonus and the round total follow when the countdown ends.
     */
    final void continueAfterAd() {
        hideLoading();
        // With a score of 250 and a bonus of 12, the total text passed to the timer is "262".
        new RoundCountDownTimer(this, 1000, 1000, pointsBonus, labelScore, Integer.toString(score + pointsBonus)).start();
    }

    /**
     * Shows the bonus row and replaces the score with the score plus points; a score of 250 with
     * 12 points shows "+12" and "262".
     */
    final void showPointsBonus(int points) {
        findViewById(R.id.linearLayoutTimeBonus).setVisibility(View.VISIBLE);
        ((LetterSpacingTextView) findViewById(R.id.lblTimeBonusAmount)).setText("+" + points);
        ((LetterSpacingTextView) findViewById(R.id.lblScoreAmount)).setText(Integer.toString(score + points));
    }
}
