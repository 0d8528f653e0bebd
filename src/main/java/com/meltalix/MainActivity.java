/*
 * Sets up the single activity: it stores itself and the real screen size in static fields that the
 * rest of the game reads, makes the window title-less and full screen, installs the purchase
 * callback, and shows a new GameView while a background thread fetches settings. The back key goes
 * either to the menu or to the billing SDK's exit. Pause and resume stop and restart whichever of
 * GameView's three music players was playing.
 */
package com.meltalix;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

/**
 * The shooter's start: a full-screen portrait activity that shows the one GameView and fetches
 * the remote settings in the background.
 */
public class MainActivity extends Activity {
   public static MainActivity instance;
   public static Activity activity;
   public static Context context;
   /**
    * These defaults hold until onCreate replaces them with the display's pixel size.
    */
   public static int screenWidth = 480;
   public static int screenHeight = 800;
   /** Tutorial banners are shown until the last one is closed; Progress keeps the flag. */
   public static boolean tutorialEnabled = true;
   /** Lets the screens call System.gc() while they swap their bitmaps. */
   public static boolean gcEnabled = true;
   public static boolean initResult;
   public static GameInterface.IPayCallback billingListener;
   public static boolean promoActive;
   public static boolean largeBaseScale;
   public static boolean showAllPayOptions;
   private MediaPlayer pausedMusic;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The static handles let code outside the activity reach it, and each onCreate points them
      // at the newest activity.
      instance = this;
      activity = this;
      context = this;
      // Both window calls come before setContentView, because Android needs requestWindowFeature
      // called before any content is set.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      DisplayMetrics metrics = this.getResources().getDisplayMetrics();
      screenWidth = metrics.widthPixels;
      screenHeight = metrics.heightPixels;
      billingListener = new PurchaseResultCallback(this);
      // A finish() of an earlier run cleared the flag; the new render thread needs it set.
      GameView.running = true;
      this.setContentView(new GameView(this));
      new SettingsFetchThread(this).start();
   }

   /** The billing SDK's start-up, run by the loading screen. */
   public static boolean initialize() {
      return GameInterface.initializeApp(activity);
   }

   /**
    * On the menu the back key is the menu's own back press, which opens the exit dialog; anywhere
    * else the SDK's exit is offered.
    */
   @Override
   public void onBackPressed() {
      GameView view = GameView.instance;
      // GameView.instance can still be null before the view exists, and in that case the SDK exit
      // is offered instead.
      if (view != null && view.state == 10) {
         view.menuScreen.onTouchDown(-100.0f, -100.0f);
      } else {
         GameInterface.exit(this, new ExitCallback(this));
      }
   }

   /** The music stops while the game is hidden and the piece that played goes on after. */
   @Override
   protected void onPause() {
      super.onPause();
      // All three players are checked in the order menu, game, stage; if more than one is playing,
      // only the last one found is remembered.
      for (MediaPlayer player : new MediaPlayer[]{GameView.menuMusic, GameView.gameMusic, GameView.stageMusic}) {
         if (player != null && player.isPlaying()) {
            player.pause();
            pausedMusic = player;
         }
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Music resumes only if sound is still on, and the remembered player is cleared either way
      // so a later resume does not restart it.
      if (pausedMusic != null && GameView.soundOn) {
         pausedMusic.start();
      }
      pausedMusic = null;
   }

   @Override
   protected void onDestroy() {
      // Clears the shared run flag that onCreate set for this run.
      GameView.running = false;
      super.onDestroy();
   }
}
