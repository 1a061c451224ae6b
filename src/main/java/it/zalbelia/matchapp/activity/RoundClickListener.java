package it.zalbelia.matchapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import it.zalbelia.matchapp.Constants;

class RoundClickListener implements View.OnClickListener {
    final ResumeActivity activity;

    RoundClickListener(ResumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //invites the user to choose an icon set if there is not one.
        if (activity.game.getIconset(activity.game.getActiveRound()) == null) {
            Intent iota = new Intent(activity.getApplicationContext(), ImagePacksActivity.class);
            Bundle bu = new Bundle();

            bu.putInt("clickAction", Constants.VIEW_MODE_GAMES);
            bu.putInt("gameId", activity.game.getId());
            iota.putExtras(bu);
            activity.startActivity(iota);

        } else {
            Intent iota = new Intent(activity, GameActivity.class);
            Bundle bu = new Bundle();
            // The game screen receives the id under "game", not under "gameId" as in the branch
            // above.
            bu.putInt("game", activity.game.getId());
            iota.putExtras(bu);
            activity.startActivity(iota);
        }
    }
}
