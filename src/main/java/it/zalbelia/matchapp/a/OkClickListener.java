/*
 * Handles the OK button of GenericMessageDialog by notifying the host activity and then running
 * the dialog's static callback if one is set.
 */
package it.zalbelia.matchapp.a;

import android.view.View;

import it.zalbelia.matchapp.activity.BaseActivity;

import java.util.concurrent.Callable;

class OkClickListener implements View.OnClickListener {

    final GenericMessageDialog dialog;
    OkClickListener(GenericMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The host must be a BaseActivity or this cast throws.
        final BaseActivity baseActivity = (BaseActivity) dialog.getActivity();
        // getActivity is null once the fragment is detached, and in that case the click does
        // nothing.
        if(baseActivity != null) {
            baseActivity.onDialogDismissed(dialog);
            final Callable<Void> callback = GenericMessageDialog.callback;
            // When no callback is set, onDialogDismissed is called a second time instead.
            if(callback != null) {
                try {
                    callback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else baseActivity.onDialogDismissed(dialog);
        }
    }
}
