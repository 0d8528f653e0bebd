/*
 * Scripts a single-shot enemy on the same six entry paths as the paired-shot variant. Patterns 1
 * to 3 stop at target, open over eight ticks, fire one aimed shot every 50 ticks for 300 ticks,
 * close, and fall away; patterns 4 to 6 only cross the screen. updateSprite steps the phases, and
 * drawSprite builds the body from frame. collide routes lethal damage to updateScore, which spawns
 * rewards, adds score and clears active.
 */
package com.meltalix.boss;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.BulletBatch;
import com.meltalix.GameView;
import com.meltalix.GameScene;

/**
 * 入场后展开，定时发射单发子弹的敌人
 */
public final class SpinnerEnemy extends BossSprite3
{
	/**
	 * Chooses the movement script; values outside 1 to 6 leave the enemy frozen.
	 */
	int pattern;
	Bitmap[] sprites;
	int timer;
	// 0 入场, 1 展开, 2 射击, 3 收起, 4 离场
	int phase;
	/**
	 * Entry stop point: y for pattern 1, x for patterns 2 and 3.
	 */
	int target;
	/**
	 * 8 means closed and 0 means open; it drives both the phase timing and the drawn pose.
	 */
	int frame;

	public SpinnerEnemy(Bitmap[] sprites, float x, float y, int target, int pattern, int type) {
		this.pattern = pattern;
		this.sprites = sprites;
		this.x = x;
		this.y = y;
		timer = phase = 0;
		this.target = target;
		frame = 8;
		this.type = type;
		// Tougher than the paired-shot variant at 3 per level plus up to 8 random; for example,
		// level 2 gives 6 up to under 14.
		health = 3 * GameScene.level + GameView.random.nextFloat()
				* 8.0f;
		active = true;
	}

	@Override
	public final void drawSprite(Canvas canvas, Paint paint) {
		// The top and bottom halves slide apart by 2 pixels per frame step: at frame 8 piece 1
		// sits at y+10 and piece 2 at y-58, and at frame 0 they sit at y-6 and y-42. The array
		// needs at least 9 bitmaps.
		canvas.drawBitmap(sprites[1], x - 13.0f - GameScene.scrollX, y + frame
				* 2 - 6.0f, paint);
		canvas.drawBitmap(sprites[2], x - 16.0f - GameScene.scrollX, y - 42.0f
				- frame * 2, paint);
		// Side pieces swap bitmaps by open stage: 5 and 8 below 3, 4 and 7 from 3 to 5, and 3 and
		// 6 at 6 or more.
		if (frame < 3) {
			canvas.drawBitmap(sprites[5], x - 52.0f - GameScene.scrollX,
					y - 41.0f, paint);
			canvas.drawBitmap(sprites[8], x + 11.0f - GameScene.scrollX,
					y - 41.0f, paint);
		} else if (frame < 6) {
			canvas.drawBitmap(sprites[4], x - 35.0f - GameScene.scrollX,
					y - 37.0f, paint);
			canvas.drawBitmap(sprites[7], x + 11.0f - GameScene.scrollX,
					y - 37.0f, paint);
		} else {
			canvas.drawBitmap(sprites[3], x - 32.0f - GameScene.scrollX,
					y - 36.0f, paint);
			canvas.drawBitmap(sprites[6], x + 11.0f - GameScene.scrollX,
					y - 36.0f, paint);
		}
		// Drawn last so it covers every other piece.
		canvas.drawBitmap(sprites[0], x - 31.0f - GameScene.scrollX, y - 33.0f,
				paint);
	}

