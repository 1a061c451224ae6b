/*
 * Receiver for the server's reply about a game round. A null reply shows a connection toast and
 * finishes the activity. "-1" reports an interrupted game and "-2" opens the results. Any other
 * text is parsed as round JSON that updates the user's ranking stats and deals the cards.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.types.GlobalRankingHolder;
import it.zalbelia.matchapp.types.RoundInfo;
import it.zalbelia.matchapp.types.User;

class RoundResultReceiver extends BroadcastReceiver {

    final GameActivity activity;

    RoundResultReceiver(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String result = intent.getStringExtra("result");
        if (result != null) {
            // These two codes are checked before parsing, because they are not JSON.
            if (result.equals("-1")) {
                activity.onGameInterrupted();
            } else if (result.equals("-2")) {
                activity.openResults();
            } else {
                // For bot games the game list is reloaded, passing null, before the round is
                // parsed.
                if (activity.game.isAgainstBot()) {
                    AppUtils.retrieveGames(null);
                }

                Gson gson = AppUtils.buildGson();
                try {
                    // Any exception, whether from parsing or from setupCards, shows a connection
                    // error and leaves the activity open.
                    RoundInfo roundInfo = gson.fromJson(result, RoundInfo.class);
                    GlobalRankingHolder globalRankingHolder = roundInfo.getGlobalRankingHolder();
                    // The ranking block is optional. When it is missing, the user's average score
                    // and played count stay as they were.
                    if (globalRankingHolder != null) {
                        User.setAverageScore(globalRankingHolder.getAverageScore());
                        User.setPlayed(globalRankingHolder.getPlayed());
                    }
                    activity.setupCards(roundInfo.getRoundCards(), roundInfo.getRoundIndexes2x(), roundInfo.getRoundIndexes4x());
                } catch (Exception ex) {
                    activity.showConnectionError();
                }
            }
        } else {
            // With no result extra at all, the player sees a toast and the game screen closes.
            activity.showToast(activity.getString(R.string.connection_error));
            activity.finish();
        }
    }

}
