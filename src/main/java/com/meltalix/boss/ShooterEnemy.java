/*
 * Runs a scripted enemy that enters along one of six paths chosen by pattern. Patterns 1 to 3 stop
 * at a target coordinate, open over eight ticks, fire paired aimed shots for 300 ticks, close, and
 * then drop off the bottom; patterns 4 to 6 never shoot and only cross the screen. updateSprite
 * advances this phase machine once per call, and drawSprite picks a pose from frame. collide
 * subtracts damage and passes a kill to updateScore, which pays out particles, pickups and score,
 * then clears active.
 */
package com.meltalix.boss;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.BulletBatch;
import com.meltalix.GameView;
import com.meltalix.GameScene;

/**
 * 入场后展开，定时同时发射两发子弹的敌人
 */
public final class ShooterEnemy extends BossSprite3 {
	/**
	 * Selects the movement script in updateSprite; a value outside 1 to 6 matches no case, so the
	 * enemy then never moves or retires itself.
	 */
	int pattern;
	Bitmap[] sprites;
	int timer;
	// 0 入场, 1 展开, 2 射击, 3 收起, 4 离场
	int phase;
	/**
	 * Stop coordinate for the entry move: y for pattern 1, x for patterns 2 and 3; patterns 4 to 6
	 * ignore it.
	 */
	int target;
	/**
	 * Open amount, from 8 (fully closed) down to 0 (fully open); drawSprite reads it to choose the
	 * pose.
	 */
	int frame;

	public ShooterEnemy(Bitmap[] sprites, float x, float y, int target, int pattern, int type) {
		this.pattern = pattern;
		this.sprites = sprites;
		this.x = x;
		this.y = y;
		timer = phase = 0;
		this.target = target;
		frame = 8;
		this.type = type;
		// Health grows with the level plus up to 8 random points; for example, level 3 gives 6 up
		// to just under 14.
		health = 2 * GameScene.level + GameView.random.nextFloat()
				* 8.0f;
		active = true;
	}

	@Override
	public final void drawSprite(Canvas canvas, Paint paint) {
		// Sprite indices reach 18, so the array must hold at least 19 bitmaps; every x subtracts
		// scrollX so the enemy moves with the scrolled world.
		canvas.drawBitmap(sprites[9], x - 14.0f - GameScene.scrollX, y - 33.0f,
				paint);
		canvas.drawBitmap(sprites[14], x - GameScene.scrollX, y - 33.0f, paint);
		// As frame falls from 8 to 0, side pieces 13 and 18 rise from y-34 through y-17 to y, and
		// pieces 10 and 15 are added only when frame is below 3.
		if (frame < 3) {
			canvas.drawBitmap(sprites[13], x - 17.0f - 2.0f - GameScene.scrollX, y,
					paint);
			canvas.drawBitmap(sprites[18], x + 2.0f - GameScene.scrollX, y, paint);
			canvas.drawBitmap(sprites[10], x - 32.0f - 8.0f - GameScene.scrollX,
					y - 16.0f, paint);
			canvas.drawBitmap(sprites[15], x + 8.0f - GameScene.scrollX, y - 16.0f,
					paint);
		} else if (frame < 6) {
			canvas.drawBitmap(sprites[13], x - 17.0f - 2.0f - GameScene.scrollX,
					y - 17.0f, paint);
			canvas.drawBitmap(sprites[18], x + 2.0f - GameScene.scrollX, y - 17.0f,
					paint);
		} else {
			canvas.drawBitmap(sprites[13], x - 17.0f - 2.0f - GameScene.scrollX,
					y - 34.0f, paint);
			canvas.drawBitmap(sprites[18], x + 2.0f - GameScene.scrollX, y - 34.0f,
					paint);
		}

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
					phase++;
					// The snapped position is tested against the box -50 to 530 across and -50 to
					// 850 down, so a target outside it retires the enemy at once.
					if (x < -50.0f || x > 530.0f || y < -50.0f || y > 850.0f) {
						active = false;
					}
				}
				break;

			case 1:
				frame--;
				// Starting from 8, opening takes eight calls before shooting begins.
				if (frame <= 0) {
					phase++;
					timer = 0;
				}
				break;
			case 2:
				timer++;
				// timer runs from 1 to 300 here, so volleys fire at 5, 55, ..., 255: six volleys
				// of two shots each. The two shots differ only by +20 and -20 in the last
				// argument, and type/2 is integer division, so type 5 passes 12.
				if (timer % 50 == 5) {
					bullet.addAimedSprite(1, x, y,
							type / 2 + 10, 20.0f);
					bullet.addAimedSprite(1, x, y,
							type / 2 + 10, -20.0f);
				}
				if (timer >= 300) {
					phase++;
				}
				break;
			case 3:
				frame++;
				// Closing reverses the opening over eight calls, then phase 4 drops the enemy 20
				// per tick.
				if (frame >= 8) {
					phase++;
					timer = 0;
				}
				break;
			case 4:
				y += 20.0f;
				break;
			}
			// Checked after every phase, this is how the phase 4 fall ends.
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
					phase++;
					if (x < -50.0f || x > 530.0f || y < -50.0f || y > 850.0f) {
						active = false;
					}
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
					bullet.addAimedSprite(1, x, y,
							type / 2 + 10, 20.0f);
					bullet.addAimedSprite(1, x, y,
							type / 2 + 10, -20.0f);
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
			// Unlike pattern 1, rising above -50 also retires the enemy here.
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
					phase++;
					if (x < -50.0f || x > 530.0f || y < -50.0f || y > 850.0f) {
						active = false;
					}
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
					bullet.addAimedSprite(1, x, y,
							type / 2 + 10, 20.0f);
					bullet.addAimedSprite(1, x, y,
							type / 2 + 10, -20.0f);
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
				if (x >= 0) {
					// Patterns 4 to 6 skip the open-and-shoot cycle; setting frame to 0 draws this
					// one fully open while it slides 15 right and 8 down per tick.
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
				if (x <= 720.0f) {
					// Once x reaches 720 or less the enemy jumps to x 480, then moves 15 left and
					// 8 down per tick until x is below 0 or y passes 800.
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
		// super.updateScore runs first, then the burst effects. Pickup count and score bonus both
		// scale with the absolute type; for example, type -2 spawns 8 pickups and adds
		// scoreTable[1] plus 2.
		super.updateScore(s);
		s.particleSystem.spawn(3, x, y, 0, 10);
		for (int i = 0; i < 4 * Math.abs(type); i++) {
			s.pickups.spawn(1, x, y);
		}
		active = false;
		GameScene.score += GameScene.scoreTable[1] + 1.0f * Math.abs(type);
	}

	@Override
	public final boolean collide(float x, float y, float attack, GameScene s) {
		// The hit box is 60 wide and 80 tall around the centre; after a kill active is false, so
		// later hits miss.
		if (active && Math.abs(this.x - x) < 30 && Math.abs(this.y - y) < 40) {
			health -= attack;
			hitState = 2;
			if (health <= 0) {
				updateScore(s);
			}
			// A killing hit still reports true.
			return true;
		} else {
			return false;
		}
	}
}