	@Override
	public final void updateSprite(BulletBatch bullet) {
		switch (pattern) {
		case 1:
			switch (phase) {
			case 0:
				y += 20.0f;
				if (y >= target) {
					y = target;
					// Bounds test on the snapped position (-50 to 530 across, -50 to 850 down); an
					// off-screen target retires the enemy.
					if (x < -50.0f || x > 530.0f || y < -50.0f || y > 850.0f) {
						active = false;
					}
					phase++;
				}
				break;

			case 1:
				frame--;
				if (frame <= 0) {
					phase++;
					timer = 0;
				}
				break;
			case 2:
				timer++;
				// Six single shots over the 300 ticks, at timer 5, 55, ..., 255; the last argument
				// is 0 rather than the paired offsets.
				if (timer % 50 == 5) {
					bullet.addAimedSprite(0, x, y,
							type / 2 + 10, 0);
				}
				if (timer >= 300) {
					phase++;
				}
				break;
			case 3:
				frame++;
				if (frame >= 8) {
					phase++;
					timer = 0;
				}
				break;
			case 4:
				y += 20.0f;
				break;
			}
			// Runs after every phase; the phase 4 fall ends here.
			if (y > 850.0f) {
				active = false;
			}
			break;
		case 2:
			switch (phase) {
			case 0:
				x += 10.0f;
				if (x > target) {
					x = target;
					if (x < -50.0f || x > 530.0f || y < -50.0f || y > 850.0f) {
						active = false;
					}
					phase++;
				}
				break;

			case 1:
				frame--;
				if (frame <= 0) {
					phase++;
					timer = 0;
				}
				break;
			case 2:
				timer++;
				if (timer % 50 == 5) {
					bullet.addAimedSprite(0, x, y,
							type / 2 + 10, 0);
				}
				if (timer >= 300) {
					phase++;
				}
				break;
			case 3:
				frame++;
				if (frame >= 8) {
					phase++;
					timer = 0;
				}
				break;
			case 4:
				y += 20.0f;
				break;
			}
			// Patterns 2 and 3 also retire the enemy above -50.
			if (y > 850.0f || y < -50.0f) {
				active = false;
			}
			break;
		case 3:
			switch (phase) {
			case 0:
				x -= 10.0f;
				if (x < target) {
					x = target;
					if (x < -50.0f || x > 530.0f || y < -50.0f || y > 850.0f) {
						active = false;
					}
					phase++;
				}
				break;

			case 1:
				frame--;
				if (frame <= 0) {
					phase++;
					timer = 0;
				}
				break;
			case 2:
				timer++;
				if (timer % 50 == 5) {
					bullet.addAimedSprite(0, x, y,
							type / 2 + 10, 0);
				}
				if (timer >= 300) {
					phase++;
				}
				break;
			case 3:
				frame++;
				if (frame >= 8) {
					phase++;
					timer = 0;
				}
				break;
			case 4:
				y += 20.0f;
				break;
			}
			if (y > 850.0f || y < -50.0f) {
				active = false;
			}
			break;
		case 4:
			switch (phase) {
			case 0:
				x += 20.0f;
				// Snaps to x 0, forces the open pose, and then drifts 15 right and 8 down per tick
				// until past 750 across or 800 down.
				if (x >= 0) {
					x = 0;
					frame = 0;
					phase++;
					if (x < -50.0f || x > 530.0f || y < -50.0f || y > 850.0f) {
						active = false;
					}
				}
				break;
			case 1:
				x += 15.0f;
				y += 8.0f;
				timer++;
				if (x > 750.0f || y > 800.0f) {
					active = false;
				}
				break;
			}
			break;
		case 5:
			switch (phase) {
			case 0:
				x -= 20.0f;
				// Reaching 720 or less places the enemy at x 480, from where it moves left until x
				// is below 0 or y passes 800.
				if (x <= 720.0f) {
					x = 480.0f;
					frame = 0;
					phase++;
					if (x < -50.0f || x > 530.0f || y < -50.0f || y > 850.0f) {
						active = false;
					}
				}
				break;
			case 1:
				x -= 15.0f;
				y += 8.0f;
				timer++;
				if (x < 0 || y > 800.0f) {
					active = false;
				}
				break;
			}
			break;
		case 6:
			switch (phase) {
			case 0:
				y += 20.0f;
				// Pattern 6 keeps frame at 8, so the enemy falls fully closed at 20 per tick.
				if (y > 0.0f) {
					phase++;
					if (x < -50.0f || x > 530.0f || y < -50.0f || y > 850.0f) {
						active = false;
					}
				}
				break;
			case 1:
				y += 20.0f;
				timer++;
				if (y > 800.0f) {
					active = false;
				}
				break;
			}
			break;
		}
	}

	@Override
	public final void updateScore(GameScene s) {
		// Same payout as the paired-shot enemy, but the score comes from scoreTable[0]; for
		// example, type 3 gives 12 pickups and a bonus of 3.
		super.updateScore(s);
		s.particleSystem.spawn(3, x, y, 0, 10);
		for (int i = 0; i < 4 * Math.abs(type); i++) {
			s.pickups.spawn(1, x, y);
		}
		active = false;
		GameScene.score += GameScene.scoreTable[0] + 1.0f * Math.abs(type);
	}

	@Override
	public final boolean collide(float x, float y, float attack, GameScene s) {
		// A 60 by 80 box around the centre; an inactive enemy never registers a hit.
		if (active && Math.abs(this.x - x) < 30 && Math.abs(this.y - y) < 40) {
			health -= attack;
			hitState = 2;
			// updateScore clears active, so damage after a kill is ignored.
			if (health <= 0) {
				updateScore(s);
			}
			return true;
		} else {
			return false;
		}
	}
}
