/*
 * Click handler for the game's active round. When that round has no icon set yet, it opens the
 * image packs screen for this game; otherwise it opens the game screen.
 */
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
            Intent intent = new Intent(activity.getApplicationContext(), ImagePacksActivity.class);
            Bundle bundle = new Bundle();

            // The extras pass games view mode under clickAction and this game's id under gameId.
            bundle.putInt("clickAction", Constants.VIEW_MODE_GAMES);
            bundle.putInt("gameId", activity.game.getId());
            intent.putExtras(bundle);
            activity.startActivity(intent);

        } else {
            Intent intent = new Intent(activity, GameActivity.class);
            Bundle bundle = new Bundle();
            // The game screen reads the id under the key game, not gameId as in the branch above.
            bundle.putInt("game", activity.game.getId());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
