/*
 * Input filter that lowercases inserted text. It scans the inserted range, and at the first
 * uppercase character it returns the whole range lowercased, copying spans when the source is
 * Spanned. With no uppercase character it returns null, which keeps the input as typed.
 */
package it.zalbelia.matchapp.activity;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

class LowercaseInputFilter implements InputFilter {
    final UsernameActivity activity;

    LowercaseInputFilter(UsernameActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (Character.isUpperCase(source.charAt(i))) {
                // Only the range start to end is copied, so pasting "aBc" yields "abc".
                char[] v = new char[end - start];
                TextUtils.getChars(source, start, end, v, 0);
                String s = new String(v).toLowerCase();

                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(s);
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
                    return sp;
                } else {
                    return s;
                }
            }
        }

        return null;
    }
}
