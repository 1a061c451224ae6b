/*
 * Adds a list of invitations to MainActivity and then updates whether the invitations area is
 * shown.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.zalbelia.matchapp.types.Invitation;

import java.util.ArrayList;

/**
 * Displays the received list of invitations
 */
class InvitationsListReceiver extends BroadcastReceiver {

    final MainActivity activity;

    InvitationsListReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // An unchecked cast: the extra is trusted to hold an ArrayList of Invitation.
        final ArrayList<Invitation> invitations = (ArrayList<Invitation>) intent.getExtras().getSerializable("invitations");
        // A missing "received" extra counts as false. The flag is passed unchanged to
        // addInvitations.
        final boolean received = intent.getBooleanExtra("received", false);
        activity.addInvitations(invitations, received);
        activity.updateInvitationsVisibility();
    }
}
