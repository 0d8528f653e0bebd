/*
 * Fills a fixed table of 60 ids with 1 to 60 when the class loads, which gives three full pages of
 * twenty.
 */
package com.game.data;

/**
 * The level ids in play order. An id is page * 20 + n, n being 1 to 20 on the level select
 * page, so the table holds every slot of its pages. What each level contains is not in the source.
 */
public class LevelTable {
  public static int[] levelIds = new int[60];

  static {
    for (int i = 0; i < levelIds.length; i++) {
      // Slot i holds i + 1, so index 25 gives id 26.
      levelIds[i] = i + 1;
    }
  }
}
