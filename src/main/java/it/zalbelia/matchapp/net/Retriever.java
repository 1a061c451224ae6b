/*
 * Lets ServiceQueueManager run a rebuilt retriever through execute; respawn takes a cooldown in
 * milliseconds.
 */
package it.zalbelia.matchapp.net;

import android.os.AsyncTask;

import java.net.URL;

public interface Retriever {
	/**
	 * Interfaccia per retriever
	 */

	public AsyncTask<URL, String, String> execute(URL... url);

	public void respawn(int cooldownMilliseconds);
}
