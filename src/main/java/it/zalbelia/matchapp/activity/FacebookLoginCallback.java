/*
 * Turns a finished Facebook login into a profile lookup. On success it sends an asynchronous Graph
 * "me" request with the login's access token and hands the reply to a ProfileCallback, which can
 * reach the activity through this object. Cancel and error both show the same account-information
 * error dialog on the LoginActivity.
 */
package it.zalbelia.matchapp.activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

import it.zalbelia.matchapp.R;

/*
Retrieves the user's Facebook profile and uses it to log the user into the back end.
 */
class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    final LoginActivity activity;

    FacebookLoginCallback(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final LoginResult loginResult) {
        requestProfile(loginResult);
    }

    public void requestProfile(LoginResult loginResult) {
        System.out.println("Success");
        // The LoginResult goes to ProfileCallback along with the reply, because the back-end
        // request needs the access token string as well as the profile JSON.
        final GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new ProfileCallback(this, loginResult));
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        activity.showErrorDialog(activity.getString(R.string.error_unableToRetrieveAccountInformation));
    }

    @Override
    public void onError(final FacebookException exception) {
        activity.showErrorDialog(activity.getString(R.string.error_unableToRetrieveAccountInformation));
    }

}
