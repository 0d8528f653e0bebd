/*
 * Draws a framed panel for its owner view. setStage stores a layout type and returnState, resets
 * the shared timer and phase, stops shaking and puts the owner in state 6; drawPanel then lays out
 * the five bitmaps by type. The bitmaps are set from outside and must be present before drawPanel,
 * and release drops them.
 */
package com.meltalix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class HudOverlay {
	/**
	 * Static, so every overlay shares one timer and phase; setStage resets them for all.
	 */
	public static int timer;
	public static int phase;
	
	GameView view; Bitmap background; Bitmap button; Bitmap sideBanner; Bitmap panel; Bitmap banner;
	int type;
	int returnState;

	public HudOverlay(GameView owner) {
		this.view = owner;
	}

	/**
	 * Only clears the references, so drawPanel fails until the bitmaps are set again.
	 */
	public final void release() {
		this.background = null;
		this.button = null;
		this.sideBanner = null;
		this.panel = null;
		this.banner = null;
	}

	/**
	 * Resets timer and phase and stops screen shaking before switching the owner to scene 6.
	 */
	public final void setStage(int stage,int returnState) {
		this.type = stage;
		this.returnState = returnState;
		this.phase = 0;
		this.timer = 0;
		
			GameView.shaking = false;
		
		this.view.state = 6;
	}

	public final void drawPanel(Canvas canvas, Paint paint) {
		// Types 20, 30, 40 and 333 skip this; all others get the background at x 35 and its mirror
		// at x 240.
		if (this.type != 20 && this.type != 30 && this.type != 40 && this.type != 333) {
			canvas.drawBitmap(this.background, 35.0f, 200.0f, paint);
			BitmapUtils.drawFlipped(canvas, this.background, 240.0f, 200.0f, paint);
		}
		// Types 1, 2 and 10 add a banner; 30, 40 and 333 build the frame from four copies of the
		// background and differ only in banner position; other types add nothing here.
		switch (this.type) {
			case 1: 
			case 2: 
			case 10: {
				canvas.drawBitmap(this.banner, 130.0f, 255.0f, paint);
				break;
			}
			case 30: {
				canvas.drawBitmap(this.background, 8.0f, 48.0f, paint);
				BitmapUtils.drawFlipped(canvas, this.background, 240.0f, 48.0f, paint);
				BitmapUtils.drawFlippedVertical(canvas, this.background, 8.0f, 400.0f, paint);
				// The bottom-right copy goes through the rotating helper with 180, where the other
				// three copies use a plain draw and the two flips.
				BitmapUtils.drawRotatedIfVisible(canvas, this.background, 240.0f, 400.0f, 180.0f, 232.0f, 352.0f, paint);
				canvas.drawBitmap(this.banner, 70.0f, 180.0f, paint);
				canvas.drawBitmap(this.sideBanner, 400.0f, 48.0f, paint);
				canvas.drawBitmap(this.button, 162.0f, 610.0f, paint);
				break;
			}
			case 40: {
				canvas.drawBitmap(this.background, 8.0f, 48.0f, paint);
				BitmapUtils.drawFlipped(canvas, this.background, 240.0f, 48.0f, paint);
				BitmapUtils.drawFlippedVertical(canvas, this.background, 8.0f, 400.0f, paint);
				BitmapUtils.drawRotatedIfVisible(canvas, this.background, 240.0f, 400.0f, 180.0f, 232.0f, 352.0f, paint);
				canvas.drawBitmap(this.banner, 20.0f, 160.0f, paint);
				canvas.drawBitmap(this.sideBanner, 400.0f, 48.0f, paint);
				canvas.drawBitmap(this.button, 162.0f, 610.0f, paint);
				break;
			}
			case 333: {
				canvas.drawBitmap(this.background, 8.0f, 48.0f, paint);
				BitmapUtils.drawFlipped(canvas, this.background, 240.0f, 48.0f, paint);
				BitmapUtils.drawFlippedVertical(canvas, this.background, 8.0f, 400.0f, paint);
				BitmapUtils.drawRotatedIfVisible(canvas, this.background, 240.0f, 400.0f, 180.0f, 232.0f, 352.0f, paint);
				canvas.drawBitmap(this.banner, 80.0f, 80.0f, paint);
				canvas.drawBitmap(this.sideBanner, 400.0f, 48.0f, paint);
				canvas.drawBitmap(this.button, 162.0f, 610.0f, paint);
				break;
			}
		}
		// Same exclusion as above, so type 20 draws nothing at all, while the four-copy types
		// place their own side banner and button.
		if (this.type != 20 && this.type != 30 && this.type != 40 && this.type != 333) {
			canvas.drawBitmap(this.sideBanner, 372.0f, 200.0f, paint);
			canvas.drawBitmap(this.button, 162.0f, 450.0f, paint);
		}
	}
}
