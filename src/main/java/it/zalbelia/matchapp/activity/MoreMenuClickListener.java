/*
 * Click handler that calls MoreActivity.selectMenuItem with null; the cast picks the MenuItem
 * overload.
 */
package it.zalbelia.matchapp.activity;

import android.view.MenuItem;
import android.view.View;

class MoreMenuClickListener implements View.OnClickListener {

    final MoreActivity activity;

    MoreMenuClickListener(final MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.selectMenuItem((MenuItem) null);
    }
}
