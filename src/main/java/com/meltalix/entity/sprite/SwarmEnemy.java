/*
 * Moves in at 15 px a tick with moveIn, then in phase 1 sinks 4 px a tick while swaying around the
 * x where it stopped, and deactivates once below y 850. A kill pays like DiveEnemy's, with five
 * pickups per unit of type and scoreTable[5].
 */
package com.meltalix.entity.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.BulletBatch;
import com.meltalix.GameScene;
import com.meltalix.GameView;

/**
 * Small enemy that moves in to its stop point (mode 1 from above to y = limit, 2 from the left and
 * 3 from the right to x = limit), then weaves down the screen 60 px either side of that x, firing
 * an eight-way ring every 40 ticks. Drawn from npc6 and its mirror (group-0 slots 33 and 34).
 */
public final class SwarmEnemy extends EntryEnemy {
	// phase 0: moving in, 1: weaving down
	float anchorX;

	public SwarmEnemy(Bitmap[] bmps, float x, float y, int border, int mode, int type) {
		super(bmps, x, y, border, mode, type);
		health = GameScene.level * 2 + GameView.random.nextFloat() * 6;
	}

	@Override
	public final void drawSprite(Canvas canvas, Paint paint) {
		drawPair(canvas, paint, 33);
	}

	@Override
	public final void updateSprite(BulletBatch bullets) {
		switch (phase) {
		case 0:
			moveIn(15);
			// Copied on every moving tick, so phase 1 sways around the final stop x.
			anchorX = x;
			break;
		case 1:
			tick++;
			y += 4;
			// One sway period is about 63 ticks, because the sine's argument grows by 0.1 each
			// tick.
			x = anchorX + (float) (60 * Math.sin(tick * 0.1));
			// Fires at ticks 20, 60, 100 and so on, with 8 bullets at 45-degree steps.
			if (tick % 40 == 20) {
				for (int a = 0; a < 360; a += 45) {
					bullets.addAngledSprite(2, x, y, type / 2 + 8, a);
				}
			}
			if (y > 850) {
				active = false;
			}
			break;
		}
	}

	@Override
	public final void updateScore(GameScene gc) {
		super.updateScore(gc);
		gc.particleSystem.spawn(3, x, y, 0, 10);
		for (int i = 0; i < Math.abs(type) * 5; i++) {
			gc.pickups.spawn(1, x, y);
		}
		active = false;
		GameScene.score += GameScene.scoreTable[5] + Math.abs(type) * 1.0f;
	}
}
