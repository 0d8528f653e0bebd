/*
 * Copies the game's saved state between the static fields of several screens and one preferences
 * file, as a flat set of keys. load fills those fields, with defaults on a fresh install, and save
 * writes them all back in one commit; both then recount cleared levels into SoundPlayer.count.
 * Bombs pass through lives: load copies it into GameScene.rightLives, and save first takes it back
 * from there.
 */
package com.meltalix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's progress, kept in the SharedPreferences file "progress": planes, upgrades, money,
 * charges, levels, achievements, the daily streak, the tutorial flag and the open menu rows.
 */
public final class Progress {
   /** The furthest level that may be played, 1 to 12. */
   public static int unlockedLevel = 1;
   /** The saved count of the right (bomb) button; a round starts with it in GameScene.rightLives. */
   public static int lives = 3;
   /** Set while a level runs from the stage map, the path with the tutorial. */
   public static boolean challengeMode;
   /** Finished beams per plane type, up to 3 each (achievement 9). */
   public static int[] finishedBeams = new int[4];

   /**
    * MainActivity.context must already be set, so this works only after onCreate.
    */
   private static SharedPreferences preferences() {
      return MainActivity.context.getSharedPreferences("progress", Context.MODE_PRIVATE);
   }

   public static void load() {
      SharedPreferences p = preferences();
      int i;
      // Array lengths decide how many keys are read, so an array that has grown reads its new keys
      // as their defaults.
      for(i = 0; i < MenuView.unlocked.length; ++i) {
         MenuView.unlocked[i] = p.getBoolean("plane" + i, false);
      }
      for(i = 0; i < UpgradeScreen.upgradeLevels.length; ++i) {
         UpgradeScreen.upgradeLevels[i] = p.getInt("upgrade" + i, 0);
      }
      // Money is stored under the key "money" but is held in GameScene.distance.
      GameScene.distance = p.getFloat("money", 0.0F);
      // Defaults are 3 bombs, 3 left-button charges, maxStage 3, level 1 and unlocked level 1.
      lives = p.getInt("lives", 3);
      GameScene.rightLives = lives;
      GameScene.leftLives = p.getInt("leftLives", 3);
      GameScene.maxStage = p.getInt("maxStage", 3);
      unlockedLevel = p.getInt("unlockedLevel", 1);
      GameScene.level = p.getInt("level", 1);
      for(i = 0; i < ShopScreen.levelStates.length; ++i) {
         ShopScreen.levelStates[i] = p.getInt("levelState" + i, 0);
      }
      for(i = 0; i < finishedBeams.length; ++i) {
         finishedBeams[i] = p.getInt("beams" + i, 0);
      }
      for(i = 0; i < Achievements.unlocked.length; ++i) {
         Achievements.unlocked[i] = p.getBoolean("achievement" + i, false);
      }
      DailyCalendar.streak = p.getInt("streak", 0);
      DailyCalendar.lastDay = p.getInt("lastDay", 0);
      // A missing flag means the tutorial is still on.
      MainActivity.tutorialEnabled = p.getBoolean("tutorial", true);
      for(i = 0; i < MenuScreen.slotOpen.length; ++i) {
         MenuScreen.slotOpen[i] = p.getBoolean("row" + i, false);
      }
      countCleared();
   }

   /** SoundPlayer.count is the number of levels cleared. */
   private static void countCleared() {
      // Sums the level states, so with each state 0 or 1, three won levels give 3.
      SoundPlayer.count = 0;
      for(int i = 0; i < ShopScreen.levelStates.length; ++i) {
         SoundPlayer.count += ShopScreen.levelStates[i];
      }
   }

   public static void save() {
      // Takes the current bomb count first, so the saved "lives" is the count in play.
      refresh();
      SharedPreferences.Editor e = preferences().edit();
      int i;
      for(i = 0; i < MenuView.unlocked.length; ++i) {
         e.putBoolean("plane" + i, MenuView.unlocked[i]);
      }
      for(i = 0; i < UpgradeScreen.upgradeLevels.length; ++i) {
         e.putInt("upgrade" + i, UpgradeScreen.upgradeLevels[i]);
      }
      e.putFloat("money", GameScene.distance);
      e.putInt("lives", lives);
      e.putInt("leftLives", GameScene.leftLives);
      e.putInt("maxStage", GameScene.maxStage);
      e.putInt("unlockedLevel", unlockedLevel);
      e.putInt("level", GameScene.level);
      for(i = 0; i < ShopScreen.levelStates.length; ++i) {
         e.putInt("levelState" + i, ShopScreen.levelStates[i]);
      }
      for(i = 0; i < finishedBeams.length; ++i) {
         e.putInt("beams" + i, finishedBeams[i]);
      }
      for(i = 0; i < Achievements.unlocked.length; ++i) {
         e.putBoolean("achievement" + i, Achievements.unlocked[i]);
      }
      e.putInt("streak", DailyCalendar.streak);
      e.putInt("lastDay", DailyCalendar.lastDay);
      e.putBoolean("tutorial", MainActivity.tutorialEnabled);
      for(i = 0; i < MenuScreen.slotOpen.length; ++i) {
         e.putBoolean("row" + i, MenuScreen.slotOpen[i]);
      }
      // commit writes synchronously, so the calling thread waits until the file is written.
      e.commit();
      // Recounting here lets a level won just before saving count at once.
      countCleared();
   }

   /** Takes the bomb count the game has now (after play, rewards or a purchase) as the saved one. */
   public static void refresh() {
      lives = GameScene.rightLives;
   }

   /** The day was checked: the streak and the day are kept. */
   public static void onDayChecked() {
      // Saves the whole state, not only the streak fields.
      save();
   }

   /** The daily reward was taken. */
   public static void onRewardsClosed() {
      save();
   }

   /** The bomb's blast, after the bomb button. */
   public static void playSound() {
      GameView.playSoundEvent(9);
   }
}
