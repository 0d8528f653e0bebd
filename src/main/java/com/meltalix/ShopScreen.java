/*
 * Runs the level-select screen: update steps the fade phases, draw lays out the grid and the
 * bottom buttons at fixed 480x800 coordinates, and the touch handlers select an open box or press
 * Play or Return. A button acts only when both the down and the up touch land on it and no move
 * leaves it in between. When the fade-out ends, update loads the next screen's bitmaps and hands
 * control to it. This screen's own bitmaps must be loaded before draw and can be dropped with
 * release.
 */
package com.meltalix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lgame.airplane.R;

/**
 * The level list (state 14): twelve boxes in three columns, open up to Progress.unlockedLevel.
 * Phase 0 fades in, 1 takes touches, 20 fades out to the plane select screen (play) or the menu
 * (return).
 */
public final class ShopScreen {
   /** 1 once level i + 1 has been won. */
   public static int[] levelStates = new int[12];
   /**
    * Index 0..11 of the highlighted box, shared statically with the rest of the game.
    */
   public static int selectedLevelIndex;
   /** The spawn type of the selected level's group, which the load screen turns into a group. */
   public static int selectedLevelId = 101;
   /** 0 when entered from the menu, 1 when the load screen brought the player back from a level. */
   int entryMode;
   GameView view;
   int phase;
   int timer;
   int nextScreen;
   /**
    * Marks which boxes may be chosen; refresh fills it from Progress.unlockedLevel.
    */
   boolean[] open = new boolean[12];
   private boolean playPressed;
   private boolean returnPressed;
   Bitmap box;
   Bitmap boxSelected;
   Bitmap lockIcon;
   Bitmap clearedMark;
   Bitmap digits;
   Bitmap bottomBar;
   Bitmap playButton;
   Bitmap playButtonDown;
   Bitmap returnButton;
   Bitmap returnButtonDown;

   public ShopScreen(GameView view) {
      this.view = view;
   }

   public final void loadBitmaps(Resources resources) {
      this.box = BitmapFactory.decodeResource(resources, R.drawable.gk_di1);
      this.boxSelected = BitmapFactory.decodeResource(resources, R.drawable.gk_di2);
      this.lockIcon = BitmapFactory.decodeResource(resources, R.drawable.menu_suo);
      this.clearedMark = BitmapFactory.decodeResource(resources, R.drawable.gk_ok);
      this.digits = BitmapFactory.decodeResource(resources, R.drawable.cj_num);
      this.bottomBar = BitmapFactory.decodeResource(resources, R.drawable.menu_bottom);
      this.playButton = BitmapFactory.decodeResource(resources, R.drawable.ca_play_l);
      this.playButtonDown = BitmapFactory.decodeResource(resources, R.drawable.ca_play_a);
      this.returnButton = BitmapFactory.decodeResource(resources, R.drawable.ca_return_l);
      this.returnButtonDown = BitmapFactory.decodeResource(resources, R.drawable.ca_return_a);
   }

   public final void release() {
      this.box = null;
      this.boxSelected = null;
      this.lockIcon = null;
      this.clearedMark = null;
      this.digits = null;
      this.bottomBar = null;
      this.playButton = null;
      this.playButtonDown = null;
      this.returnButton = null;
      this.returnButtonDown = null;
   }

   /** Shown at once, with the level last played selected. */
   public final void setup() {
      this.phase = 1;
      this.timer = 0;
      this.playPressed = false;
      this.returnPressed = false;
      // Clamps the selection to the open range: level 5 with unlockedLevel 3 selects index 2, and
      // level 0 still gives index 0.
      selectedLevelIndex = Math.max(0, Math.min(GameScene.level, Progress.unlockedLevel) - 1);
   }

   /** Opens the boxes up to the furthest level reached. */
   public final void refresh() {
      for(int i = 0; i < this.open.length; ++i) {
         // With unlockedLevel 4, boxes 0 to 3 are open.
         this.open[i] = i < Progress.unlockedLevel;
      }
   }

   /** Entered from the menu: fades in. */
   public final void reset() {
      this.setup();
      this.refresh();
      // setup set phase 1; phase 0 overrides it so that entering from the menu fades in over 10
      // ticks.
      this.phase = 0;
      this.entryMode = 0;
      if(GameView.soundOn) {
         GameView.playSoundEvent(2);
      }
      this.view.state = 14;
   }

