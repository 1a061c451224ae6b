/*
 * Starts a game invitation to the player in the clicked ranking row.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;
import android.widget.AdapterView;

import it.zalbelia.matchapp.R;

/**
 * Challenges the selected player
 */
class RankItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final BaseActivity activity;

    RankItemClickListener(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Rows without an id tag, such as headers, are ignored.
        if (view.getTag(R.string.id) != null) {
            final String username = (String) view.getTag(R.string.username);
            // The id tag is converted through toString, so a String or an Integer tag both work.
            // Non-numeric text throws NumberFormatException.
            final int userId = Integer.valueOf(view.getTag(R.string.id).toString());

            activity.confirmGameInvitation(userId, username, null);
        }
    }
}
