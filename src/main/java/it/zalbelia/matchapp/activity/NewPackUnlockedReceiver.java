/*
 * Whatever the broadcast holds, shows the new-image-pack-unlocked message through the activity's
 * error dialog.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.zalbelia.matchapp.R;

class NewPackUnlockedReceiver extends BroadcastReceiver {

    final MainActivity activity;

    NewPackUnlockedReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.showErrorDialog(activity.getApplication().getResources().getString(R.string.new_image_pack_unlocked));
    }
}
