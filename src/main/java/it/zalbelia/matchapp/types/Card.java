/*
 * Game card view that starts face-down on a cover drawable. A tap turns it in two animated halves,
 * swapping in its face bitmap at the midpoint and then reporting to GameActivity. resetFlip turns
 * it back the same way. loadBackground must supply the face beforehand, stamping a coloured corner
 * triangle and a "<n>x" label when the multiplier is above 1. Taps are ignored while a card turns,
 * and the activity can gate them with stopInputResponse and startInputResponse.
 */
package it.zalbelia.matchapp.types;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorInflater;
import com.nineoldandroids.animation.ObjectAnimator;

import it.zalbelia.matchapp.FontConfig;
import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.activity.GameActivity;

public class Card extends ImageButton {

	// CONSTANTS
	private static final int ANIMATION_SPEED = 75;

	// ATTRIBUTES
	private int width;
	private int cardIndex;
	private int cardPadding;
	/**
	 * Above 1 it is stamped on the face as "<n>x". A value of 4 picks the amaranth triangle, and
	 * any other value above 1 picks orange.
	 */
	private int multiplier;
	/**
	 * Starts at 1 and grows by one for each forward flip that actually starts.
	 */
	private int totalFlipping = 1;
	/**
	 * True while the face shows; flip sets it at the midpoint and resetFlip clears it at the
	 * start.
	 */
	private boolean flipped;
	private String backgroundUri;
	/**
	 * Face bitmap from loadBackground; null until then, so flipping earlier shows no image.
	 */
	private Bitmap background;
	private Bitmap coverBackground;
	GameActivity gameActivity;
	/**
	 * Starts at 255 and drops by 20 on every tap, floored at 0.
	 */
	int backgroundRgbColor;

	// METHODS

