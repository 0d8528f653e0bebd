/*
 * Holds two static start coordinates plus load, which only hands off to
 * UpgradeScreen.applyUpgradeStats and must run before the level is built.
 */
package com.meltalix;

/**
 * The player's plane as a level starts: the plane select screen resets its offset and loads the
 * bought upgrades into the game's tuning before the level is loaded.
 */
public final class PlayerStats {
   public static float posX;
   public static float posY;

   public static void load() {
      UpgradeScreen.applyUpgradeStats();
   }
}
