/*
 * Runs its request through DefaultRetriever with no response handling of its own.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;

public class ChallengeRobotRetriever extends DefaultRetriever {

	public ChallengeRobotRetriever(ContentValues params) {
		super(params);
	}
}
