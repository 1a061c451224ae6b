/*
 * Handles a tap on a Facebook friend row by reading tags stored on the row view. A friend who
 * already has a username is offered a game invitation through confirmGameInvitation; otherwise
 * only the Facebook id is gathered.
 */
package it.zalbelia.matchapp.activity;

import android.view.View;
import android.widget.AdapterView;

import it.zalbelia.matchapp.R;

import java.util.ArrayList;
import java.util.List;

class FacebookFriendClickListener implements AdapterView.OnItemClickListener {
    final FacebookFriendsActivity activity;

    FacebookFriendClickListener(FacebookFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String username = (String) view.getTag(R.string.username);
        // Each row must carry id_profile and name tags, because toString is called on them
        // directly.
        String facebookId = view.getTag(R.string.id_profile).toString();

        String name = view.getTag(R.string.name).toString();

        if (username != null) {
            // The id tag is parsed from its string form, so a non-numeric tag throws
            // NumberFormatException.
            int id_user = Integer.valueOf(view.getTag(R.string.id).toString());
            activity.confirmGameInvitation(id_user, name, null);

        } else {
            //no username yet: only the Facebook id is collected
            List<String> requestedIds = new ArrayList<String>();
            requestedIds.add(facebookId);
        }

    }
}
