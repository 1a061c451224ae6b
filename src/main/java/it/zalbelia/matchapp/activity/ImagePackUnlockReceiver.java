/*
 * Marks an image pack as unlocked in the ImagePacksActivity list and refreshes the list.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.zalbelia.matchapp.types.ImagePack;

/**
 * Handles iconset unlocking
 */
class ImagePackUnlockReceiver extends BroadcastReceiver {

    final ImagePacksActivity activity;

    ImagePackUnlockReceiver(final ImagePacksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which matches a pack only if one has id -1.
        final Integer imagePackId = intent.getIntExtra("imagePackId", -1);
        // imagePackId won't ever be null, but we do the check anyway
        if (imagePackId != null) {
            for (final ImagePack pack : activity.imagePacks) {
                // The Integer is unboxed for the comparison. The loop stops at the first pack with
                // that id.
                if (pack.getId() == imagePackId) {
                    pack.setUnlocked(true);
                    break;
                }
            }

            // The adapter is told to redraw even when no pack matched.
            activity.adapter.notifyDataSetChanged();
        }
    }
}
