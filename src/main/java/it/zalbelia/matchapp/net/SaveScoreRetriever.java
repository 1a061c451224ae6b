/*
 * Flags a game as saving for as long as this request runs. The constructor marks it in GamesResume
 * and broadcasts "game-saving" with saving=true. When the request finishes, onPostExecute clears
 * the flag and broadcasts again with saving=false and the reply. Receivers tell games apart by the
 * gameId extra.
 */
package it.zalbelia.matchapp.net;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.types.GamesResume;

public class SaveScoreRetriever extends DefaultRetriever {

	public SaveScoreRetriever(ContentValues params) {
		super(params);

		// id_game must hold an integer string: a missing key or a non-numeric value throws here,
		// before any flag is set.
		int gameId = Integer.valueOf(params.get("id_game").toString());
		GamesResume.setGameAsSaving(gameId, true);
		Intent intent = new Intent("game-saving");
		intent.putExtra("gameId", gameId);
		intent.putExtra("saving", true);
		LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		GamesResume.setGameAsSaving(Integer.valueOf(params.get("id_game")
				.toString()), false);
		Intent intent = new Intent("game-saving");
		intent.putExtra("result", result);
		intent.putExtra("gameId",
				Integer.valueOf(params.get("id_game").toString()));
		intent.putExtra("saving", false);
		LocalBroadcastManager.getInstance(MatchApp.getAppContext()).sendBroadcast(intent);
	}
}
