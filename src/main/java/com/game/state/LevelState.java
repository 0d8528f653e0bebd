/*
 * A static hand-off of the chosen level index between the views and the engine.
 */
package com.game.state;

/** The chosen level, an index into LevelTable.levelIds, until the engine takes it. */
public class LevelState {
  public static int selectedIndex = 0;
  public static boolean selectionPending = false;
}
