package it.zalbelia.matchapp.activity;

import it.zalbelia.matchapp.types.Friend;

import java.util.Comparator;

/**
 * Orders friends from highest to lowest average score. Both scores are cut to int first, so 4.7
 * and 4.2 count as equal.
 */
class FriendScoreComparator implements Comparator<Friend> {
    final FriendsReceiver owner;

    FriendScoreComparator(FriendsReceiver receiver) {
        this.owner = receiver;
    }

    @Override
    public int compare(Friend friend1, final Friend friend2) {
        return friend2.getAverageScore().intValue() - friend1.getAverageScore().intValue();
    }
}
