/*
 * Draws a static statistics page from values held by other classes and returns to the stage map on
 * a back tap. reset loads the two bitmaps and switches GameView to state 32, so it must run before
 * draw. The touch handlers act at once, with no fade phase, and need both down and up inside the
 * back box.
 */
package com.meltalix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lgame.airplane.R;

/**
 * The player's data (state 32), opened from the stage map: money, charges, levels, achievements
 * and the sign-in streak. It has no animation; the corner button goes back to the stage map.
 */
public final class DataScreen {
   GameView view;
   private boolean backPressed;
   Bitmap panel;
   Bitmap backButton;

   public DataScreen(GameView view) {
      this.view = view;
   }

   public final void reset() {
      this.panel = BitmapFactory.decodeResource(this.view.resources, R.drawable.mr_im);
      this.backButton = BitmapFactory.decodeResource(this.view.resources, R.drawable.gou_back);
      this.backPressed = false;
      this.view.state = 32;
   }

   public final void draw(Canvas canvas, Paint paint) {
      canvas.drawBitmap(MenuScreen.background, 0.0F, 0.0F, paint);
      canvas.drawBitmap(this.panel, 8.0F, 48.0F, paint);
      BitmapUtils.drawFlipped(canvas, this.panel, 240.0F, 48.0F, paint);
      BitmapUtils.drawFlippedVertical(canvas, this.panel, 8.0F, 400.0F, paint);
      BitmapUtils.drawRotatedIfVisible(canvas, this.panel, 240.0F, 400.0F, 180.0F, 232.0F, 352.0F, paint);
      canvas.drawBitmap(this.backButton, 390.0F, 78.0F, paint);
      int earned = 0;
      // Counts flags 8 to 26, the same nineteen that Achievements shows as rows, hence the / 19.
      for(int i = 8; i <= 26; ++i) {
         earned += Achievements.unlocked[i] ? 1 : 0;
      }
      String[] lines = {
         "Money: " + (int)GameScene.distance,
         "Bombs: " + Progress.lives,
         "Specials: " + GameScene.leftLives,
         "Levels cleared: " + SoundPlayer.count + " / 12",
         "Furthest level: " + Progress.unlockedLevel,
         "Achievements: " + earned + " / 19",
         "Sign-in streak: " + DailyCalendar.streak
      };
      paint.setColor(0xFF302010);
      paint.setTextSize(30.0F);
      for(int i = 0; i < lines.length; ++i) {
         // Lines are 70 apart from y 200, so the seventh line sits at 620.
         canvas.drawText(lines[i], 60.0F, 200 + i * 70, paint);
      }
      // Restores opaque black for whoever draws next with this paint.
      paint.setColor(0xFF000000);
   }

   public final void onTouchDown(float x, float y) {
      if(x > 390.0F && y > 75.0F && y < 140.0F) {
         this.backPressed = true;
         GameView.playSoundEvent(1);
      }
   }

   public final void onTouchUp(float x, float y) {
      if(x > 390.0F && y > 75.0F && y < 140.0F && this.backPressed) {
         // Goes straight to state 16 without ButtonPanel.enter, so the map keeps its stage and is
         // already back in phase 1. The bitmaps stay loaded until the next reset replaces them.
         this.view.state = 16;
      }
      this.backPressed = false;
   }

   public final void onTouchMove(float x, float y) {
      if(!(x > 390.0F && y > 75.0F && y < 140.0F)) {
         this.backPressed = false;
      }
   }
}
