/*
 * Reads the Invitation in the "invitation" extra, removes its panels from MainActivity, then
 * updates whether the invitations area is shown.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.zalbelia.matchapp.types.Invitation;

class InvitationReceiver extends BroadcastReceiver {

    final MainActivity activity;

    InvitationReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Invitation invitation = (Invitation) intent.getExtras().getSerializable("invitation");
        // Removal comes first, so the visibility update sees the panels that are left.
        activity.removeInvitationPanels(invitation);
        activity.updateInvitationsVisibility();
    }
}
