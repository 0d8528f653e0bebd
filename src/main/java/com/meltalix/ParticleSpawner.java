/*
 * Appends up to 500 Enemy particles that all share one 11-slot frame array, ignoring spawns once
 * full, and draws the first count in order.
 */
package com.meltalix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class ParticleSpawner {
	Bitmap[] frames = new Bitmap[11];
	Enemy[] particles = new Enemy[500];
	int count;

	public final void spawn(int type, float x, float y) {
		if (count < particles.length) {
			particles[count] = new Enemy(frames, type, x, y);
			count++;
		}
	}

	public final void draw(Canvas canvas, Paint paint) {
		for (int i = 0; i < count; i++) {
			particles[i].draw(canvas, paint);
		}
	}
}
