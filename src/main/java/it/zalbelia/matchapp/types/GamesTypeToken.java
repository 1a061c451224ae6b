/*
 * Captures the generic type so Gson can rebuild stored games as a CopyOnWriteArrayList of Game.
 */
package it.zalbelia.matchapp.types;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("serial")
class GamesTypeToken extends TypeToken<CopyOnWriteArrayList<Game>> { }
