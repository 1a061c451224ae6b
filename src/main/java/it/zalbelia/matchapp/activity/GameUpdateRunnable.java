/*
 * Starts the game clock on the game activity it holds when posted and run.
 */
package it.zalbelia.matchapp.activity;

class GameUpdateRunnable implements Runnable {

	final GameActivity activity;
	
	private final GameActivity game;

	GameUpdateRunnable(GameActivity activity, GameActivity game) {
		this.activity = activity;
		this.game = game;
	}

	@Override
	public void run() {
		game.startTimer();
	}
}
