/*
 * Base AsyncTask for the server calls. The constructor keeps the parameters and installs one
 * shared CookieManager as the default handler. doInBackground POSTs the parameters form-encoded
 * (or does a plain GET when they are null) to the first URL and passes the body through
 * processData, and onPostExecute logs it. A network failure is published as progress and cancels
 * the task; onCancelled then queues a Request with ServiceQueueManager and broadcasts an error
 * toast, unless stopExecution caused the cancel. respawn rebuilds the same subclass by reflection
 * to retry.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Type arguments: URL inputs, String progress (exception message, partial body) and String result.
 */
public class DefaultRetriever extends AsyncTask<URL, String, String> implements Retriever {
	
	/**
	 * Cookie manager to be used every time
	 */
	private static CookieManager cookieManager;

	/**
	 * Parameters to send to server
	 */
	protected ContentValues params;
	
	/**
	 * Urls which were used for this retriever
	 */
	protected URL[] urls;
	
	/**
	 * Last exception found
	 */
	private Exception lastException = null;

	protected boolean cancelled;
	
	/**
	 * Flag set when execution was stopped on purpose,
	 * so the request is not moved to the queue
	 */
	private boolean forcedStopExecution;
		
	public DefaultRetriever(ContentValues params) {
		this.params = params;
		// Created by the first retriever and shared by every later one, so cookies from earlier
		// responses go out with later requests.
		if (cookieManager == null) {
			cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		}
		// Set again on each construction so HttpURLConnection keeps using this store.
		CookieHandler.setDefault(cookieManager);
		
		String paramsString = "no parameters";
		if (params != null) {
			paramsString = params.toString();
		}
		// Logged at construction, before execute, so even a retriever that never runs appears in
		// the log.
		AppUtils.logChunked("CLIENT_REQUEST", getClass().getName() + ": " + paramsString);
	}
	
	/**
	 * Subclass hook, run on the background thread with a non-null body; whatever it returns
	 * becomes the result passed to onPostExecute.
	 */
	protected String processData(String result) {
		// Returns the result
		return result;
	}

	@Override
	protected String doInBackground(URL... params) {

		String result = null;

		try {

			// Store url in order to keep reference for potential
			// queue
			urls = params;
			
			// Get data from given url
			AppUtils.logChunked("CLIENT_REQUEST", params[0].toString());
			// Only the first URL is requested; the whole array is kept in urls for queueing and
			// respawn.
			result = getData(params[0], this.params);

			// Abort if cancelled 
			if (isCancelled()) {
				// getData cancels the task itself on any network exception, so this is the usual
				// failure exit; onCancelled then runs instead of onPostExecute.
				AppUtils.logChunked("CLIENT_REQUEST", "Cancelled!");
				return result;
			}

			// Process data if present,
			// otherwise return raw data
			if (result != null) {
				// If processData throws, the exception is stored in lastException and the
				// unprocessed body is still returned.
				result = processData(result);
			} else {
				AppUtils.logChunked("SERVER_RESPONSE", "null");
			}

		} catch (Exception ex) {
			lastException = ex;
		}

		return result;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// getData publishes exactly two values: the exception message and the body read before the
		// failure.
		if (values[0] != null) {
			AppUtils.logChunked("NETWORK_EXCEPTION", values[0]);
		}
		if (values[1] != null) {
			AppUtils.logChunked("NETWORK_EXCEPTION_RESPONSE", values[1]);
		}
	}
	
	private void showNetworkProblemsToast() {
		Intent intent = new Intent("show-message-dialog");
		intent.putExtra("message", MatchApp.getAppContext().getString(R.string.error_server_connection));
		intent.putExtra("toast", true);
		LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
	}

