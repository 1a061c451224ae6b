package it.zalbelia.matchapp.activity;

import android.view.View;
import android.widget.AdapterView;

import it.zalbelia.matchapp.R;

/**
 * Challenges the selected friend; the user's own row has no id tag and is ignored.
 */
class FriendsItemClickListener implements AdapterView.OnItemClickListener {

    final FriendsActivity activity;

    FriendsItemClickListener(final FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (view.getTag(R.string.id) != null) {
            final String username = (String) view.getTag(R.string.username);
            final int userId = Integer.valueOf(view.getTag(R.string.id).toString());

            activity.confirmGameInvitation(userId, username, null);
        }
    }
}