	public Card(Context context, int position, int index, GameActivity gameActivity,
			String backgroundUri, int multiplier) {
		super(context);
		this.flipped = false;
		this.cardIndex = index;
		this.multiplier = multiplier;
		this.gameActivity = gameActivity;
		this.backgroundUri = backgroundUri;
		this.backgroundRgbColor = 255; // Colore di default
		// getDimension already yields pixels and COMPLEX_UNIT_PX returns it unchanged, so this is
		// the card_padding dimension truncated to whole pixels.
		this.cardPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX, MatchApp.getAppContext()
						.getResources().getDimension(R.dimen.card_padding),
				MatchApp.getAppContext().getResources().getDisplayMetrics());
		this.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);

		// Leaves the card face-down with an empty image, then accepts taps.
		initCoverBackground();
		resetBackground();
		startInputResponse();
	}

	/**
	 * @return the backgroundUri
	 */
	public String getBackgroundUri() {
		return backgroundUri;
	}

	/**
	 * These constructors match the layout inflater's signatures but set no game fields, leaving
	 * gameActivity null, multiplier 0 and no click listener.
	 */
	public Card(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Card(Context context) {
		super(context);
	}

	public Card(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Load the bitmap as background, marking the multiplier when greater than 1
	 * 
	 * @param background
	 *            bitmap to show
	 */
	public void loadBackground(Bitmap background) {
		// Multipliers of 0 or 1 keep the bitmap untouched. drawTextToBitmap paints into the given
		// bitmap and returns that same object, so the caller's bitmap is altered. If drawing
		// fails, background becomes null.
		if (multiplier > 1) {
			// Stringa moltiplicatore (2x,4x)
			final String strMultiplier = multiplier + "x";

			// Metto il testo sulla carta
			this.background = drawTextToBitmap(background, strMultiplier);
		} else {
			this.background = background;
		}
	}

	private Bitmap drawTextToBitmap(Bitmap bitmap, String text) {

		try {

			// We'll have a padding of 1/11th of the width
			final int paddingFactor = 11;
			// The division is done on ints before widening: a 300 px bitmap gives 300/11 = 27, not
			// 27.27.
			final float cellSize = bitmap.getWidth() / paddingFactor;

			// Canvas needs a mutable bitmap; an immutable one throws here, and the catch then
			// returns null.
			Canvas canvas = new Canvas(bitmap);
			// Mirrors the x axis, so x values between -width and 0 fall on the bitmap, and
			// everything drawn afterwards, text included, is reflected left to right.
			canvas.scale(-1f, 1f);

			Paint triangleBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			triangleBackgroundPaint.setStrokeWidth(2f);
			if (multiplier == 4) {
				triangleBackgroundPaint.setColor(MatchApp.getAppContext()
						.getResources().getColor(R.color.amarant));
			} else {
				triangleBackgroundPaint.setColor(MatchApp.getAppContext()
						.getResources().getColor(R.color.orange));
			}
			triangleBackgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			triangleBackgroundPaint.setAntiAlias(true);

			// Triangolo
			final int leftMargin = -bitmap.getWidth();
			// The triangle's legs are a third of the width. For width 300 the vertices (-300,0),
			// (-300,100) and (-200,0) land, once mirrored, on pixels (300,0), (300,100) and
			// (200,0), which is the top-right corner.
			final int rightMargin = bitmap.getWidth() / 3;

			Path path = new Path();
			path.setFillType(Path.FillType.EVEN_ODD);
			path.moveTo(leftMargin, 0);
			path.lineTo(leftMargin, rightMargin);
			path.lineTo(rightMargin + leftMargin, 0);
			path.lineTo(leftMargin, 0);
			path.close();

			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTypeface(FontConfig.getTypeface());
			textPaint.setTextAlign(Paint.Align.LEFT);
			// Text size is an eighth of the width after integer division, e.g. 37 for 300 px.
			textPaint.setTextSize(bitmap.getWidth() / 8);

			// Gets the smallest rectangle that contains the text
			Rect textRect = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), textRect);

			canvas.drawPath(path, triangleBackgroundPaint);

			textPaint.setColor(Color.WHITE);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setShadowLayer(1f, 0.5f, 0.5f, Color.BLACK);
			final float textNewX = leftMargin + cellSize;
			// height() minus bottom equals -top, the text's ascent above its baseline. For width
			// 300 the label starts at x = -300 + 27 = -273, which is pixel 273 after mirroring.
			final float textNewY = cellSize + (textRect.height() - textRect.bottom);

			canvas.save();
			// Rotates the label by -45 degrees about its start point; save and restore keep the
			// rotation to this one drawText.
			canvas.rotate(-45, textNewX, textNewY);
			canvas.drawText(text, textNewX, textNewY, textPaint);
			canvas.restore();

		} catch (Exception e) {
			// Any failure, such as a null bitmap or null text, yields null rather than a
			// half-drawn bitmap.
			bitmap = null;
		}
		return (bitmap);
	}

	public void setBackground() {
		// Puts the face bitmap as the image over the cover drawable; flip calls this at its
		// midpoint.
		this.setImageBitmap(background);
	}

	final void resetBackground() {
		// The face-down look is the cover drawable as background with no foreground image.
		this.setBackgroundResource(R.drawable.card_cover_bg);
		this.setImageBitmap(null);
	}

	private void initCoverBackground() {
		coverBackground = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 
	 * @return cover cards background
	 */
	private Bitmap getCoverBackground() {

		final Canvas c = new Canvas(coverBackground);
		final Paint pCore = new Paint();
		final Rect backgrFlag = new Rect(-cardPadding, -cardPadding, 100
				+ cardPadding, (100 + cardPadding) / totalFlipping);
		pCore.setColor(Color.LTGRAY);
		pCore.setStyle(Paint.Style.FILL);
		c.drawRect(backgrFlag, pCore);

		final Rect backgrFlagW = new Rect(-cardPadding, -cardPadding, 100
				+ cardPadding, (100 + cardPadding) / totalFlipping);
		pCore.setColor(Color.WHITE);
		pCore.setStyle(Paint.Style.FILL);
		c.drawRect(backgrFlagW, pCore);

		return (coverBackground);
	}

	public boolean isFlipped() {
		return flipped;
	}

	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	// Animazione reset flip
	public void resetFlip() {
		// Only a face-up card turns back. flipped is cleared at once, so a second call during the
		// animation does nothing.
		if (isFlipped()) {
			this.setFlipped(false);
			ObjectAnimator flip;
			flip = (ObjectAnimator) AnimatorInflater.loadAnimator(this
					.getContext(), R.animator.resetflip1);
			flip.setTarget(this);
			// Each half lasts 75 ms whatever the animator resource says, so a full turn takes
			// about 150 ms.
			flip.setDuration(ANIMATION_SPEED);
			flip.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {

					// The face gives way to the cover between resetflip1 and resetflip2.
					resetBackground();

					ObjectAnimator newFlip;
					newFlip = (ObjectAnimator) AnimatorInflater.loadAnimator(
							Card.this.getContext(), R.animator.resetflip2);
					newFlip.setTarget(Card.this);
					newFlip.setDuration(ANIMATION_SPEED);
					newFlip.addListener(new AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						// Una volta riavviato l'input dall'utente
						@Override
						public void onAnimationEnd(Animator animation) {
							// Taps come back only once the card is fully face-down, which undoes
							// the removal made in the click handler.
							Card.this.setOnClickListener(clickFlipHandler);
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});

					newFlip.start();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			flip.start();
		}
	}

	// INPUT MANAGER
	View.OnClickListener clickFlipHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Diminuisco il backgroundRgbColor
			backgroundRgbColor -= 20;
			// From 255, twelve taps reach 15 and a thirteenth would give -5, so the value is
			// clamped to 0.
			if (backgroundRgbColor < 0) {
				backgroundRgbColor = 0;
			}

			// Suono
			gameActivity.playSound(GameActivity.flipSound);

			// Inibisco temporaneamente il rigiro della carta
			Card card = (Card) v;
			// Dropping the listener makes taps during the turn do nothing. resetFlip restores it
			// at its end, but a forward flip leaves it off until startInputResponse is called.
			card.setOnClickListener(null);

			// Controllo se la carta non è stata rigirata già
			if (!card.isFlipped()) {
				// The turn is started with sendInput true, so the activity hears of it when the
				// second half ends.
				card.flip(true);
			} else {
				card.resetFlip();
			}
		}
	};

	public void stopInputResponse() {
		// View.setOnClickListener marks a view clickable again, so a resetFlip that ends after
		// this call re-enables taps.
		this.setClickable(false);
		this.setOnClickListener(null);
	}

	public void startInputResponse() {
		this.setOnClickListener(clickFlipHandler);
		this.setClickable(true);
	}

	// Animazione flip
	public void flip(final boolean sendInput) {
		// A face-up card is left alone; only an accepted flip bumps totalFlipping.
		if (!isFlipped()) {
			this.totalFlipping++;
			ObjectAnimator flip;
			flip = (ObjectAnimator) AnimatorInflater.loadAnimator(
					getContext(), R.animator.flip1);
			flip.setTarget(this);
			flip.setDuration(ANIMATION_SPEED);
			flip.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// At the midpoint the face bitmap replaces the empty image before flip2 runs.
					setBackground();

					ObjectAnimator newFlip;
					newFlip = (ObjectAnimator) AnimatorInflater.loadAnimator(
							getContext(), R.animator.flip2);
					newFlip.setTarget(Card.this);
					newFlip.setDuration(ANIMATION_SPEED);
					newFlip.start();
					// flipped becomes true only here, so isFlipped still reads false during the
					// first 75 ms.
					setFlipped(true);
					newFlip.addListener(new AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// With sendInput false the card turns without notifying the activity.
							if (sendInput) {
								gameActivity.onCardFlipped(Card.this);
							}

						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			flip.start();
		}
	}

	// Distruttore
	public void destroy() {
		// background is the very bitmap passed to loadBackground, so the caller's bitmap is
		// recycled too.
		if (background != null) {
			background.recycle();

		}

		if (coverBackground != null) {
			coverBackground.recycle();
		}

		background = null;
	}

	public int getCardWidth() {
		return (this.width);
	}

	/**
	 * @return the cardIndex
	 */
	public int getCardIndex() {
		return cardIndex;
	}

	/**
	 * @param cardIndex
	 *            the cardIndex to set
	 */
	public void setCardIndex(int cardIndex) {
		this.cardIndex = cardIndex;
	}



}