   public final void update() {
      switch(this.phase) {
      case 0:
         if(++this.timer >= 10) {
            this.timer = 0;
            this.phase = 1;
         }
         break;
      case 20:
         // The fade-out counts down from the 10 set on touch-up.
         if(--this.timer <= 0) {
            if(this.nextScreen == 1) {
               // The level is flown from the plane select screen, which then loads it.
               selectedLevelId = selectedLevelIndex + (selectedLevelIndex < 9 ? 101 : 95);
               GameScene.level = selectedLevelIndex + 1;
               Progress.challengeMode = false;
               // The plane select screen's bitmaps are loaded before enter so its first draw has
               // them.
               this.view.menuView.loadBitmaps(this.view.resources);
               this.view.menuView.enter();
            } else {
               MenuScreen.nextAction = 0;
               this.view.menuScreen.loadBitmapsLite(this.view.resources);
               this.view.menuScreen.reset();
            }
         }
         break;
      default:
         break;
      }
   }

   public final void draw(Canvas canvas, Paint paint) {
      canvas.drawBitmap(MenuScreen.background, 0.0F, 0.0F, paint);
      if(this.phase == 0 || this.phase == 20) {
         // Alpha follows the timer from 0 to 250 in steps of 25, which serves both fade
         // directions.
         paint.setAlpha(this.timer * 25);
      }
      for(int i = 0; i < 12; ++i) {
         // Columns are 153 px apart from x 22 and rows 150 px apart from y 110; for example, box 7
         // is column 1, row 2, at (175, 410).
         float x = 22 + i % 3 * 153;
         float y = 110 + i / 3 * 150;
         canvas.drawBitmap(i == selectedLevelIndex ? this.boxSelected : this.box, x, y, paint);
         canvas.drawBitmap(BitmapUtils.drawNumberSpaced(this.digits, i + 1, 0), x + 50.0F, y + 40.0F, paint);
         // The cleared mark can show only on an open box; a locked box always shows the lock.
         if(!this.open[i]) {
            canvas.drawBitmap(this.lockIcon, x + 90.0F, y + 60.0F, paint);
         } else if(levelStates[i] == 1) {
            canvas.drawBitmap(this.clearedMark, x + 90.0F, y + 60.0F, paint);
         }
      }
      paint.setAlpha(255);
      canvas.drawBitmap(this.bottomBar, 0.0F, 732.0F, paint);
      canvas.drawBitmap(this.playPressed ? this.playButtonDown : this.playButton, 329.0F, 744.0F, paint);
      canvas.drawBitmap(this.returnPressed ? this.returnButtonDown : this.returnButton, 6.0F, 744.0F, paint);
   }

   public final void onTouchDown(float x, float y) {
      if(this.phase != 1) {
         return;
      }
      // Return and Play share the strip below y 744, and the grid area above it picks a box.
      if(x > 5.0F && x < 150.0F && y > 744.0F) {
         this.returnPressed = true;
         GameView.playSoundEvent(1);
      } else if(x > 330.0F && x < 475.0F && y > 744.0F) {
         this.playPressed = true;
         GameView.playSoundEvent(1);
      } else if(x > 22.0F && x < 480.0F && y > 110.0F && y < 710.0F) {
         // Reverses the draw layout: a touch at (200, 420) gives row 2, column 1, which is box 7.
         // Points in the gaps between boxes count for the box to their left or above.
         int i = (int)((y - 110.0F) / 150.0F) * 3 + (int)((x - 22.0F) / 153.0F);
         // A locked level cannot be chosen.
         if(i < 12 && this.open[i]) {
            selectedLevelIndex = i;
            GameView.playSoundEvent(1);
         }
      }
   }

   public final void onTouchUp(float x, float y) {
      if(this.phase != 1) {
         return;
      }
      // The release must land on the same button that was pressed, so sliding off cancels it.
      if(x > 5.0F && x < 150.0F && y > 744.0F && this.returnPressed) {
         this.nextScreen = 2;
         // Phase 20 blocks further touches while the 10-tick fade-out runs.
         this.phase = 20;
         this.timer = 10;
      } else if(x > 330.0F && x < 475.0F && y > 744.0F && this.playPressed) {
         this.nextScreen = 1;
         this.phase = 20;
         this.timer = 10;
      }
      // Both pressed flags clear on every release, so an up touch anywhere else cancels them.
      this.returnPressed = false;
      this.playPressed = false;
   }

   public final void onTouchMove(float x, float y) {
      // Moving outside a button releases it; there is no phase check because this only clears
      // flags.
      if(!(x > 5.0F && x < 150.0F && y > 744.0F)) {
         this.returnPressed = false;
      }
      if(!(x > 330.0F && x < 475.0F && y > 744.0F)) {
         this.playPressed = false;
      }
   }
}
