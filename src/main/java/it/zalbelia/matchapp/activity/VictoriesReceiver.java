/*
 * Parses a JSON victories payload from a broadcast and writes the opponent's and the user's win
 * counts into the two victory labels of the resume screen. Both counts use the same victories
 * format string.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.LetterSpacingTextView;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.types.Victories;

/**
 * This broadcast receiver is triggered as soon as the app receives data on the victories of the current
 * opponents.
 */
class VictoriesReceiver extends BroadcastReceiver {
    final ResumeActivity activity;

    VictoriesReceiver(ResumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String result = intent.getStringExtra("result");
        Gson g = AppUtils.buildGson();

        try {
            // Gson returns null for a null or empty result, so the getter calls below would throw
            // and land in the catch.
            Victories vict = g.fromJson(result, Victories.class);

            LetterSpacingTextView opponentVictories = (LetterSpacingTextView) activity.findViewById(R.id.lblOpponentVictories);
            LetterSpacingTextView userVictories = (LetterSpacingTextView) activity.findViewById(R.id.lblUserVictories);
            // The victories string is formatted with one argument, so a count of 3 fills its
            // placeholder with 3.
            opponentVictories.setText(String.format(activity.getApplicationContext().getResources().getString(R.string.victories), vict.getOpponent()));
            userVictories.setText(String.format(activity.getApplicationContext().getResources().getString(R.string.victories), vict.getUser()));

        } catch (Exception e) {
            /*errors are silently ignored*/
        }
    }
}
