/*
 * Comparator that sorts Friend objects by username. Any name with a value comes before a null
 * name, and two null names count as equal.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;

import it.zalbelia.matchapp.types.Friend;

import java.util.Comparator;

class FriendUsernameComparator implements Comparator {

    final BroadcastReceiver owner;

    FriendUsernameComparator(BroadcastReceiver owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object object1, Object object2) {
        Friend friend1 = (Friend) object1;
        Friend friend2 = (Friend) object2;
        return compareUsernames(friend1, friend2);
    }

    public int compareUsernames(Friend friend1, Friend friend2) {
        // Example: "anna" against null gives -1, null against "bob" gives 1, and two nulls give 0.
        // With two non-null names, String.compareTo sets a case-sensitive order.
        if (friend1.getUsername() != null && friend2.getUsername() == null) {
            return -1;
        } else if (friend1.getUsername() == null && friend2.getUsername() != null) {
            return 1;
        } else if (friend1.getUsername() == null) {
            return 0;
        }
        return friend1.getUsername().compareTo(friend2.getUsername());
    }

}
