/*
 * Immutable record of one queued server call, holding the URL, the retriever class name and the
 * parameters, which ServiceQueueManager stores through Gson and later replays.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;

import java.net.URL;

/**
 * Rappresenta una richiesta HTTP al server
 */
public class Request {

	// ATTRIBUTES
	private URL url;
	/**
	 * Resolved with Class.forName, so it must be a fully qualified name of a Retriever with a
	 * ContentValues constructor.
	 */
	private String retrieverClassName;
	private ContentValues parameters;

	// METHODS
	public Request(URL url, String retrieverClassName, ContentValues parameters) {
		super();

		this.url = url;
		this.retrieverClassName = retrieverClassName;
		this.parameters = parameters;
	}

	public URL getUrl() {
		return url;
	}

	public String getRetrieverClassName() {
		return retrieverClassName;
	}

	public ContentValues getParameters() {
		return parameters;
	}

}
