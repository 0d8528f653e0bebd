/*
 * Plays the upgrade and pickup sounds through GameView's sound pool and keeps the pickup stream id
 * so that sound can be stopped. It also holds two shared values that other classes set.
 */
package com.meltalix;

/**
 * Small sound helpers, and the count of levels cleared that opens the fourth plane.
 */
public final class SoundPlayer {
   /** Levels cleared; the fourth plane needs 3. Progress keeps it up to date. */
   public static int count;
   /** The music the game scene starts with (0: the game music). */
   public static int currentSource;
   private static int pickupStream;

   /** An upgrade was bought. Sound slot 9 is played by no other event. */
   public static void playUpgradeSound() {
      GameView.playSoundEvent(8);
   }

   /** The short power-up sound after an item is caught. */
   public static void startPickupEffect() {
      if(GameView.soundOn) {
         // SoundPool.play returns 0 when it fails, and stopPickupEffect treats 0 as nothing to
         // stop.
         pickupStream = GameView.soundPool.play(GameView.soundIds[8], 1.0F, 1.0F, 1, 0, 1.0F);
      }
   }

   public static void stopPickupEffect() {
      if(pickupStream != 0) {
         GameView.soundPool.stop(pickupStream);
         pickupStream = 0;
      }
   }
}