	private String getData(URL url, ContentValues params) {

		StringBuilder response = new StringBuilder();
		HttpURLConnection conn = null;
		
		// Used both as the cookie domain and as the URI the cookie is stored under; a malformed
		// value throws in new URI, which takes the catch path below.
		String baseUrl = MatchApp.getAppContext().getResources().getString(R.urls.base_url);

		try {
			
			// Always add "en" language cookie
			HttpCookie cookie = new HttpCookie("lang", "en");
			cookie.setDomain(baseUrl);
			cookie.setPath("/");
			cookie.setVersion(0);
			cookieManager.getCookieStore().add(new URI(baseUrl+"/"), cookie);

			try {
				conn = (HttpURLConnection) url.openConnection();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			
			// Timeouts in milliseconds: 15 s to connect, 10 s between reads. Exceeding either
			// throws and cancels the task.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			
			// Non-null params turn the request into a form POST; with null params the connection
			// stays a default GET.
			if (params != null) {

				try {
					conn.setRequestMethod("POST");
				} catch (ProtocolException e) {
					e.printStackTrace();
				}
				conn.setDoInput(true);
				conn.setDoOutput(true);

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,
						"UTF-8"));
				// Produces, for example, email=a%40b.com&version=1.0, in whatever order valueSet
				// iterates.
				writer.write(getQuery(params));
				writer.flush();
				writer.close();
				os.close();
				
				conn.connect();

			}

			// Retrieve data
			BufferedInputStream in = new BufferedInputStream(
					conn.getInputStream());
			// Decoded with the platform default charset; lines are joined without separators, so
			// newlines in the body are dropped.
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String line;

			while ((line = br.readLine()) != null) {
				response.append(line);
			}

		} catch (Exception ex) {
			
			ex.printStackTrace();
			// Hands the message and any partial body to onProgressUpdate for logging on the UI
			// thread.
			publishProgress(ex.getMessage(), response.toString());
			// cancel(false) marks the task cancelled without interrupting it, so doInBackground
			// returns early and onCancelled replaces onPostExecute.
			cancel(false);			

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return response.toString();

	}
	
	/**
	 * For intentional aborts: the flag makes onCancelled skip queueing and the toast, and
	 * cancel(true) may interrupt the running request.
	 */
	public void stopExecution() {
		// Set forced stop
		forcedStopExecution = true;
		// Stop execution
		this.cancel(true);
	}
	
	@Override
	protected void onCancelled() {
		// A cancellation not caused by stopExecution counts as a network failure; the request is
		// saved for retry from urls[0], which doInBackground set, plus the class name and params.
		if (!forcedStopExecution) {
			AppUtils.logChunked("NETWORK", "Network exception, moving to queue...");
			showNetworkProblemsToast();
			ServiceQueueManager.addRequest(new Request(urls[0], getClass().getName(), params));
		} else {
			params = null;
		}
		super.onCancelled();
	}

	/**
	 * Joins URL-encoded key=value pairs with "&", e.g. {email: "a b"} gives email=a+b; each value
	 * goes through toString, so a null value throws NullPointerException.
	 */
	private String getQuery(ContentValues params)
			throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		@SuppressWarnings("rawtypes")
		Iterator it = params.valueSet().iterator();
		while (it.hasNext()) {
			if (first)
				first = false;
			else
				result.append("&");
			// i need to call it.next() to get a Map.Entry
			Map.Entry e = (Map.Entry) it.next();
			String key = e.getKey().toString();
			String value = e.getValue().toString();
			result.append(URLEncoder.encode(key, "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(value, "UTF-8"));
		}

		return result.toString();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the UI thread; subclasses call super first, so the response is logged before
		// their own handling.
		AppUtils.logChunked("SERVER_RESPONSE", result);
	}

	/**
	 * Retries after delay milliseconds by building a fresh instance of the runtime subclass,
	 * because a single AsyncTask can be executed only once.
	 */
	@Override
	public void respawn(int delay) {

		final DefaultRetriever retriever = this;

		Runnable r = new Runnable() {
			@Override
			public void run() {

				Constructor<?> constructor;
				try {
					// Needs a constructor declared on the subclass itself that takes exactly one
					// ContentValues argument.
					constructor = retriever.getClass()
							.getDeclaredConstructor(ContentValues.class);
					constructor.setAccessible(true);
					// params and urls are the old instance's fields, and construction failures
					// are ignored.
					Retriever respawned = (Retriever) constructor.newInstance(
							params);
					respawned.execute(urls);
				} catch (NoSuchMethodException | InstantiationException
						| IllegalAccessException | IllegalArgumentException
						| InvocationTargetException e) {
				}

			}
		};

		// new Handler() binds to the calling thread's Looper, so respawn must be called from a
		// thread that has one, such as the main thread.
		new Handler().postDelayed(r, delay);

	}

}
