/*
 * Emulates letter spacing on a TextView by putting a separator after each character and shrinking
 * those separators horizontally with ScaleXSpan. The attribute constructor reads the text,
 * letterSpacing and labelType attributes. The label type sets a text size and a spacing preset, an
 * explicit letterSpacing overrides the preset, and applyLetterSpacing then renders the text. Every
 * setText stores the raw text and renders it again, while getText returns the spanned result.
 * onMeasure catches IndexOutOfBoundsException and retries with spaces inserted around spans, then
 * removes the spaces that turn out to be unneeded, falling back to a plain string.
 */
package it.zalbelia.matchapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongCall")
public class LetterSpacingTextView extends TextView {
	
	private static final String TAG = LetterSpacingTextView.class.getSimpleName();
	/**
	 * The raw text without separators. applyLetterSpacing always rebuilds from this, so the
	 * spacing is never applied twice.
	 */
	private CharSequence originalText = "";
	private TextStyle labelType = null;
	/**
	 * Only stored; a new value takes effect at the next applyLetterSpacing (via setText), because
	 * setLetterSpacing doesn't re-render.
	 */
	private float letterSpacing;
	/**
	 * The last rendered text, which getText returns instead of originalText.
	 */
	private SpannableString spannedText;

	public LetterSpacingTextView(Context context) {
		super(context);
		setTypeface(TypefaceCache.getDefaultTypeface(context));
	}

