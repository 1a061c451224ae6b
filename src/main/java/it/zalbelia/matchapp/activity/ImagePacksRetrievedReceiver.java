/*
 * Receives the image-pack list from the server. It parses the "result" JSON into the activity's
 * imagePacks, then builds the list.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;

import java.lang.reflect.Type;

class ImagePacksRetrievedReceiver extends BroadcastReceiver {

	final ImagePacksActivity activity;

	ImagePacksRetrievedReceiver(ImagePacksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String response = intent.getStringExtra("result");
				
		Gson gson = AppUtils.buildGson();

		// Gson needs the full generic type to build ImagePack items; with a raw List it would
		// produce maps instead.
		Type listType = new ImagePackListType(this).getType();
	
		// An exception from the parse or from setupList shows the server-connection error dialog.
		try {
			activity.imagePacks = gson.fromJson(response, listType);	
			activity.setupList();
		}
		catch (Exception ex) {
			activity.showErrorDialog(activity.getApplication().getResources().getString(R.string.error_server_connection));
		}
	}
}
