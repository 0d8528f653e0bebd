/*
 * Holds the load screen's phase and timer and draws its full-screen cover at a strength from 0 to
 * 20. setStage also switches GameView to state 17, where GameView advances the phases. loadBitmaps
 * must run before drawOverlay, which reads the cover bitmap.
 */
package com.meltalix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The cover drawn while a level is loaded (phases 0 to 2) or left for the level list (10 to 12).
 * GameView runs the phases; this class holds them and draws the cover.
 */
public final class LoadScreen {
   GameView view;
   int phase;
   int timer;
   Bitmap cover;

   public LoadScreen(GameView view) {
      this.view = view;
   }

   public final void loadBitmaps(Resources resources) {
      this.cover = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.loading_bg);
   }

   /** Starts a phase from timer 0: phase 0 covers the plane select screen, 10 the game. */
   public final void setStage(int phase) {
      this.phase = phase;
      this.timer = 0;
      this.view.state = 17;
   }

   /** The cover at strength 0 (none) to 20 (the screen fully covered). */
   public final void drawOverlay(Canvas canvas, Paint paint, int strength) {
      if(strength > 20) {
         strength = 20;
      } else if(strength < 0) {
         strength = 0;
      }
      // Maps a strength of 0..20 to an alpha of 0..255 with integer division, so 10 gives 127.
      paint.setAlpha(strength * 255 / 20);
      canvas.drawBitmap(this.cover, 0.0F, 0.0F, paint);
      // The paint is shared, so its alpha goes back to opaque for whatever draws next.
      paint.setAlpha(255);
   }
}
