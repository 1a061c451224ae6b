/*
 * Gson type token that keeps the full generic type ArrayList<Friend>, so a JSON array is parsed
 * into Friend objects.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;

import com.google.gson.reflect.TypeToken;

import it.zalbelia.matchapp.types.Friend;

import java.util.ArrayList;

class FriendListTypeToken extends TypeToken<ArrayList<Friend>> {
    final BroadcastReceiver owner;

    FriendListTypeToken(BroadcastReceiver receiver) {
        super();
        this.owner = receiver;
    }
}
