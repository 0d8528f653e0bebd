package com.meltalix.entity.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.BulletBatch;
import com.meltalix.BulletState;
import com.meltalix.GameScene;
import com.meltalix.GameView;
import com.meltalix.boss.BossSprite3;

/**
 * Enemy that moves in to its stop point (mode 1 from above to y = limit, 2 from the left and 3
 * from the right to x = limit), hovers and fires an aimed triple, then dives at where the player
 * was. Drawn from npc5 and its mirror (group-0 slots 31 and 32).
 */
public final class DiveEnemy extends BossSprite3 {
	int moveMode;
	int phase; // 0: moving in, 1: hovering, 2: diving
	int tick;
	int limit;
	float vx;
	float vy;
	Bitmap[] frames;

	public DiveEnemy(Bitmap[] bmps, float x, float y, int border, int mode, int type) {
		moveMode = mode;
		frames = bmps;
		this.x = x;
		this.y = y;
		limit = border;
		this.type = type;
		health = GameScene.level * 3 + GameView.random.nextFloat() * 8;
		active = true;
	}

	@Override
	public final void drawSprite(Canvas canvas, Paint paint) {
		canvas.drawBitmap(frames[31], x - frames[31].getWidth() - GameScene.scrollX, y - frames[31].getHeight() / 2, paint);
		canvas.drawBitmap(frames[32], x - GameScene.scrollX, y - frames[32].getHeight() / 2, paint);
	}

	@Override
	public final void updateSprite(BulletBatch bullets) {
		switch (phase) {
		case 0:
			if (moveMode == 1) {
				y += 20;
				if (y >= limit) {
					y = limit;
					phase = 1;
				}
			} else if (moveMode == 2) {
				x += 20;
				if (x >= limit) {
					x = limit;
					phase = 1;
				}
			} else {
				x -= 20;
				if (x <= limit) {
					x = limit;
					phase = 1;
				}
			}
			break;
		case 1:
			tick++;
			if (tick == 15) {
				bullets.addAimedSprite(1, x, y, type / 2 + 10, 15);
				bullets.addAimedSprite(1, x, y, type / 2 + 10, 0);
				bullets.addAimedSprite(1, x, y, type / 2 + 10, -15);
			}
			if (tick >= 30) {
				// Dives along the line to the player's position at this moment.
				float dx = BulletState.playerX + GameScene.scrollX - x;
				float dy = BulletState.playerY - y;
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
			gc.smokeSystem.spawn(1, x, y);
		}
		active = false;
		GameScene.score += GameScene.scoreTable[4] + Math.abs(type) * 1.0f;
	}

	/**
	 * Hit box x ±30, y ±40, as for the other regular enemies.
	 */
	@Override
	public final boolean collide(float hitX, float hitY, float hurt, GameScene gc) {
		if (active && Math.abs(x - hitX) < 30 && Math.abs(y - hitY) < 40) {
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
