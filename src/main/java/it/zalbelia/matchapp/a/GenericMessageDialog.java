/*
 * Shows a frameless message dialog with one OK button that the user cannot cancel. newInstance
 * stores the message and the callback in static fields, which onCreateView and OkClickListener
 * read later. The fields are static, so all instances share them and the most recent newInstance
 * call decides what every dialog shows and runs.
 */
package it.zalbelia.matchapp.a;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.FontConfig;
import it.zalbelia.matchapp.LetterSpacingButton;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.TypefaceCache;

import java.util.concurrent.Callable;

public class GenericMessageDialog extends DialogFragment {

    /**
     * Static rather than kept in the fragment's arguments, so it is shared by every instance and
     * is not tied to one dialog.
     */
    public static String message;
    /**
     * Read by OkClickListener when OK is pressed; null means there is no callback to run.
     */
    static Callable<Void> callback;

    public static GenericMessageDialog newInstance(final String message, final Callable<Void> task) {
        callback = task;
        final GenericMessageDialog fragment = new GenericMessageDialog();
        GenericMessageDialog.message = message;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because the dialog and its window exist by onActivityCreated.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
        // Back presses and taps outside do not close the dialog, so OK is the only way to leave
        // it.
        this.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        // The font path comes from the shared font configuration, and the typeface cache avoids
        // loading the same file again.
        final Typeface typeface = TypefaceCache.loadTypeface(getDialog().getContext(), FontConfig.getInstance().getFontPath());
        final View rootView = inflater.inflate(R.layout.fragment_generic_message, container);
        final TextView lbl = (TextView) rootView.findViewById(R.id.lblMessage);
        lbl.setText(message);
        final LetterSpacingButton cmdOk = (LetterSpacingButton) rootView.findViewById(R.id.cmdOk);
        cmdOk.setOnClickListener(new OkClickListener(this));
        AppUtils.setTypeface(lbl, typeface);
        AppUtils.setTypeface(cmdOk, typeface);
        // Must run before the dialog's window receives its content, which happens after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }
}
