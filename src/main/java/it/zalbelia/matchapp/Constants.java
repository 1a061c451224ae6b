package it.zalbelia.matchapp;

/**
 * Constants.
 */
public final class Constants {

  /**
   * view mode : games.
   */
  public static final int VIEW_MODE_GAMES = 0;
  /**
   * view mode : views.
   */
  public static final int VIEW_MODE_VIEWS = 1;

}
