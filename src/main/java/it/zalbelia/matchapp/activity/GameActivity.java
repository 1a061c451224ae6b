/*
 * Runs one round of a card-matching memory game, from loading the board to handing the results on.
 * onCreate picks the grid size and round length from the active round and defers board setup until
 * layout is done. Images are gathered into imageCache, and once 18 are cached
 * updateLoadingProgress requests the round's cards; setupCards builds the grid, and
 * loadCardBackgrounds then calls startGame, which runs the countdown and tells the server the
 * round began. onCardFlipped keeps the open pair, combo streak and score in shared fields, and
 * completion, time-up and interruption each end in startRoundTimers.
 */
package it.zalbelia.matchapp.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.LetterSpacingTextView;
import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.TextStyle;
import it.zalbelia.matchapp.a.GenericMessageDialog;
import it.zalbelia.matchapp.net.DefaultRetriever;
import it.zalbelia.matchapp.net.RoundCardsRetriever;
import it.zalbelia.matchapp.net.SaveScoreRetriever;
import it.zalbelia.matchapp.types.Card;
import it.zalbelia.matchapp.types.Game;
import it.zalbelia.matchapp.types.GameCardResult;
import it.zalbelia.matchapp.types.GamesResume;
import it.zalbelia.matchapp.types.ImagePack;
import it.zalbelia.matchapp.types.LabelScore;
import it.zalbelia.matchapp.types.User;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class GameActivity extends BaseActivity {

    /**
     * Pairs matched so far this round; reaching totalPairs in onCardFlipped triggers
     * onStageComplete.
     */
    public int matchedPairs = 0;

    // stages
    int columns = 5;
    /**
     * Together with columns these start at the round 1 grid; onCreate overrides both for rounds 1
     * to 3, and any other round keeps 5 by 3.
     */
    int rows = 3;

    /**
     * Active round number; it selects grid, duration, icon set, and is passed to getTotalScore and
     * toBitFlag for scoring. It stays 0 if getActiveRound throws.
     */
    private int round;
    /**
     * Makes showConnectionError open its dialog at most once per activity.
     */
    private boolean connectionErrorShown = false;
    boolean loading = false;
    /**
     * Set by each ending path; onStageComplete and onTimeUp return early once it is true, so only
     * the first of them runs its end sequence.
     */
    private boolean gameEnded = false;

    private String drawableFolder;
    SimpleDateFormat timeFormat;
    /**
     * Zero after time-up; on completion it is timeLeft times AppUtils.toBitFlag(round), floored at
     * 0. It is sent by saveScore and passed to the results screen.
     */
    private long timeBonus;
    long timeLeft;
    /**
     * cardWidth and cardHeight size every card cell, its score label and each strip's height in
     * setupCards, so they must hold real values before setupCards runs.
     */
    int cardWidth;
    int cardHeight;
    private int score;
    private BitmapProcessor imagePreProcessor = new CardBitmapProcessor(this);
    private boolean interrupted;
    /**
     * Registered in onResume and unregistered only in releaseResources.
     */
    private BroadcastReceiver resultReceiver = new RoundResultReceiver(this);

    LetterSpacingTextView timeLeftView;
    private LetterSpacingTextView scoreView;
    private RoundCardsRetriever cardsRetriever;
    /**
     * Keyed by image URI; loadCardBackgrounds looks up each card's background URI here, so the
     * URIs built in setupCards and loadImages must be identical strings.
     */
    HashMap<String, Bitmap> imageCache;

    /**
     * Keyed by card value; onCardFlipped looks entries up with card.getCardIndex(). Equal values
     * collapse into one entry, so both cards of a pair share one result and one flip counter.
     */
    private HashMap<Integer, GameCardResult> cardResults;
    /**
     * Milliseconds; stays 0 when the round is not 1, 2 or 3.
     */
    private int roundDuration;

    /**
     * floor(columns * rows / 2): 5x3 gives 7, 6x4 gives 12, 7x5 gives 17, so odd grids leave one
     * card that can never pair.
     */
    private int totalPairs;

    //sounds
    private float volume;
    private SoundPool soundPool;
    /**
     * Maps a sound ID to the stream ID of its latest play, so stopSound can stop only the most
     * recent stream of that sound.
     */
    private SparseIntArray streamIds;
    /**
     * These IDs are static, so they are shared by every instance and rewritten by each loadSounds
     * call.
     */
    public static int flipSound;
    private static int matchSound;
    private static int match2xSound;
    private static int match4xSound;
    private static int perfectSound;
    private static int timeOverSound;
    static int clockSound;
    static int stageCompleteSound;
    static int tickSound;
    private static int match2xComboSound;
    private static int match4xComboSound;
    /**
     * Filled with false for each card value in setupCards.
     */
    private HashMap<Integer, Boolean> cardRevealed;
    Game game;
    /**
     * Matches in a row; incremented on each match and reset to 0 on a mismatch.
     */
    private int comboCount;
    /**
     * Each card maps to itself, so the map serves as a set that end-of-round and release loops
     * iterate.
     */
    private HashMap<Card, Card> cardViews;
    private HashMap<String, Integer> comboSounds;

    /**
     * The currently face-up, unresolved cards; a match or flipBackPair clears both.
     */
    private Card firstCard;
    private Card secondCard;
    LinearLayout cardsContainer;
    RelativeLayout mainLayout;
    CountDownTimer gameTimer;
    boolean clockWarningPlayed;
    private GenericMessageDialog messageDialog;

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawableFolder = AppUtils.getDrawableFolder();
        cardRevealed = new HashMap<Integer, Boolean>();
        loading = false;
        firstCard = null;
        secondCard = null;

        timeFormat = new SimpleDateFormat("mm:ss");

        // The extras must be present: "game" is read unconditionally, and "chosenBy" defaults to
        // -2 when absent.
        Bundle extra = getIntent().getExtras();
        this.setContentView(R.layout.activity_game);
        setupToolbar();

        // If getActiveRound throws, the error dialog is shown but onCreate carries on with round
        // 0, the default grid and a zero duration.
        game = GamesResume.getGame(extra.getInt("game"));

        try {
            round = game.getActiveRound();
        } catch (Exception e) {
            showConnectionError();
        }

        loadSounds();

        setGameActive(true);

        cardViews = new HashMap<Card, Card>();
        cardsContainer = (LinearLayout) findViewById(R.id.LinearLayoutBase);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        LetterSpacingTextView lblChosenBy = ((LetterSpacingTextView) findViewById(R.id.lblChosenBy));
         // -2, the missing value, hides the label; -1 credits the opponent with the image pack;
         // any other value credits the player.
         switch (extra.getInt("chosenBy", -2)) {
           case -2: lblChosenBy.setVisibility(View.GONE); break;
           case (-1) : lblChosenBy.setText(String.format(getApplication().getResources().getString(R.string.image_pack_chosen_by), ImagePack.getLabelById(game.getIconset(round)), game.getOpponentUsername())); break;
           default: lblChosenBy.setText(String.format(getApplication().getResources().getString(R.string.image_pack_chosen_by), ImagePack.getLabelById(game.getIconset(round)), getApplication().getResources().getString(R.string.you)));
        }

        switch (round) {
            case 1:
                columns = 5;
                rows = 3;
                // Durations are in milliseconds and feed the GameClockTimer created in startTimer.
                roundDuration = 30000;
                break;
            case 2:
                columns = 6;
                rows = 4;
                roundDuration = 35000;
                break;
            case 3:
                columns = 7;
                rows = 5;
                roundDuration = 45000;
                break;
            default:
                break;
        }


        // Board setup waits for a layout pass, when view sizes are measured.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new BoardLayoutListener(this));
    }

    private void loadSounds() {
        // Up to 8 sounds can play at once on the music stream. Loading is asynchronous, so a play
        // issued before its sound has loaded may stay silent.
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 100);
        flipSound = soundPool.load(this, R.raw.flip, 1);
        matchSound = soundPool.load(this, R.raw.match, 1);
        timeOverSound = soundPool.load(this, R.raw.timeover, 1);
        clockSound = soundPool.load(this, R.raw.clock, 1);
        stageCompleteSound = soundPool.load(this, R.raw.stage_complete, 1);
        tickSound = soundPool.load(this, R.raw.tick, 1);
        perfectSound = soundPool.load(this, R.raw.match_perfect, 1);
        match2xSound = soundPool.load(this, R.raw.match_2x, 1);
        match4xSound = soundPool.load(this, R.raw.match_4x, 1);
        match2xComboSound = soundPool.load(this, R.raw.match_2x_combo, 1);
        match4xComboSound = soundPool.load(this, R.raw.match_4x_combo, 1);
        // Keys run from SOUND_COMBO_1 to SOUND_COMBO_16, matching the Math.min cap used in
        // onCardFlipped.
        comboSounds = new HashMap<String, Integer>();
        comboSounds.put("SOUND_COMBO_1", soundPool.load(this, R.raw.combo_1, 1));
        comboSounds.put("SOUND_COMBO_2", soundPool.load(this, R.raw.combo_2, 1));
        comboSounds.put("SOUND_COMBO_3", soundPool.load(this, R.raw.combo_3, 1));
        comboSounds.put("SOUND_COMBO_4", soundPool.load(this, R.raw.combo_4, 1));
        comboSounds.put("SOUND_COMBO_5", soundPool.load(this, R.raw.combo_5, 1));
        comboSounds.put("SOUND_COMBO_6", soundPool.load(this, R.raw.combo_6, 1));
        comboSounds.put("SOUND_COMBO_7", soundPool.load(this, R.raw.combo_7, 1));
        comboSounds.put("SOUND_COMBO_8", soundPool.load(this, R.raw.combo_8, 1));
        comboSounds.put("SOUND_COMBO_9", soundPool.load(this, R.raw.combo_9, 1));
        comboSounds.put("SOUND_COMBO_10", soundPool.load(this, R.raw.combo_10, 1));
        comboSounds.put("SOUND_COMBO_11", soundPool.load(this, R.raw.combo_11, 1));
        comboSounds.put("SOUND_COMBO_12", soundPool.load(this, R.raw.combo_12, 1));
        comboSounds.put("SOUND_COMBO_13", soundPool.load(this, R.raw.combo_13, 1));
        comboSounds.put("SOUND_COMBO_14", soundPool.load(this, R.raw.combo_14, 1));
        comboSounds.put("SOUND_COMBO_15", soundPool.load(this, R.raw.combo_15, 1));
        comboSounds.put("SOUND_COMBO_16", soundPool.load(this, R.raw.combo_16, 1));

        volume = 1;
        streamIds = new SparseIntArray();
    }

    /**
     * Turns both open cards face down again and lets them take input; it needs both firstCard and
     * secondCard to be set.
     */
    public void flipBackPair() {
        firstCard.resetFlip();
        secondCard.resetFlip();
        firstCard.startInputResponse();
        secondCard.startInputResponse();
        firstCard = null;
        secondCard = null;
    }

    /**
     * Input is switched off first so the same card cannot be counted twice while it is face up.
     */
    public void onCardFlipped(Card card) {
        card.stopInputResponse();

        int index = card.getCardIndex();
        // Flips are counted per card value, so both cards of a pair add to one counter; finding a
        // pair with no misses leaves it at 2.
        GameCardResult cardResult = cardResults.get(index);
        cardResult.incrementFlipped();
        // 0 means no tutorial to show
        int tutorialStringId = 0;
        // A pair stays open only after a mismatch, because a match clears both fields, so the
        // third flip first turns that pair back.
        if (firstCard != null && secondCard != null) {
            flipBackPair();
        }

        if (firstCard == null) {
            firstCard = card;
        }
        else {
            secondCard = card;
        }

        if (secondCard != null) {
            // Two cards form a pair when their indices are equal.
            if (firstCard.getCardIndex() == secondCard.getCardIndex()) {
                matchedPairs++;
                if (matchedPairs == totalPairs) {
                }
                // The tutorial checks run in order and each overwrites tutorialStringId, so the
                // last one that applies wins; for example, the combo tutorial replaces the match
                // tutorial.
                if (User.hasSeenTutorialMatch() == false) {
                    tutorialStringId = R.string.tutorial_match;
                }
                comboCount++;
                if (comboCount > 1 && User.hasSeenTutorialCombo() == false) {
                    tutorialStringId = R.string.tutorial_combo;
                }

                cardResult.setComboSequence(comboCount);
                cardResult.setMatched(true);

                // The score for this pair depends on the round and on the result's own flips,
                // combo and multiplier.
                int matchScore = cardResult.getTotalScore(round);
                score += matchScore;
                scoreView.setText(Integer.toString(score));
                String text = "";
                // a pair found with just two flips is perfect
                if (cardResult.getFlipped() == 2) {
                    text += getApplication().getResources().getString(R.string.perfect)  + "!\n";
                    if (cardResult.getMultiplier() > 1) {
                        if (User.hasSeenTutorialPerfectMultiplier() == false) {
                            tutorialStringId = R.string.tutorial_perfect_multiplier;
                        }
                    }
                    else if (User.hasSeenTutorialPerfect() == false) {
                        tutorialStringId = R.string.tutorial_perfect;
                    }
                    if (comboCount > 1) {
                        // From the second match in a row, the combo label replaces the Perfect
                        // label. Combo sounds are keyed by the combo count, and keys exist for
                        // counts 1 to 16; longer streaks replay the 16th.
                        text = cardResult.getComboSequence() + " " + getApplication().getResources().getString(R.string.in_a_row) + "!\n";
                        playSound(comboSounds.get("SOUND_COMBO_" + Math.min(comboCount, 16)));
                    }
                    else {
                        // A perfect first match with a 2x or 4x card plays the combo variant and
                        // prefixes the multiplier, giving for example "2x!\nPerfect!\n". Other
                        // multipliers keep the plain Perfect text and sound.
                        switch (cardResult.getMultiplier()) {
                            case 2:
                                playSound(match2xComboSound);
                                text = cardResult.getMultiplier() + "x!\n" + getApplication().getResources().getString(R.string.perfect)  + "!\n";
                                break;
                            case 4:
                                playSound(match4xComboSound);
                                text = cardResult.getMultiplier() + "x!\n" + getApplication().getResources().getString(R.string.perfect) + "!\n";
                                break;
                            default:
                                playSound(perfectSound);
                        }
                    }
                }
                else {

                    if (cardResult.getMultiplier() > 1 && User.hasSeenTutorialMultiplier() == false) {
                        tutorialStringId = R.string.tutorial_multiplier;
                    }
                    // Same combo handling as the perfect branch; without a combo, a 2x or 4x card
                    // shows just its multiplier.
                    if (comboCount > 1) {
                        text = cardResult.getComboSequence() + " " + getApplication().getResources().getString(R.string.in_a_row) + "!\n";
                        playSound(comboSounds.get("SOUND_COMBO_" + Math.min(comboCount, 16)));
                    }
                    else {
                        switch (cardResult.getMultiplier()) {
                            case 2:
                                playSound(match2xSound);
                                text = cardResult.getMultiplier() + "x!\n";
                                break;
                            case 4:
                                playSound(match4xSound);
                                text = cardResult.getMultiplier() + "x!\n";
                                break;
                            default:
                                playSound(matchSound);


                        }
                    }
                }
                // showTutorial also cancels the round clock while its dialog is open.
                if (User.receivesTutorial() && tutorialStringId > 0) {
                    showTutorial(tutorialStringId);
                }
                // The label sits on the second card's cell and ends with the points, for example
                // "2 in a row!\n" followed by the pair's score.
                showLabelScore(secondCard, text + matchScore);

                // Clearing the pair leaves both matched cards face up with input off, so they take
                // no further part.
                firstCard = null;
                secondCard = null;
                if (matchedPairs == totalPairs) {
                    onStageComplete();
                }
            }
            else {
                // On a mismatch the pair stays open until the next flip turns it back.
                comboCount = 0;
            }
        }
    }

    private void onStageComplete() {
        if (!gameEnded) {
            gameEnded = true;
            setGameActive(false);
            stopSound(clockSound);
            // The clock sound is stopped and the clock cancelled, so the remaining time is frozen
            // before timeLeft is read for the bonus.
            new RoundEndTimer(this, 400, 500).start();

            gameTimer.cancel();

            TextView lblEnd = ((TextView) findViewById(R.id.lblGameEnd));
            lblEnd.setVisibility(View.VISIBLE);
            lblEnd.setText(getApplication().getResources().getString(R.string.stage_complete));

            // Math.max keeps the bonus at zero or above, even if timeLeft has gone negative.
            timeBonus = Math.max(0L,
                    timeLeft * AppUtils.toBitFlag(round));
            // Turns every card face down with input off before the shared end timers start.
            flipAllCardsBack();
            startRoundTimers();
        }
    }

    /**
     * Unlike the other two endings, this path does not check gameEnded, so it runs even after the
     * round has already ended.
     */
    public void onGameInterrupted() {
        // notify listeners that this game has been removed
        Intent intent = new Intent("game-removed");
        intent.putExtra("gameId", game.getId());
        LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);

        gameEnded = true;

        dismissMessageDialog();

        setGameActive(false);

        TextView lblEnd = ((TextView) findViewById(R.id.lblGameEnd));
        lblEnd.setVisibility(View.VISIBLE);
        lblEnd.setText(getApplication().getResources().getString(R.string.game_interrupted));
        interrupted = true;
        startRoundTimers();
    }

    /**
     * Posts the round's outcome as form fields; round_cards carries the JSON of cardResults, keyed
     * by card value.
     */
    final void saveScore() {
        Gson gson = AppUtils.buildGson();
        android.content.ContentValues arguments = new android.content.ContentValues();
        arguments.put("id_game", Integer.toString(game.getId()));
        arguments.put("round", Integer.toString(round));
        arguments.put("user_slot", Integer.toString(game.getUserPlayerSlot()));
        arguments.put("score", Integer.toString(score));
        arguments.put("timebonus", Long.toString(timeBonus));
        arguments.put("round_cards", gson.toJson(cardResults));
        new SaveScoreRetriever(arguments).execute(
                AppUtils.buildUrl(R.urls.saveScore));
    }

    final void onTimeUp() {
        if (!gameEnded) {
            gameEnded = true;
            // Running out of time earns no time bonus.
            timeBonus = 0;
            setGameActive(false);
            stopSound(clockSound);
            playSound(timeOverSound);
            TextView lblEnd = ((TextView) findViewById(R.id.lblGameEnd));
            lblEnd.setVisibility(View.VISIBLE);
            lblEnd.setText(getApplication().getResources().getString(R.string.time_up));

            flipAllCardsBack();
            startRoundTimers();
        }
    }

    /**
     * Stops only the stream last recorded for this sound ID by playSound.
     */
    public void stopSound(int soundId) {
        soundPool.stop(streamIds.get(soundId));
    }

    public void playSound(int id) {
        // Plays at full volume on both channels with priority 1, no looping and normal rate, and
        // records the stream ID for stopSound.
        streamIds.put(id, soundPool.play(id, volume, volume, 1, 0, 1f));
    }

    /**
     * Each card gets the cached bitmap for its URI, or null if that image never arrived; startGame
     * follows, so backgrounds are set before the countdown.
     */
    private void loadCardBackgrounds() {
        for (Map.Entry<Card, Card> entry : cardViews.entrySet()) {
            Card card = entry.getValue();
            card.loadBackground(imageCache.get(card.getBackgroundUri()));
        }

        startGame();
    }

    private void showLabelScore(View card, String text) {
        // The LabelScore was stored as the tag of the card's parent cell in setupCards, so the
        // card must still be inside that cell.
        LabelScore labelScore = (LabelScore) ((ViewGroup) card.getParent()).getTag();

        labelScore.setText(text);
        labelScore.show();
    }

    /**
     * The percentage uses integer division before Math.ceil, so 7 cached images show 700 / 18 =
     * 38%.
     */
    final void updateLoadingProgress() {
        ((LetterSpacingTextView) findViewById(R.id.lblLoading)).setText(getString(R.string.loading) + " "
                + (int) Math.ceil(imageCache.size() * 100 / 18) + "%");
        // Round cards are requested only after at least 18 images are cached, since the board is
        // built from the answer.
        if (imageCache.size() >= 18) {
            android.content.ContentValues arguments = new android.content.ContentValues();
            arguments.put("id_game", Integer.toString(game.getId()));
            arguments.put("active_round", Integer.toString(round));
            cardsRetriever = new RoundCardsRetriever(arguments);
            cardsRetriever.execute(AppUtils.buildUrl(R.urls.getRoundCards));
        }
    }

    public void setupCards(int[] cards, int[] multiplier2, int[] multiplier4) {
        // The grid is built from the array the game returns after storing these cards, not from
        // the parameter as passed in.
        game.setRoundCards(round, cards);
        cards = game.getCards();

        totalPairs = (int) Math.floor(columns * rows / 2.0);
        cardResults = new HashMap<Integer, GameCardResult>(cards.length);

        // A value in both multiplier lists gets 2, because multiplier2 is checked first.
        for (int i = 0; i < cards.length; i++) {
            GameCardResult cardResult = new GameCardResult(cards[i]);
            if (AppUtils.contains(multiplier2, cards[i])) {
                cardResult.setMultiplier(2);
            } else if (AppUtils.contains(multiplier4, cards[i])) {
                cardResult.setMultiplier(4);
            }
            cardResults.put(cards[i], cardResult);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Each pass adds one horizontal strip holding `rows` cards, so the container holds
        // `columns` strips. position = j * rows + i, so in round 1 j = 2, i = 1 gives 7, and cards
        // needs at least columns * rows entries.
        for (int j = 0; j < columns; j++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, cardHeight));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            cardsContainer.addView(linearLayout);
            // getDimension already returns pixels, and applying COMPLEX_UNIT_PX leaves that value
            // unchanged.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    getApplication().getResources().getDimension(R.dimen.card_padding), getApplication().getResources().getDisplayMetrics());
            // Rounds 1 to 3 all use HEADING2; any other round leaves textStyle null.
            TextStyle textStyle = null;
            switch (round) {
                case 1:
                    textStyle = TextStyle.HEADING2;
                    break;
                case 2:
                    textStyle = TextStyle.HEADING2;
                    break;
                case 3:
                    textStyle = TextStyle.HEADING2;
                    break;
            }
            for (int i = 0; i < rows; i++) {
                int position = j * rows + i;
                cardRevealed.put(cards[position], false);
                // This must match the URI format in loadImages exactly, or loadCardBackgrounds
                // finds no cached bitmap.
                String backgroundUri = "http://www.memorycards.example/img/icons/"
                        + game.getIconset(round) + "/"
                        + drawableFolder + "/"
                        + cards[position] + ".png";
                RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
                Card card = new Card(this, position, cards[position], this, backgroundUri,
                        cardResults.get(cards[position]).getMultiplier());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
                relativeLayout.setLayoutParams(layoutParams);
                card.setLayoutParams(layoutParams);
                card.setPadding(padding, padding, padding, padding);
                cardViews.put(card, card);

                relativeLayout.addView(card);
                // The label is kept as the cell's tag so showLabelScore can reach it from the
                // card.
                LabelScore labelScore = new LabelScore(getApplicationContext(), textStyle, R.color.white, R.color.text, R.animator.slide_up_fade_out);
                relativeLayout.setTag(labelScore);


                relativeLayout.addView(labelScore);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        cardWidth,
                        cardHeight);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                labelScore.setLayoutParams(lp);

                linearLayout.addView(relativeLayout);

            }


        }
        loadCardBackgrounds();
    }

    // load the card images from the server
    final void loadImages() {
        // Every built-in image from 0 to imgCount - 1 of the round's icon set is requested, not
        // only the ones on the board, so imageCache is sized for all of them.
        int imgCount = MatchApp.getAppContext().getResources().getInteger(R.config.totalBuiltInCardImages);
        imageCache = new HashMap<String, Bitmap>(imgCount);

        // RGB_565 uses 2 bytes per pixel instead of 4. Memory caching is off because decoded
        // bitmaps are kept in imageCache instead.
        DisplayImageOptions opts = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .preProcessor(imagePreProcessor)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .build();

        for (int i = 0; i < imgCount; i++) {
            String imageUri = "http://www.memorycards.example/img/icons/"
                    + game.getIconset(round) + "/" + drawableFolder + "/" + i + ".png";
            ImageLoader.getInstance().loadImage(imageUri, null, opts,
                    new ImageCacheListener(this));
        }

    }

    /**
     * Shows the given countdown label after delay milliseconds.
     */
    private void showCountdown(int textViewId, int delay) {
        // display countdown
        AnimatedView countdownAnimator = new AnimatedView(this, findViewById(textViewId),
                AnimationUtils.loadAnimation(getApplicationContext(), R.animator.countdown_in),
                AnimationUtils.loadAnimation(this, R.animator.countdown_out));

        Handler countdownHandler = new Handler();
        countdownHandler.postDelayed(new ShowViewRunnable(this, countdownAnimator), delay);
    }

    private void showTutorial(int stringId) {
        // On API level 16 tutorials are skipped entirely and the clock keeps running.
        if (Build.VERSION.SDK_INT != 16) {
            if (gameTimer != null) {
                gameTimer.cancel();
            }
            // TutorialSeenCallable is the callback handed to the dialog, and it also runs at once
            // if showing fails.
            showMessageDialog(getString(stringId), new TutorialSeenCallable(this, stringId));
        }
    }

    public void startGame() {
        // A cancelled retriever means releaseResources has run, so the countdown and server call
        // are skipped.
        if (!cardsRetriever.isCancelled()) {
            findViewById(R.id.lblLoading).setVisibility(View.GONE);
            findViewById(R.id.progress).setVisibility(View.GONE);
            // The three labels appear at 0, 1 and 2 seconds. GameUpdateRunnable runs at 3 seconds.
            showCountdown(R.id.countdown_1, 2000);
            showCountdown(R.id.countdown_2, 1000);
            showCountdown(R.id.countdown_3, 0);
            Handler gameStart = new Handler();
            gameStart.postDelayed(new GameUpdateRunnable(this, this), 3000);

            // tell the server that the round has started
            android.content.ContentValues arguments = new android.content.ContentValues();
            arguments.put("id_game", Integer.toString(game.getId()));
            arguments.put("user_slot", Integer.toString(game.getUserPlayerSlot()));
            // Tells the server the round has started.
            new DefaultRetriever(arguments).execute(AppUtils.buildUrl(R.urls.startGame));

        }
    }

    /**
     * Each call dismisses any open dialog and creates a new clock running the full roundDuration,
     * ticking every 500 ms.
     */
    public void startTimer() {
        if (!cardsRetriever.isCancelled()) {
            dismissMessageDialog();
            gameTimer = new GameClockTimer(this, roundDuration, 500);
            gameTimer.start();
        }
    }

    /**
     * cardResults travels as a Serializable HashMap extra; finish removes this screen so back does
     * not return to the finished round.
     */
    final void openResults() {
        Intent i = new Intent(this, ResultsActivity.class);
        i.putExtra("fromGame", true);
        i.putExtra("game", game.getId());
        i.putExtra("round", round);
        i.putExtra("gameCardResults", cardResults);
        i.putExtra("timebonus", timeBonus);
        i.putExtra("score", score);
        startActivity(i);
        finish();
    }

    /**
     * Shared end sequence for completion, time-up and interruption: the score is saved after one
     * second, and the results open after five.
     */
    public void startRoundTimers() {
        new IdleTimer(this, 1000, 1000).start();
        new RestartTimer(this, 5000, 1000).start();
    }

    /**
     * Turns each card face down and stops its input; used by completion and time-up.
     */
    private void flipAllCardsBack() {
        for (Map.Entry<Card, Card> entry : cardViews.entrySet()) {
            entry.getValue().flip(false);
            entry.getValue().stopInputResponse();
        }
    }

    // the back button is disabled during a game
    @Override
    public void onBackPressed() {
    }

    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }



    /**
     * Also caches the time and score views, so it must run after setContentView and before any
     * score update, as onCreate does.
     */
    @Override
    public void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_home);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        timeLeftView = (LetterSpacingTextView) findViewById(R.id.lblTimeLeftAmount);
        scoreView = (LetterSpacingTextView) findViewById(R.id.lblScoreAmount);
    }

    /**
     * Bitmaps are recycled and cards destroyed together so no card keeps drawing a recycled
     * bitmap. Cancelling cardsRetriever turns later startGame and startTimer calls into no-ops.
     */
    final void releaseResources() {
        if (imageCache != null) {
            for (Map.Entry<String, Bitmap> entry: imageCache.entrySet()) {
                Bitmap bitmap = entry.getValue();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        // cardViews is created in onCreate, so it is never null here.
        for (Map.Entry<Card, Card> entry: cardViews.entrySet()) {
            Card card = entry.getValue();
            if (card != null) {
                card.destroy();
            }
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        if (cardsRetriever != null) {
            cardsRetriever.cancel(true);
        }
        if (gameTimer != null) {
            gameTimer.cancel();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // After release the pool plays no more sounds, so playSound must not run past this point.
        soundPool.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Re-registered on every resume, so it is held once. Only releaseResources unregisters it.
        AppUtils.reRegisterReceiver(resultReceiver, "RoundCardsRetriever");
        super.onResume();
    }

    /**
     * Game activity is tracked only through the loading flag of the base activity.
     */
    public void setGameActive(boolean active) {
        setLoading(active);
    }

    /**
     * If creating or showing the dialog throws, the callback runs at once so the flow still
     * continues.
     */
    public void showMessageDialog(String message, Callable<Void> callback) {
        try {
            onValueChanged(false);
            messageDialog = GenericMessageDialog.newInstance(message, callback);
            messageDialog.show(getSupportFragmentManager(), null);
        } catch (Exception ex) {
            try {
                callback.call();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * Hands the dialog to onDialogDismissed and forgets it, so a second call does nothing.
     */
    public void dismissMessageDialog() {
        if (messageDialog != null) {
            onDialogDismissed(messageDialog);
            messageDialog = null;
        }
    }

    /**
     * FinishGameTask is the dialog callback, so it runs when the dialog is dismissed, or right
     * away if the dialog cannot be shown.
     */
    final void showConnectionError() {
        if (!connectionErrorShown) {
            connectionErrorShown = true;
            showMessageDialog(getString(R.string.connection_error), new FinishGameTask(this));
        }
    }
}
