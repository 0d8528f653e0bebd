/*
 * Keeps enemies in a 500-entry array filled in order: spawn picks a frame set for the type, plays
 * a sound for types 1, 2 and 3 and appends, and draw renders the first count entries shifted by
 * the shared scroll offset. Nothing here removes an entry, so count only grows.
 */
package com.meltalix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class EnemySpawner {
	/**
	 * Indexed by frame-set slot, not by spawn type; for example type 10 reads slot 1.
	 */
	Bitmap[][] frames = new Bitmap[16][];
	Enemy2[] enemies = new Enemy2[500];
	int count;

	public final void spawn(int type, float x, float y, int initialFrame, int frameCount) {
		// Once 500 are stored, further calls do nothing.
		if (count < enemies.length) {
			switch (type) {
			case 2:
				GameView.playSoundEvent(0);
				enemies[count] = new Enemy2(frames[5], x, y, initialFrame, frameCount);
				break;
			case 1:
			case 3:
				// The remainder lies in -99..99, so roll is 0..99: 30/30/30/10 split. The last
				// three picks set their own frameCount and ignore the given one.
				int roll = Math.abs(GameView.random.nextInt() % 100);
				if (roll < 30) {
					enemies[count] = new Enemy2(frames[0], x, y, initialFrame, frameCount);
				} else if (roll < 60) {
					enemies[count] = new Enemy2(frames[3], x, y, initialFrame, 6);
				} else if (roll < 90) {
					enemies[count] = new Enemy2(frames[4], x, y, initialFrame, 8);
				} else {
					enemies[count] = new Enemy2(frames[2], x, y, initialFrame, 10);
				}
				if (type == 1) {
					GameView.playSoundEvent(0);
				} else {
					GameView.playSoundEvent(9);
				}
				break;
			case 14:
				enemies[count] = new Enemy2(frames[9], x, y, initialFrame, frameCount);
				break;
			case 11:
				enemies[count] = new Enemy2(frames[6], x, y, initialFrame, frameCount);
				break;
			case 13:
				enemies[count] = new Enemy2(frames[8], x, y, initialFrame, frameCount);
				break;
			case 12:
				enemies[count] = new Enemy2(frames[7], x, y, initialFrame, frameCount);
				break;
			case 10:
				enemies[count] = new Enemy2(frames[1], x, y, initialFrame, frameCount);
				break;
			}
			this.count++;
		}
	}

	public final void draw(Canvas canvas, Paint paint) {
		for (int i = 0; i < this.count; i++) {
			Enemy2 enemy = this.enemies[i];
			// A negative frameIndex skips drawing that enemy.
			if (enemy.frameIndex >= 0) {
				// Scales the counter onto the bitmaps: with 8 bitmaps, frameCount 8 and frameIndex
				// 3 give 24/8 = 3, while frameCount 16 gives 24/16 = 1; frameIndex must stay below
				// frameCount.
				BitmapUtils.drawRotatedIfVisible(canvas, enemy.frames[enemy.frameIndex * enemy.frames.length / enemy.frameCount], enemy.x - GameScene.scrollX, enemy.y, enemy.speed, enemy.halfWidth, enemy.halfHeight, paint);
			}
		}
	}
}
