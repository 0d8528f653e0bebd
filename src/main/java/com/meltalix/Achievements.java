/*
 * Draws the achievements screen over the menu background: a mirrored panel, a back button and one
 * row per flag. It also runs a small phase machine. update advances the fade, draw derives alpha
 * from phase and timer, and the touch handlers act only in phase 1 and need both down and up on
 * the back button. loadBitmaps must run before draw, since draw reads every bitmap.
 */
package com.meltalix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lgame.airplane.R;

/**
 * The achievements list (state 13) and the achievement flags. Flags 8 to 26 are earned in play and
 * shown as the rows ry_zi8 to ry_zi26, the same texts their toasts use. Phase 0 fades in, 1 takes
 * touches, 20 fades out to where the list was opened from.
 */
public final class Achievements {
   /**
    * Static and sized 30, of which this class reads indexes 8 to 26.
    */
   public static boolean[] unlocked = new boolean[30];
   GameView view;
   int phase;
   int timer;
   /** 10: back to the menu; 16: back to the stage map. */
   int returnState = 10;
   private boolean backPressed;
   Bitmap panel;
   Bitmap backButton;
   Bitmap mark;
   Bitmap[] rows = new Bitmap[19];

   public Achievements(GameView view) {
      this.view = view;
   }

   public final void loadBitmaps(Resources resources) {
      this.panel = BitmapFactory.decodeResource(resources, R.drawable.mr_im);
      this.backButton = BitmapFactory.decodeResource(resources, R.drawable.gou_back);
      this.mark = BitmapFactory.decodeResource(resources, R.drawable.gk_ok);
      for(int i = 0; i < this.rows.length; ++i) {
         // Each row is found by resource name, so row 0 is ry_zi8 and row 18 is ry_zi26.
         this.rows[i] = BitmapFactory.decodeResource(resources, resources.getIdentifier("ry_zi" + (i + 8), "drawable", this.view.getContext().getPackageName()));
      }
   }

   public final void releaseBitmaps() {
      this.panel = null;
      this.backButton = null;
      this.mark = null;
      for(int i = 0; i < this.rows.length; ++i) {
         this.rows[i] = null;
      }
   }

   /** Opened from the menu. */
   public final void reset() {
      this.phase = 0;
      this.timer = 0;
      this.returnState = 10;
      this.backPressed = false;
      if(GameView.soundOn) {
         GameView.playSoundEvent(2);
      }
      this.view.state = 13;
   }

   public final void update() {
      switch(this.phase) {
      case 0:
         // The fade-in takes ten updates: the timer runs from 1 to 10, draw's alpha timer * 25
         // rises towards 225, and phase 1 then jumps to 255.
         if(++this.timer >= 10) {
            this.timer = 0;
            this.phase = 1;
         }
         break;
      case 20:
         if(--this.timer <= 0) {
            // The stage-map path frees this screen's bitmaps before handing over. The menu path
            // reloads the menu's own art and resets it.
            if(this.returnState == 16) {
               this.releaseBitmaps();
               this.view.state = 16;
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
      int alpha = this.phase == 1 ? 255 : this.timer * 25;
      paint.setAlpha(alpha);
      canvas.drawBitmap(this.panel, 8.0F, 48.0F, paint);
      BitmapUtils.drawFlipped(canvas, this.panel, 240.0F, 48.0F, paint);
      BitmapUtils.drawFlippedVertical(canvas, this.panel, 8.0F, 400.0F, paint);
      BitmapUtils.drawRotatedIfVisible(canvas, this.panel, 240.0F, 400.0F, 180.0F, 232.0F, 352.0F, paint);
      canvas.drawBitmap(this.backButton, 390.0F, 78.0F, paint);
      // An earned row is drawn in full with its mark, one still to earn faintly.
      for(int i = 0; i < this.rows.length; ++i) {
         // Rows sit 30 apart from 150, so the last one, i = 18, is at 690.
         float y = 150 + i * 30;
         // At full alpha an unearned row gets 255 * 90 / 255 = 90. During a fade it scales down
         // with the timer as well.
         paint.setAlpha(unlocked[i + 8] ? alpha : alpha * 90 / 255);
         canvas.drawBitmap(this.rows[i], 60.0F, y, paint);
         if(unlocked[i + 8]) {
            canvas.drawBitmap(this.mark, 380.0F, y - 9.0F, paint);
         }
      }
      paint.setAlpha(255);
   }

   public final void onTouchDown(float x, float y) {
      if(this.phase == 1 && x > 390.0F && y > 75.0F && y < 140.0F) {
         this.backPressed = true;
         GameView.playSoundEvent(1);
      }
   }

   public final void onTouchUp(float x, float y) {
      // A tap counts only when both down and up land in the back-button box and no move left it in
      // between. The screen then fades out over ten updates.
      if(this.phase == 1 && x > 390.0F && y > 75.0F && y < 140.0F && this.backPressed) {
         this.phase = 20;
         this.timer = 10;
      }
      this.backPressed = false;
   }

   public final void onTouchMove(float x, float y) {
      if(!(x > 390.0F && y > 75.0F && y < 140.0F)) {
         this.backPressed = false;
      }
   }
}
