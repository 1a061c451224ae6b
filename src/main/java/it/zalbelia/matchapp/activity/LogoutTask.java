/*
 * Logs the user out and restarts the app at the login screen. The steps are: cancel the alarm, log
 * out of Facebook, wipe the app's shared preferences and the cached games resume, start
 * LoginActivity as a new task, then finish the current activity.
 */
package it.zalbelia.matchapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import it.zalbelia.matchapp.Alarm;
import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.types.GamesResume;

import java.util.concurrent.Callable;

class LogoutTask implements Callable<Void> {
    final BaseActivity activity;

    LogoutTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public Void call() {
        return logout();
    }

    public Void logout() {
        //cancel alarm
        Alarm.cancelAlarm();

        AppUtils.logOutFacebook();

        SharedPreferences pref = MatchApp.getAppContext().getSharedPreferences(MatchApp.getAppContext().getString(R.string.prefs), Context.MODE_PRIVATE);
        // commit writes synchronously, so the preferences are already empty when the login screen
        // starts.
        pref.edit().clear().commit();

        GamesResume.clear();

        Intent intent = new Intent(MatchApp.getAppContext(), LoginActivity.class);
        // makeRestartActivityTask builds an intent that clears the existing task, so LoginActivity
        // becomes its root.
        intent = Intent.makeRestartActivityTask(intent.getComponent());
        activity.startActivity(intent);

        activity.finish();
        return null;
    }
}
