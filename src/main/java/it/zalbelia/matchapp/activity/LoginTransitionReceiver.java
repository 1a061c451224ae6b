/*
 * Moves the login screen to its next step. It removes the shared login fragment with a slide-left
 * animation, then shows either the other-login fragment or the account fragment, as chosen by the
 * broadcast's "result" extra.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import it.zalbelia.matchapp.R;

/**
 * Hides the login fragment and shows the next login panel
 */
class LoginTransitionReceiver extends BroadcastReceiver {

    final LoginActivity activity;

    LoginTransitionReceiver(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String panel = intent.getStringExtra("result");

        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
        // loginFragment is a static field on LoginActivity, so the same instance is removed
        // whichever activity object receives this.
        ft.remove(LoginActivity.loginFragment);
        ft.commit();

        // Only the exact string "0" selects the other-login fragment; any other value shows the
        // account fragment. A missing extra makes equals throw.
        if (panel.equals("0")) {
            activity.showOtherLoginFragment();
        } else {
            activity.showAccountFragment();
        }
    }
    
}
