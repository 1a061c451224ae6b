package it.zalbelia.matchapp.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Queue of pending requests kept as JSON in shared preferences, so they survive restarts and can
 * be replayed by flush().
 */
public class ServiceQueueManager {

	private static ArrayList<Request> requests;

	public static void addRequest(Request request) {
		// Aggiungo in lista la richiesta
		getRequests().add(request);
		// Persisted after every add, so the queued request outlives the process.
		save();
	}

	/**
	 * Recupera l'elenco delle richieste
	 */
	public static ArrayList<Request> getRequests() {

		// Controllo se inizializzata
		if (requests == null) {
			// Loaded lazily on first access; after that the in-memory list is what gets saved.
			final SharedPreferences prefs = MatchApp.getAppContext()
					.getSharedPreferences(
							MatchApp.getAppContext().getString(R.string.prefs),
							Context.MODE_PRIVATE);

			// Recupero le preferenze dell'utente
			String storedJson = prefs.getString(
					"ServiceQueueManager.requests", null);

			// Controllo se inizializzato
			if (storedJson == null || storedJson.equals("null")) {
				// Non inizializzato
				requests = new ArrayList<Request>();
			} else {
				// Inizializzato, restituisco i dati
				final Type collectionType = new TypeToken<ArrayList<Request>>() {
				}.getType();

				// Deserializzo i dati
				requests = AppUtils.buildGson().fromJson(
						storedJson, collectionType);
			}
		}

		// Never null: an absent or "null" stored value yields an empty list.
		return (requests);
	}

	/**
	 * Salva le richieste
	 */
	private static void save() {
		SharedPreferences prefs = MatchApp.getAppContext().getSharedPreferences(
				MatchApp.getAppContext().getString(R.string.prefs),
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		final Type collectionType = new TypeToken<ArrayList<Request>>() {
		}.getType();
		editor.putString("ServiceQueueManager.requests", AppUtils
				.buildGson().toJson(requests, collectionType));
		// commit writes synchronously, on the calling thread.
		editor.commit();
	}

	/**
	 * Riallinea le richieste al server
	 */
	public static void flush() {
		// Controllo se ci sono richieste
		for (Iterator<Request> iterator = getRequests().iterator(); iterator
				.hasNext();) {
			// Recupero la richiesta in cache
			Request request = iterator.next();

			// Stampo l'url di richiesta
			AppUtils.logChunked("QUEUE",
					"Respawing request..." + request.toString());

			// The request is removed before its retriever is built, so one whose class or
			// constructor can't be used is dropped rather than kept.
			try {

				// Rimuovo la richiesta dalla lista se possibile
				iterator.remove();

				// Creo il retriever
				Constructor<?> retrieverConstructor = Class.forName(
						request.getRetrieverClassName()).getDeclaredConstructor(
						ContentValues.class);
				// Lets non-public constructors be used.
				retrieverConstructor.setAccessible(true);

				// Eseguo la richiesta
				Retriever retriever = (Retriever) retrieverConstructor
						.newInstance(request.getParameters());
				retriever.execute(request.getUrl());

			} catch (NoSuchMethodException | ClassNotFoundException
					| InstantiationException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException e) {
			}
		}

		// Salvo
		save();

	}

}
