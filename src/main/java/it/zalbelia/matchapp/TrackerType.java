package it.zalbelia.matchapp;

/**
 * Enum values for trackers.
 */
public enum TrackerType {
	/**
	 * Ordinals follow declaration order: APP_TRACKER is 0, GLOBAL_TRACKER 1.
	 */
	APP_TRACKER,
	GLOBAL_TRACKER,
}
