package it.zalbelia.matchapp.activity;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Drops every character that is not a letter or digit and lowercases the characters it keeps.
 */
class LowercaseAlphanumericFilter implements InputFilter {
    final UsernameActivity activity;

    LowercaseAlphanumericFilter(UsernameActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean keepOriginal = true;
        StringBuilder sb = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isValidChar(c))
                sb.append(String.valueOf(c).toLowerCase());
            else
                keepOriginal = false;
        }
        // Null keeps the source exactly as typed. A replacement is built only when at least one
        // character was dropped or lowercased, e.g. "AB-1" becomes "ab1" and "Ab" becomes "ab".
        if (keepOriginal && sb.toString().contentEquals(source.subSequence(start, end)))
            return null;
        else {
            // Spans are carried over to the replacement when the source has any.
            if (source instanceof Spanned) {
                SpannableString sp = new SpannableString(sb);
                TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
                return sp;
            } else {
                return sb;
            }
        }
    }

    private boolean isValidChar(char c) {
        // isLetterOrDigit also accepts non-ASCII Unicode letters and digits.
        return Character.isLetterOrDigit(c);
    }
}
