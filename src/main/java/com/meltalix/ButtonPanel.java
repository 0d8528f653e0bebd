/*
 * Runs the stage map. enter points it at the furthest stage and sets GameView's state; update
 * advances the scan line and a fade phase machine; draw paints the frame and buttons with alpha
 * from the phase. The arrows change stageIndex at once. The three bottom buttons only record
 * pressed, and act when the ten-update fade-out started by a release ends. The frame bitmaps and
 * the digit strip must be loaded before draw runs.
 */
package com.meltalix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lgame.airplane.R;

/**
 * The stage map (state 16): one stage at a time in a scanned frame, arrows to page through the
 * twelve, a locked stage shown as a question mark, and buttons to the data screen, the
 * achievements and the start. MenuView loads the frame art; loadBitmaps adds the number strip.
 */
public final class ButtonPanel {
   /** The stage shown, 0 to 11. */
   public static int stageIndex;
   GameView view;
   int phase;
   int timer;
   int scan;
   int pressed;
   Bitmap leftArrow;
   Bitmap rightArrow;
   Bitmap topBorder;
   Bitmap bottomBorder;
   Bitmap leftBorder;
   Bitmap rightBorder;
   Bitmap showImage;
   Bitmap showFrame;
   Bitmap scanLine;
   Bitmap dataButton;
   Bitmap dataButtonDown;
   Bitmap achievementsButton;
   Bitmap achievementsButtonDown;
   Bitmap rightButton;
   Bitmap questionMark;
   Bitmap digits;

   public ButtonPanel(GameView view) {
      this.view = view;
   }

   public final void loadBitmaps(Resources resources) {
      this.digits = BitmapFactory.decodeResource(resources, R.drawable.cj_num);
   }

   /** Opens on the furthest stage reached. */
   public final void enter() {
      // With unlockedLevel 3 the map opens on index 2, the last index that the draw and touch
      // checks treat as open.
      stageIndex = Progress.unlockedLevel - 1;
      this.phase = 0;
      this.timer = 0;
      this.pressed = 0;
      if(GameView.soundOn) {
         GameView.playSoundEvent(2);
      }
      this.view.state = 16;
   }

   public final void update() {
      // The scan line advances 12 pixels per update and wraps inside 380, so 372 becomes 4.
      this.scan = (this.scan + 12) % 380;
      switch(this.phase) {
      case 0:
         if(++this.timer >= 10) {
            this.timer = 0;
            this.phase = 1;
         }
         break;
      case 20:
         if(--this.timer <= 0) {
            // pressed names the button released: 1 data, 2 achievements, 3 start.
            switch(this.pressed) {
            case 1:
               this.view.dataScreen.reset();
               break;
            case 2:
               this.view.achievements.loadBitmaps(this.view.resources);
               this.view.achievements.reset();
               // Set after reset, which writes 10, so the achievements screen returns to this map.
               this.view.achievements.returnState = 16;
               break;
            case 3:
               // The stage map is the path with the tutorial; the level is loaded like the list's.
               GameScene.level = stageIndex + 1;
               ShopScreen.selectedLevelIndex = stageIndex;
               ShopScreen.selectedLevelId = stageIndex + (stageIndex < 9 ? 101 : 95);
               Progress.challengeMode = true;
               this.view.loadScreen.loadBitmaps(this.view.resources);
               this.view.loadScreen.setStage(0);
               break;
            default:
               break;
            }
            // Cleared and set back to phase 1, so the map takes touches again when another screen
            // returns to state 16 without calling enter.
            this.pressed = 0;
            this.phase = 1;
         }
         break;
      default:
         break;
      }
   }

   public final void draw(Canvas canvas, Paint paint) {
      canvas.drawBitmap(MenuScreen.background, 0.0F, 0.0F, paint);
      if(this.phase == 0 || this.phase == 20) {
         // Alpha timer * 25 fades in during phase 0 and out during phase 20. Phase 1 leaves the
         // paint's alpha unchanged, and the end of draw sets it back to 255.
         paint.setAlpha(this.timer * 25);
      }
      canvas.drawBitmap(this.topBorder, 0.0F, 60.0F, paint);
      canvas.drawBitmap(this.bottomBorder, 0.0F, 580.0F, paint);
      canvas.drawBitmap(this.leftBorder, 0.0F, 110.0F, paint);
      canvas.drawBitmap(this.rightBorder, 450.0F, 110.0F, paint);
      canvas.drawBitmap(this.showImage, 50.0F, 150.0F, paint);
      // A stage at or past unlockedLevel is covered by the question mark, and the same test blocks
      // its start button.
      if(stageIndex >= Progress.unlockedLevel) {
         canvas.drawBitmap(this.questionMark, 180.0F, 260.0F, paint);
      }
      // Drawn before the frame, so the frame paints over it.
      canvas.drawBitmap(this.scanLine, 50.0F, 150 + this.scan, paint);
      canvas.drawBitmap(this.showFrame, 40.0F, 140.0F, paint);
      canvas.drawBitmap(BitmapUtils.drawNumberSpaced(this.digits, stageIndex + 1, 0), 220.0F, 106.0F, paint);
      // Arrows appear only where a step is possible: none left of stage 1 and none right of stage
      // 12.
      if(stageIndex > 0) {
         canvas.drawBitmap(this.leftArrow, 0.0F, 300.0F, paint);
      }
      if(stageIndex < 11) {
         canvas.drawBitmap(this.rightArrow, 430.0F, 300.0F, paint);
      }
      canvas.drawBitmap(this.pressed == 1 ? this.dataButtonDown : this.dataButton, 15.0F, 660.0F, paint);
      canvas.drawBitmap(this.pressed == 2 ? this.achievementsButtonDown : this.achievementsButton, 175.0F, 660.0F, paint);
      canvas.drawBitmap(this.rightButton, 335.0F, 660.0F, paint);
      paint.setAlpha(255);
   }

   public final void onTouchDown(float x, float y) {
      if(this.phase != 1) {
         return;
      }
      // The button row spans y 660 to 730, in three 130-pixel boxes starting at x 15, 175 and 335.
      if(y > 660.0F && y < 730.0F) {
         if(x > 15.0F && x < 145.0F) {
            this.pressed = 1;
         } else if(x > 175.0F && x < 305.0F) {
            this.pressed = 2;
         } else if(x > 335.0F && x < 465.0F && stageIndex < Progress.unlockedLevel) {
            // A stage not reached yet cannot be started.
            this.pressed = 3;
         }
         if(this.pressed != 0) {
            GameView.playSoundEvent(1);
         }
      } else if(y > 300.0F && y < 380.0F) {
         // Arrow taps act on touch down, with no fade or release step.
         if(x < 50.0F && stageIndex > 0) {
            --stageIndex;
            GameView.playSoundEvent(1);
         } else if(x > 430.0F && stageIndex < 11) {
            ++stageIndex;
            GameView.playSoundEvent(1);
         }
      }
   }

   public final void onTouchUp(float x, float y) {
      if(this.phase == 1 && this.pressed != 0) {
         // A release anywhere within the button row's height confirms, even outside the pressed
         // box. A release elsewhere cancels.
         if(y > 660.0F && y < 730.0F) {
            this.phase = 20;
            this.timer = 10;
         } else {
            this.pressed = 0;
         }
      }
   }

   public final void onTouchMove(float x, float y) {
      // Dragging out of the row's height cancels the press before release.
      if(this.phase == 1 && !(y > 660.0F && y < 730.0F)) {
         this.pressed = 0;
      }
   }
}
