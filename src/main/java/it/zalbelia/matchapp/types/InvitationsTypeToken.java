/*
 * Captures the generic type so Gson can rebuild stored invitations as a CopyOnWriteArrayList of
 * Invitation.
 */
package it.zalbelia.matchapp.types;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("serial")
class InvitationsTypeToken extends TypeToken<CopyOnWriteArrayList<Invitation>> { }
