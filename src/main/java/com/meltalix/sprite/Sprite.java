/*
 * Moves one enemy bullet by a fixed velocity each tick and draws it rotated by a stored angle that
 * is not derived from that velocity. alive turns false once the bullet is off-screen, and frame
 * flips the drawing between the type's two bitmaps.
 */
package com.meltalix.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.BitmapUtils;
import com.meltalix.GameScene;

/**
 * Enemy bullet held by BulletBatch. Each of the 12 types owns two frames of the shared 24-bitmap
 * array (type * 2 and type * 2 + 1), shown alternately and turned by the flight angle.
 */
public final class Sprite {
	public float x;
	public float y;
	public boolean alive;
	int type;
	Bitmap[] bitmaps;
	float vx;
	float vy;
	float angle;
	int frame;

	public Sprite(int type, Bitmap[] bitmaps, float x, float y, float vx, float vy, float angle) {
		this.type = type;
		this.bitmaps = bitmaps;
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		this.angle = angle;
		this.alive = true;
	}

	/**
	 * Moves by the velocity and dies once it is 50 px past any screen edge.
	 */
	public final void update() {
		x += vx;
		y += vy;
		frame++;
		// The bounds are the 480x800 screen with a 50 px margin, with x taken relative to scrollX.
		if (x - GameScene.scrollX < -50 || x - GameScene.scrollX > 530 || y < -50 || y > 850) {
			alive = false;
		}
	}

	public final void draw(Canvas canvas, Paint paint) {
		// The bitmap changes every two updates: frames 0 and 1 use type*2, and frames 2 and 3 use
		// type*2+1.
		Bitmap b = bitmaps[type * 2 + (frame / 2) % 2];
		BitmapUtils.drawRotatedIfVisible(canvas, b, x - GameScene.scrollX, y, angle,
				b.getWidth() / 2, b.getHeight() / 2, paint);
	}
}
