/*
 * Two-button confirmation dialog whose texts and callbacks come from different places. newInstance
 * puts the button labels, title and message into the argument Bundle, which the framework keeps
 * when it recreates the fragment. The callbacks are plain fields set through the setters and are
 * not saved, so in a recreated fragment they are null and the buttons do nothing. YesClickListener
 * and NoClickListener route clicks to callYes and callNo.
 */
package it.zalbelia.matchapp.a;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import it.zalbelia.matchapp.LetterSpacingButton;
import it.zalbelia.matchapp.LetterSpacingTextView;
import it.zalbelia.matchapp.R;

import java.util.concurrent.Callable;

public class YesNoDialog extends DialogFragment {

    /**
     * Not kept in the arguments, so they must be set again on each new instance; null means the
     * button has no effect.
     */
    private Callable<Void> yesCallback, noCallback;

    /**
     * The keys "yes", "no", "title" and "message" must match the ones onCreateView reads back from
     * the arguments.
     */
    public static YesNoDialog newInstance(final String yes, final String no, final String title, final String message) {
        final YesNoDialog fragment = new YesNoDialog();
        final Bundle args = new Bundle();
        args.putString("yes", yes);
        args.putString("no", no);
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
        // The user cannot dismiss the dialog with back or an outside tap, so only the two buttons
        // can act on it.
        this.setCancelable(false);
    }

    /**
     * Does nothing when no callback is set; an exception from the callback goes to
     * YesClickListener, which prints it.
     */
    public void callYes() throws Exception {
        if (yesCallback != null) {
            yesCallback.call();
        }
    }

    /**
     * Does nothing when no callback is set; an exception from the callback goes to
     * NoClickListener, which prints it.
     */
    public void callNo() throws Exception {
        if (noCallback != null) {
            noCallback.call();
        }
    }

    public void setYesCallback(Callable<Void> yesCallback) {
        this.yesCallback = yesCallback;
    }

    public void setNoCallback(Callable<Void> noCallback) {
        this.noCallback = noCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_yes_no_dialog, container);
        final LetterSpacingTextView lblTitle = (LetterSpacingTextView) rootView.findViewById(R.id.lblTitle);
        final LetterSpacingTextView lblMessage = (LetterSpacingTextView) rootView.findViewById(R.id.lblMessage);
        final LetterSpacingButton cmdNo = (LetterSpacingButton) rootView.findViewById(R.id.cmdNo);
        final LetterSpacingButton cmdYes = (LetterSpacingButton) rootView.findViewById(R.id.cmdYes);
        cmdYes.setOnClickListener(new YesClickListener(this));
        cmdNo.setOnClickListener(new NoClickListener(this));
        // getArguments is null if the fragment was made without newInstance, and that would throw
        // here.
        lblTitle.setText(getArguments().getString("title"));
        lblMessage.setText(getArguments().getString("message"));
        cmdNo.setText(getArguments().getString("no"));
        cmdYes.setText(getArguments().getString("yes"));
        // Must run before the dialog's window gets its content, which happens after this method
        // returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }
}
