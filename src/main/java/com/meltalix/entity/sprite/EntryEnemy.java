/*
 * Shared base for the regular enemies. The constructor stores the position, stop limit, mode and
 * type; moveIn carries the enemy from its entry to phase 1; drawPair draws its two halves; and
 * collide applies damage and calls the subclass's updateScore on death. Subclasses set health and
 * drive phase from updateSprite.
 */
package com.meltalix.entity.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.GameScene;
import com.meltalix.boss.BossSprite3;

/**
 * Regular enemy that moves in to its stop point (mode 1 from above to y = limit, 2 from the left
 * and 3 from the right to x = limit) and is drawn from a group-0 slot and its mirror.
 */
abstract class EntryEnemy extends BossSprite3 {
	int moveMode;
	int phase; // 0: moving in
	int tick;
	int limit;
	Bitmap[] frames;

	EntryEnemy(Bitmap[] bmps, float x, float y, int border, int mode, int type) {
		moveMode = mode;
		frames = bmps;
		this.x = x;
		this.y = y;
		limit = border;
		this.type = type;
		active = true;
	}

	/** Draws slot's half left of x and the next slot, its mirror, right of x. */
	final void drawPair(Canvas canvas, Paint paint, int slot) {
		// x is the seam between the halves in world space; subtracting scrollX gives screen x, and
		// both halves are centered on y.
		canvas.drawBitmap(frames[slot], x - frames[slot].getWidth() - GameScene.scrollX, y - frames[slot].getHeight() / 2, paint);
		canvas.drawBitmap(frames[slot + 1], x - GameScene.scrollX, y - frames[slot + 1].getHeight() / 2, paint);
	}

	/** Moves speed px toward the stop point; once there, phase 1 begins. */
	final void moveIn(int speed) {
		// Any mode other than 1 or 2 moves left, as mode 3 does.
		if (moveMode == 1) {
			y += speed;
			if (y >= limit) {
				y = limit;
				phase = 1;
			}
		} else if (moveMode == 2) {
			x += speed;
			if (x >= limit) {
				x = limit;
				phase = 1;
			}
		} else {
			x -= speed;
			if (x <= limit) {
				x = limit;
				phase = 1;
			}
		}
	}

	/**
	 * Hit box x ±30, y ±40, as for the other regular enemies.
	 */
	@Override
	public final boolean collide(float hitX, float hitY, float hurt, GameScene gc) {
		if (active && Math.abs(x - hitX) < 30 && Math.abs(y - hitY) < 40) {
			// Returns true for every hit on an active enemy, including the one that kills it.
			hitState = 2;
			health -= hurt;
			if (health <= 0) {
				updateScore(gc);
			}
			return true;
		}
		return false;
	}
}
