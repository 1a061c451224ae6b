/*
 * Receives the Facebook Graph "me" reply and sends the profile to the back end. It collects the
 * profile id, the access token, the email when present, the local user id, the app and OS versions
 * and the environment into ContentValues, then runs a UserRetriever against the retrieveUser URL.
 * A Graph error or a JSON failure is only printed; no dialog is shown and no request is sent.
 */
package it.zalbelia.matchapp.activity;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.os.Build;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.net.UserRetriever;
import it.zalbelia.matchapp.types.User;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileCallback implements GraphRequest.GraphJSONObjectCallback {

    final FacebookLoginCallback callback;
    private final LoginResult loginResult;

    ProfileCallback(FacebookLoginCallback callback, LoginResult loginResult) {
        this.callback = callback;
        this.loginResult = loginResult;
    }

    @Override
    public void onCompleted(final JSONObject jsonObject, final GraphResponse response) {
        // On a Graph error the method prints and returns, so the user sees nothing further from
        // this path.
        if (response.getError() != null) {
            System.out.println("ERROR");
        } else {
            System.out.println("Success");
            try {
                final String jsonresult = String.valueOf(jsonObject);
                System.out.println("JSON Result" + jsonresult);
                // getString throws JSONException if "id" is missing, which skips the request
                // through the catch below.
                final String id = jsonObject.getString("id");
                final ContentValues arguments = new ContentValues();
                arguments.put("id_profile", id);
                arguments.put("token", loginResult.getAccessToken().getToken());

                // The email is optional, because the profile may not include it.
                if (jsonObject.has("email")) {
                    arguments.put("email", jsonObject.getString("email"));
                }

                String appVersion;
                try {
                    // If the package lookup fails, version is still sent, holding null.
                    appVersion = callback.activity.getPackageManager().getPackageInfo(callback.activity.getPackageName(), 0).versionName;
                } catch (final PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    appVersion = null;
                }

                // A user with no local id yet is sent as "-1".
                if (User.getId() != null) {
                    arguments.put("id", Integer.toString(User.getId()));
                } else {
                    arguments.put("id", "-1");
                }

                arguments.put("version", appVersion);
                arguments.put("os_version", Integer.toString(Build.VERSION.SDK_INT));
                arguments.put("environment", callback.activity.getString(R.config.environment));

                AppUtils.logChunked(callback.activity.getString(R.string.app_name), "Starting facebook session...");

                final URL url = AppUtils.buildUrl(R.urls.retrieveUser);
                // The request is built and started here. Its result is not handled in this class.
                new UserRetriever(arguments).execute(url);
            } catch (final JSONException e) {
                e.printStackTrace();

            }
        }
    }
}
