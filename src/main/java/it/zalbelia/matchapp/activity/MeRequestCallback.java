/*
 * Handles the reply to the user-profile request. A graph error shows the no-connection dialog;
 * otherwise the overlay fades in and the Facebook user ID is sent as the profile ID.
 */
package it.zalbelia.matchapp.activity;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import it.zalbelia.matchapp.R;

import org.json.JSONObject;

class MeRequestCallback implements GraphRequest.GraphJSONObjectCallback {

	final LoginCallback parent;

	MeRequestCallback(LoginCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onCompleted(JSONObject object, GraphResponse response) {			
		if (response.getError() != null) {
			parent.activity.showErrorDialog(parent.activity.getString(R.string.error_no_internet_connection));
		}
		else {		
			parent.activity.onValueChanged(true);
			parent.activity.updateProfileId();				
		}				
	}
}
