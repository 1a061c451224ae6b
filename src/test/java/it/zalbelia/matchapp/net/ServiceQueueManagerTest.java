/*
 * Starts a session for a stored user, then queues two updateReceivesRating requests: one with
 * DefaultRetriever and one naming a class that does not exist. It nulls the static requests field
 * by reflection so the next access reloads the queue from storage. A flush must apply the valid
 * request on the server and leave an empty queue, and a second flush must send nothing more.
 */
package it.zalbelia.matchapp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.lang.reflect.Field;

import org.junit.Test;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.JobTest;
import it.zalbelia.matchapp.R;

/** The retry queue: a queued request outlives the process and flush replays it once; one that cannot be rebuilt is dropped. */
public class ServiceQueueManagerTest extends JobTest {

	@Test
	public void aQueuedRequestSurvivesARestartAndIsReplayedOnce() throws Exception {
		// The queue is static and can hold requests from earlier tests, so it starts empty.
		ServiceQueueManager.getRequests().clear();
		int ann = storedUser("ann@example.com", "ann");
		ContentValues session = new ContentValues();
		session.put("id", Integer.toString(ann));
		new StartSessionRetriever(session).execute(AppUtils.buildUrl(R.urls.startSession));
		waitFor(() -> server.hits("startSession") == 1);
		// Resetting the flag to false makes the replayed request's effect visible.
		server.user(ann).receivesRating = false;

		ContentValues values = new ContentValues();
		values.put("receives_rating", "1");
		ServiceQueueManager.addRequest(new Request(AppUtils.buildUrl(R.urls.updateReceivesRating), DefaultRetriever.class.getName(), values));
		// This retriever class name resolves to nothing, and the test expects that request to be
		// dropped.
		ServiceQueueManager.addRequest(new Request(AppUtils.buildUrl(R.urls.updateReceivesRating), "it.zalbelia.matchapp.net.Missing", values));
		Field requests = ServiceQueueManager.class.getDeclaredField("requests");
		requests.setAccessible(true);
		requests.set(null, null); // a new process reads the queue back from the preferences

		ServiceQueueManager.flush();
		waitFor(() -> server.user(ann).receivesRating);
		requests.set(null, null);
		assertTrue(ServiceQueueManager.getRequests().isEmpty());
		ServiceQueueManager.flush();
		Thread.sleep(300);
		// After 300 ms the server must still count only one updateReceivesRating hit.
		assertEquals(1, server.hits("updateReceivesRating"));
	}
}
