/*
 * Handles taps on the image-pack list. It reads the pack's data from tags stored on the row view.
 * An unlocked pack either sets this pack for the current game's active round or opens its
 * overview, depending on the screen's click mode. A locked pack always opens the overview, so the
 * user can see how to unlock it.
 */
package it.zalbelia.matchapp.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.Constants;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.net.ImagePackSetter;
import it.zalbelia.matchapp.types.GamesResume;

class ImagePackClickListener implements AdapterView.OnItemClickListener {

	final ImagePacksActivity activity;

	ImagePackClickListener(ImagePacksActivity activity) {
		this.activity = activity;		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// The id and unlock_type tags must hold numeric text, or Integer.valueOf throws
		// NumberFormatException; the unlock_first_previous_element tag is optional and stays null
		// when absent.
		int imagePackId = Integer.valueOf(v.getTag(R.string.id).toString());
		String imagePackName = v.getTag(R.string.name).toString();
		String isImagePackUnlocked = v.getTag(R.string.unlocked).toString();
		int unlockType = Integer.valueOf(v.getTag(R.string.unlock_type).toString());
		String previousElementName = null;
		if (v.getTag(R.string.unlock_first_previous_element) != null) {
			previousElementName = v.getTag(R.string.unlock_first_previous_element).toString();
		}

		// Only the text "true", in any case, counts as unlocked; any other tag value takes the
		// locked branch.
		if (Boolean.parseBoolean(isImagePackUnlocked)) {

			// With a click mode other than these two, a tap on an unlocked pack does nothing.
			switch (activity.clickAction) {
				case Constants.VIEW_MODE_GAMES:
					// Fades in the loading overlay while the server call runs; the game's active
					// round is sent too, so the choice applies to that round.
					activity.onValueChanged(true);							

					ContentValues vals = new ContentValues();
					vals.put("id_game", Integer.toString(activity.gameId));
					vals.put("id_image_pack", Integer.toString(imagePackId));
					vals.put("round", Integer.toString(GamesResume.getGame(activity.gameId).getActiveRound()));

					new ImagePackSetter(vals).execute(AppUtils.buildUrl(R.urls.setImagePack));							
					break;							
				case Constants.VIEW_MODE_VIEWS:
					Intent intent = new Intent(activity, ImagePackOverviewActivity.class);

					Bundle extras = new Bundle();
					extras.putInt("imagePackId", imagePackId);
					extras.putString("imagePackName", imagePackName);
					extras.putString("isImagePackUnlocked", isImagePackUnlocked);
					extras.putInt("unlockType", unlockType);					
					extras.putString("previousElementName", previousElementName);
					intent.putExtras(extras);
					activity.startActivity(intent);
					break;
			}
		}
		else {

			Intent intent = new Intent(activity, ImagePackOverviewActivity.class);

			Bundle extras = new Bundle();
			extras.putInt("imagePackId", imagePackId);
			extras.putString("imagePackName", imagePackName);
			extras.putString("isImagePackUnlocked", isImagePackUnlocked);
			extras.putInt("unlockType", unlockType);		
			extras.putString("previousElementName", previousElementName);
			intent.putExtras(extras);
			activity.startActivity(intent);
		}
	}
}
