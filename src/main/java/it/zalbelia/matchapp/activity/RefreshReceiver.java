/*
 * Calls onUpgradeRequired on the target activity when any broadcast arrives; the intent's content
 * is ignored.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {

    final BaseActivity target;

    RefreshReceiver(final BaseActivity target) {
        this.target = target;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        target.onUpgradeRequired();
    }
}
