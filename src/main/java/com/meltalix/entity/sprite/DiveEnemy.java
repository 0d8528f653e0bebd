/*
 * Runs a three-phase state machine on top of EntryEnemy. The enemy moves in at 20 px a tick,
 * hovers for 30 ticks and fires once at tick 15, then dives in a straight line at 22 px a tick
 * until it leaves the screen. A kill adds score, bursts particles and drops pickups in proportion
 * to type.
 */
package com.meltalix.entity.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.BulletBatch;
import com.meltalix.BulletState;
import com.meltalix.GameScene;
import com.meltalix.GameView;

/**
 * Enemy that moves in to its stop point (mode 1 from above to y = limit, 2 from the left and 3
 * from the right to x = limit), hovers and fires an aimed triple, then dives at where the player
 * was. Drawn from npc5 and its mirror (group-0 slots 31 and 32).
 */
public final class DiveEnemy extends EntryEnemy {
	// phase 0: moving in, 1: hovering, 2: diving
	float vx;
	float vy;

	public DiveEnemy(Bitmap[] bmps, float x, float y, int border, int mode, int type) {
		super(bmps, x, y, border, mode, type);
		// Health grows with the level: level 2 gives a value from 6 up to 14.
		health = GameScene.level * 3 + GameView.random.nextFloat() * 8;
	}

	@Override
	public final void drawSprite(Canvas canvas, Paint paint) {
		drawPair(canvas, paint, 31);
	}

	@Override
	public final void updateSprite(BulletBatch bullets) {
		switch (phase) {
		case 0:
			moveIn(20);
			break;
		case 1:
			tick++;
			if (tick == 15) {
				// Three aimed shots with offsets 15, 0 and -15; the fourth argument grows with
				// type, so type 4 gives 12.
				bullets.addAimedSprite(1, x, y, type / 2 + 10, 15);
				bullets.addAimedSprite(1, x, y, type / 2 + 10, 0);
				bullets.addAimedSprite(1, x, y, type / 2 + 10, -15);
			}
			if (tick >= 30) {
				// Dives along the line to the player's position at this moment.
				float dx = BulletState.playerX + GameScene.scrollX - x;
				float dy = BulletState.playerY - y;
				// The 0.01 keeps the division finite when the enemy sits on the player, and the
				// resulting velocity has a length of about 22.
				float d = (float) Math.sqrt(dx * dx + dy * dy) + 0.01f;
				vx = 22 * dx / d;
				vy = 22 * dy / d;
				phase = 2;
			}
			break;
		case 2:
			x += vx;
			y += vy;
			if (x < -60 || x > 540 || y < -60 || y > 860) {
				active = false;
			}
			break;
		}
	}

	@Override
	public final void updateScore(GameScene gc) {
		super.updateScore(gc);
		gc.particleSystem.spawn(3, x, y, 0, 10);
		for (int i = 0; i < Math.abs(type) * 4; i++) {
			gc.pickups.spawn(1, x, y);
		}
		active = false;
		GameScene.score += GameScene.scoreTable[4] + Math.abs(type) * 1.0f;
	}
}