	public LetterSpacingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// Reads the android:text resource id directly. A literal string or a missing attribute
			// yields id 0, getString then throws, and the text becomes empty.
			originalText = MatchApp.getAppContext().getResources().getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0));
		} catch (Exception e) {
			originalText = "";
		}
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LetterSpacingTextView);
        // NEGATIVE_INFINITY marks the attribute as absent, so any real value, including 0, counts
        // as set.
        Float letterSpacing = a.getFloat(R.styleable.LetterSpacingTextView_letterSpacing, Float.NEGATIVE_INFINITY);
        labelType = TextStyle.fromCode(a.getInt(R.styleable.LetterSpacingTextView_labelType, 0));
        a.recycle();
        
        setTypeface(TypefaceCache.getDefaultTypeface(context));
        
        // The preset is applied first so that an explicit letterSpacing attribute overrides the
        // preset's spacing.
        setLabelType(labelType);
        if(letterSpacing != Float.NEGATIVE_INFINITY) setLetterSpacing(letterSpacing);
 
        // Renders now, because setting the spacing doesn't re-render and earlier setText calls ran
        // before these values were known.
        applyLetterSpacing();
	}
	
	public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
    
    /**
     * Sets the preset spacing and the pixel text size for the style; getDimension already returns
     * pixels, hence COMPLEX_UNIT_PX. The text isn't re-rendered, so the new spacing shows only at
     * the next setText.
     */
    public void setLabelType(TextStyle labelType) {
    	switch(labelType)
    	{
    	case TITLE:
    		setLetterSpacing(FontConfig.letterSpacingBig);
    		setTextSize(TypedValue.COMPLEX_UNIT_PX, MatchApp.getAppContext().getResources().getDimension(R.dimen.font_title));
    		break;
    	case BIGTITLE:
    		setLetterSpacing(FontConfig.letterSpacingBig);
    		setTextSize(TypedValue.COMPLEX_UNIT_PX, MatchApp.getAppContext().getResources().getDimension(R.dimen.font_bigtitle));
    		break;
    	case HEADING1:
    		setLetterSpacing(FontConfig.letterSpacingTitle);
    		setTextSize(TypedValue.COMPLEX_UNIT_PX, MatchApp.getAppContext().getResources().getDimension(R.dimen.font_h1));
    		break;
    	case HEADING2:
    		setLetterSpacing(FontConfig.letterSpacingNormal);
    		setTextSize(TypedValue.COMPLEX_UNIT_PX, MatchApp.getAppContext().getResources().getDimension(R.dimen.font_h2));
    		break;
    	case NORMAL:
    		setLetterSpacing(FontConfig.letterSpacingDefault);
    		setTextSize(TypedValue.COMPLEX_UNIT_PX, MatchApp.getAppContext().getResources().getDimension(R.dimen.font_normal));
    		break;
    	case SMALL:
    		setLetterSpacing(FontConfig.letterSpacingSmall);
    		setTextSize(TypedValue.COMPLEX_UNIT_PX, MatchApp.getAppContext().getResources().getDimension(R.dimen.font_small));
    		break;
    	}
    }

    @Override
    public float getLetterSpacing() {
        return this.letterSpacing;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
    	this.letterSpacing = letterSpacing;
    }
    
    @Override
    public void setText(CharSequence text, BufferType type) {
    	// Stored first so the render and the fallback both start from the new raw text.
    	originalText = text;
        try {
            applyLetterSpacing();
        } catch (Throwable e) {
            // Fall back to a plain setText() if spanning the text fails
            super.setText(text.toString(), type);
        }
    }
    
    @Override
    public CharSequence getText ()
    {
    	// Callers get the text with separators, about 2n-1 characters for n original ones, not the
    	// original text.
    	return spannedText;
    }
 
    // Puts a scaled non-breaking space between every pair of characters to emulate letter spacing
    private void applyLetterSpacing() {
        // Each character except the last is followed by one separator, so separators sit at every
        // odd index. Example: "ab c" becomes a, NBSP, b, NBSP, space, space, c, with spans on
        // indices 1, 3 and 5.
        StringBuilder builder = new StringBuilder();
        char c;
        String character;
        for(int i=0; i<originalText.length(); i++) {
        	c = originalText.charAt(i);
        	character = String.valueOf(c);
            builder.append(character);
            if(i+1 < originalText.length()){
                // A space keeps a breaking space after it so lines can still wrap at word gaps.
                // Other characters get a non-breaking space so words don't split mid-word.
                if (character.equals(" ")) builder.append(" ");
                else builder.append("\u00A0"); 
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if(builder.toString().length() > 1){
            // Each separator is scaled to (letterSpacing+1)/10 of its width: a spacing of 0 gives
            // 0.1 and a spacing of 4 gives 0.5. Text of length 0 or 1 gets no spans.
            for(int i=1; i<builder.toString().length(); i+=2)
                finalText.setSpan(new ScaleXSpan((letterSpacing+1)/10), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannedText = finalText;
        // Calls super.setText so the overridden setText isn't re-entered.
        super.setText(finalText, BufferType.SPANNABLE); 
    }
    
    // Measuring spanned text can throw IndexOutOfBoundsException; retry with spaces around the spans
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            fixOnMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void fixOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = getText();
        if (text instanceof Spanned) {
            // A copy, so the fix-up edits never touch spannedText itself.
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            fixSpannedWithSpaces(builder, widthMeasureSpec, heightMeasureSpec);
        } else {
            fallbackToString(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void fixSpannedWithSpaces(SpannableStringBuilder builder, int widthMeasureSpec, int heightMeasureSpec) {
        SpaceFixResult spaceFixResult = addSpacesAroundSpansUntilFixed(builder, widthMeasureSpec, heightMeasureSpec);
        if (spaceFixResult.fixed) {
            removeUnneededSpaces(widthMeasureSpec, heightMeasureSpec, builder, spaceFixResult);
        } else {
            fallbackToString(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Goes through the spans in order and inserts a space before a span's start and after its end
     * wherever none is there, recording which spans got each kind. It re-measures after each span
     * and returns at the first success. Span positions are read again after each insert, so
     * earlier inserts shift them correctly.
     */
    private SpaceFixResult addSpacesAroundSpansUntilFixed(SpannableStringBuilder builder, int widthMeasureSpec, int heightMeasureSpec) {

        Object[] allSpansList = builder.getSpans(0, builder.length(), Object.class);

        List<Object> startSpans = new ArrayList<>(allSpansList.length);
        List<Object> endSpans = new ArrayList<>(allSpansList.length);

        for (Object span : allSpansList) {
            int start = builder.getSpanStart(span);
            if (isNotSpace(builder,start - 1)) {
                builder.insert(start, " ");
                startSpans.add(span);
            }
            int end = builder.getSpanEnd(span);
            if (isNotSpace(builder,end)) {
                builder.insert(end, " ");
                endSpans.add(span);
            }
            try {
                setTextAndMeasure(builder, widthMeasureSpec, heightMeasureSpec);
            } catch (IndexOutOfBoundsException e) {
                continue;
            }
            return SpaceFixResult.fixed(startSpans, endSpans);
        }
        return SpaceFixResult.notFixed();
    }

    private boolean isNotSpace(CharSequence charSequence, int index) {
        char character = charSequence.charAt(index);
        return character != ' ';
    }

    private void setTextAndMeasure(CharSequence builder, int widthMeasureSpec, int heightMeasureSpec) {
        // Bypasses the overridden setText: the text is already spaced and keeps its spans.
        super.setText(builder, BufferType.SPANNABLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Tries to remove each added space, end spaces first and then start spaces, putting a space
     * back whenever measuring fails again. hasToSetTextLast stays true when the last removal was
     * reverted or no start space existed, because then the builder's final content hasn't been set
     * and measured yet.
     */
    private void removeUnneededSpaces(int widthMeasureSpec, int heightMeasureSpec, SpannableStringBuilder builder, SpaceFixResult spaceFixResult) {
        for (Object endSpan : spaceFixResult.endSpans) {
            int end = builder.getSpanEnd(endSpan);
            builder.delete(end, end + 1);
            try {
                setTextAndMeasure(builder, widthMeasureSpec, heightMeasureSpec);
            } catch (IndexOutOfBoundsException e1) {
                builder.insert(end, " ");
            }
        }
        boolean hasToSetTextLast = true;
        for (Object startSpan : spaceFixResult.startSpans) {
            int start = builder.getSpanStart(startSpan);
            builder.delete(start - 1, start);
            try {
                setTextAndMeasure(builder, widthMeasureSpec, heightMeasureSpec);
                hasToSetTextLast = false;
            } catch (IndexOutOfBoundsException e1) {
                builder.insert(start -1, " ");
                hasToSetTextLast = true;
            }
        }
        if (hasToSetTextLast) {
            super.setText(builder, BufferType.SPANNABLE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void fallbackToString(int widthMeasureSpec, int heightMeasureSpec) {
        // Drops every span, so the separators remain but at full width and the emulated spacing
        // grows.
        setTextAndMeasure(getText().toString(), widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Carries whether measuring succeeded and which spans got a space before or after them. Both
     * lists are null when not fixed and are only read when fixed.
     */
    private static class SpaceFixResult {
        final boolean fixed;
        final List<Object> startSpans, endSpans;

        private SpaceFixResult(boolean fixed, List<Object> startSpans, List<Object> endSpans) {
            this.fixed = fixed;
            this.startSpans = startSpans;
            this.endSpans = endSpans;
        }

        static SpaceFixResult fixed(List<Object> startSpans, List<Object> endSpans) {
            return new SpaceFixResult(true, startSpans, endSpans);
        }

        static SpaceFixResult notFixed() {
            return new SpaceFixResult(false, null, null);
        }
    }

}
