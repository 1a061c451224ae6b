/*
 * Handles the server's reply to a profile update on the image-pack overview. Only a result of "1"
 * does anything, and what it does depends on the pack's unlock type. The loading overlay is faded
 * out in every case.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.types.ImagePack;

class OverviewProfileReceiver extends BroadcastReceiver {

	final ImagePackOverviewActivity activity;

	OverviewProfileReceiver(ImagePackOverviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent must carry a "result" extra, since equals is called on it directly.
		String result = intent.getStringExtra("result");
		if (result.equals("1")) {
			switch (activity.unlockType)
			{
				case ImagePack.UNLOCK_TYPE_FB_LOGIN:
					// For a pack unlocked by Facebook login, the user is told, the screen switches
					// to its unlocked state, and other screens are told which pack ID was unlocked
					// through a local broadcast.
					activity.showToast(String.format(activity.getResources().getString(R.string.image_pack_unlocked), activity.imagePackName));
					activity.showUnlockedState();
						
					Intent unlockedIntent = new Intent("ImagePackUnlocked");
					unlockedIntent.putExtra("imagePackId", activity.imagePackId);
					LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(unlockedIntent);
					break;
				case ImagePack.UNLOCK_TYPE_INVITE_NEW_FRIEND:
					// For a pack unlocked by inviting a new friend, the game-request dialog opens
					// next.
					activity.showGameRequestDialog(null);
					break;
				default:
					break;
			}
		}
		activity.hideLoading();
	}
}
