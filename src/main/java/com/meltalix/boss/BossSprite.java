/*
 * Boss enemy run as a state machine that updateSprite steps once per tick. State 0 descends to y
 * 210, state 1 fires the type's attack pattern, state 2 plays a 50-tick transform animation, and
 * state 3 attacks again, with extra shots for some types. State 4 blinks, spawns explosion
 * particles and deactivates at tick 60. collide subtracts damage only in states 1 and 3, and when
 * health reaches 0, updateScore moves 1 to 2 (refilling health) and 3 to 4. Patterns come from
 * SpriteLayout, whose static enabled and step fields this class reads and resets to restart or
 * alternate them. Health and phase are copied into GameScene statics.
 */
package com.meltalix.boss;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.BitmapUtils;
import com.meltalix.BulletBatch;
import com.meltalix.GameScene;
import com.meltalix.GameView;
import com.meltalix.sprite.SpriteLayout;

public final class BossSprite extends BossSprite3 {
	int state;
	int timer;
	int elapsed;
	int speed;
	/**
	 * Advanced only in state 2 and used by drawSprite to pick the pose band; 50 transform ticks
	 * bring it to 50, past the last threshold of 42.
	 */
	int animStep;
	Bitmap[] frames;
	/**
	 * Cycles from 1 to 120 in state 3 and times the minor and major extra shots.
	 */
	int shotTimer;
	/**
	 * Either 1 or 2; only the two-pattern types (112, 111, 207, 110) switch it.
	 */
	private byte attackPhase;

	public BossSprite(Bitmap[] bitmaps, float startX, float startY, int bossType) {
		speed = 6;
		attackPhase = 1;
		
		frames = bitmaps;
		baseX = startX;
		x = startX;
		y = startY;
		type = bossType;
		state = 0;
		animStep = 0;
		timer = 0;
		elapsed = 0;
		
		// Must run before the GameScene health fields are set, since they copy health.
		resetHealth();
		
		active = true;
		GameScene.bossHealth = GameScene.bossMaxHp = (int) health;
		GameScene.bossPhase = 1;
		
		SpriteLayout.mirrored = false;
	}

	private void resetHealth() {
		// For example, type 101 gives 300 + 1*200 = 500, type 112 gives 300 + 12*200 = 2700, and
		// type 207 gives 1700 + 300 = 2000.
		health = (300 + ((type % 100) * 200));
		if (type == 207)
			health += 300;
	}

	/**
	 * Single-pattern types restart their pattern by resetting timer when SpriteLayout.enabled
	 * flips. Two-pattern types instead swap attackPhase and reset timer, so the next pattern
	 * starts from tick 0. A type not listed here fires no pattern.
	 */
	private void updateAttack(BulletBatch bullets) {
		switch (type) {
			case 101:
				// attack A
				SpriteLayout.drawSetA(bullets, timer, x, y);
				if (!SpriteLayout.enabled) {
					timer = 0;
					SpriteLayout.step = 0;
					SpriteLayout.enabled = true;
				}
				break;
			case 201:
				// attack A
				SpriteLayout.drawSetA(bullets, timer, x, y);
				if (!SpriteLayout.enabled) {
					timer = 0;
					SpriteLayout.enabled = true;
				}
				break;
			case 112:
				// attack H, G
				if (attackPhase == 1) {
					SpriteLayout.drawSetH(bullets, timer, x, y, (byte) 1);
					if (SpriteLayout.enabled) {
						attackPhase = 2;
						timer = 0;
						SpriteLayout.step = 0;
					}
				} else {
					SpriteLayout.drawSetG(bullets, timer, x, y);
					if (!SpriteLayout.enabled) {
						attackPhase = 1;
						timer = 0;
						SpriteLayout.step = 0;
					}
				}
				break;
			case 103:
				// attack D
				SpriteLayout.drawSetD(bullets, timer, x, y, (byte) 1);
				if (SpriteLayout.enabled) {
					timer = 0;
					SpriteLayout.step = 0;
					SpriteLayout.enabled = false;
				}
				break;
			case 102:
				// attack J
				SpriteLayout.drawSetJ(bullets, timer, x, y, (byte) 1);
				if (!SpriteLayout.enabled) {
					timer = 0;
					SpriteLayout.step = 0;
					SpriteLayout.enabled = true;
				}
				break;
			case 111:
				// attack B, H
				if (attackPhase == 1) {
					SpriteLayout.drawSetB(bullets, timer, x, y, (byte) 1);
					if (!SpriteLayout.enabled) {
						attackPhase = 2;
						timer = 0;
					}
				} else {
					SpriteLayout.drawSetH(bullets, timer, x, y, (byte) 1);
					if (SpriteLayout.enabled) {
						attackPhase = 1;
						timer = 0;
						SpriteLayout.step = 0;
					}
				}
				break;
			case 207:
				// attack B, D
				if (attackPhase == 1) {
					SpriteLayout.drawSetB(bullets, timer, x, y, (byte) 1);
					if (!SpriteLayout.enabled) {
						attackPhase = 2;
						timer = 0;
					}
				} else {
					SpriteLayout.drawSetD(bullets, timer, x, y, (byte) 1);
					if (SpriteLayout.enabled) {
						attackPhase = 1;
						timer = 0;
						SpriteLayout.step = 0;
					}
				}
				break;
			case 110:
				// attack C, A
				if (attackPhase == 1) {
					SpriteLayout.drawSetC(bullets, timer, x, y);
					if (SpriteLayout.enabled) {
						attackPhase = 2;
						timer = 0;
					}
				} else {
					SpriteLayout.drawSetA(bullets, timer, x, y);
					if (!SpriteLayout.enabled) {
						attackPhase = 1;
						timer = 0;
					}
				}
				break;
		}
	}

	@Override
	public final void drawSprite(Canvas canvas, Paint paint) {
		// blink while dying
		if (state == 4 && timer % 4 < 2)
			return;
		
		// animStep bands: up to 10 is the resting pose, and 11 to 20 slides parts by delta. For
		// example, at 15 (delta 5) the top piece is drawn at y-92 and frames[2] at y-8. Later
		// bands swap in frames 8, 9, 6 and 7, and from 43 on the final pose holds.
		if (animStep <= 10) {
			canvas.drawBitmap(frames[4], x - 58, y - 82, paint);
			
			canvas.drawBitmap(frames[5], x - 85, y - 22, paint);
			// Each flipped draw mirrors the piece drawn just before it onto the right side.
			BitmapUtils.drawFlipped(canvas, frames[5], x + 2, y - 22, paint);
			
			canvas.drawBitmap(frames[1], x - 111, y - 48, paint);
			BitmapUtils.drawFlipped(canvas, frames[1], x - 3, y - 48, paint);
			
			canvas.drawBitmap(frames[3], x - 34, y - 34, paint);
			canvas.drawBitmap(frames[2], x - 37, y - 28, paint);
			
		} else if (animStep <= 20) {
			int delta = animStep - 10;
			canvas.drawBitmap(frames[4], x - 58, y - 82 - delta * 2, paint);
			
			canvas.drawBitmap(frames[5], x - 85, y - 22, paint);
			BitmapUtils.drawFlipped(canvas, frames[5], x + 2, y - 22, paint);
			
			canvas.drawBitmap(frames[1], x - 111, y - 48 + delta, paint);
			BitmapUtils.drawFlipped(canvas, frames[1], x - 3, y - 48 + delta, paint);
			
			canvas.drawBitmap(frames[3], x - 34, y - 34, paint);
			canvas.drawBitmap(frames[2], x - 37, y - 28 + delta * 4, paint);
			
		} else if (animStep <= 25) {
			canvas.drawBitmap(frames[4], x - 58, y - 104, paint);
			
			canvas.drawBitmap(frames[5], x - 85, y - 22, paint);
			BitmapUtils.drawFlipped(canvas, frames[5], x + 2, y - 22, paint);
			
			canvas.drawBitmap(frames[8], x - 126, y - 35, paint);
			BitmapUtils.drawFlipped(canvas, frames[8], x + 5, y - 35, paint);
			
			canvas.drawBitmap(frames[3], x - 34, y - 34, paint);
			canvas.drawBitmap(frames[2], x - 37, y + 25, paint);
			
		} else if (animStep <= 35) {
			int delta = animStep - 25;
			canvas.drawBitmap(frames[4], x - 58, y - 104, paint);
			
			canvas.drawBitmap(frames[5], x - 85, y + delta * 3, paint);
			BitmapUtils.drawFlipped(canvas, frames[5], x + 2, y + delta * 3, paint);
			
			canvas.drawBitmap(frames[8], x - 126, y - 35, paint);
			BitmapUtils.drawFlipped(canvas, frames[8], x + 5, y - 35, paint);
			
			canvas.drawBitmap(frames[3], x - 34, y - 34 + delta * 3, paint);
			canvas.drawBitmap(frames[2], x - 37, y + 25, paint);
			
		} else if (animStep <= 37) {
			canvas.drawBitmap(frames[4], x - 58, y - 104, paint);
			
			canvas.drawBitmap(frames[9], x - 107, y + 10, paint);
			BitmapUtils.drawFlipped(canvas, frames[9], x + 3, y + 10, paint);
			
			canvas.drawBitmap(frames[8], x - 126, y - 35, paint);
			BitmapUtils.drawFlipped(canvas, frames[8], x + 5, y - 35, paint);
			
			canvas.drawBitmap(frames[3], x - 34, y + 6, paint);
			canvas.drawBitmap(frames[2], x - 37, y + 25, paint);
			
		} else if (animStep <= 42) {
			int delta = animStep - 37;
			canvas.drawBitmap(frames[4], x - 58, y - 104, paint);
			
			canvas.drawBitmap(frames[9], x - 107, y + 10 + delta * 4, paint);
			BitmapUtils.drawFlipped(canvas, frames[9], x + 3, y + 10 + delta * 4, paint);
			
			canvas.drawBitmap(frames[8], x - 126, y - 35, paint);
			BitmapUtils.drawFlipped(canvas, frames[8], x + 5, y - 35, paint);
			
			canvas.drawBitmap(frames[3], x - 34, y + 6 + delta * 4, paint);
			canvas.drawBitmap(frames[2], x - 37, y + 25, paint);
			
		} else {
			canvas.drawBitmap(frames[4], x - 58, y - 104, paint);
			
			canvas.drawBitmap(frames[6], x - 120, y + 36, paint);
			BitmapUtils.drawFlipped(canvas, frames[6], x + 4, y + 36, paint);
			
			canvas.drawBitmap(frames[8], x - 126, y - 35, paint);
			BitmapUtils.drawFlipped(canvas, frames[8], x + 5, y - 35, paint);
			
			canvas.drawBitmap(frames[7], x - 51, y + 45, paint);
			canvas.drawBitmap(frames[2], x - 37, y + 25, paint);
		}
		
		// Drawn after every band, so it always sits on top of the body parts.
		canvas.drawBitmap(frames[0], x - 56, y - 72, paint);
		
		// frames[10] appears only in state 3, on 3 of every 6 ticks, and only for type % 100 of 1
		// or 7, at different heights.
		if (state != 3)
			return;
		
		if (timer % 6 >= 3)
			return;
		
		switch (type % 100) {
		case 1:
			canvas.drawBitmap(frames[10], x - 119, y - 23, paint);
			break;
		case 7:
			canvas.drawBitmap(frames[10], x - 119, y - 75, paint);
			break;
		}
	}

	@Override
	public final void updateSprite(BulletBatch bullets) {
		// x follows the scene scroll every tick, while y keeps its own value.
		x = baseX - GameScene.sceneOffsetX;
		
		switch (state) {
		case 0:
			// Moves down 10 per tick and clamps at 210; from startY 0, this takes 21 ticks.
			y += 10;
			if (y >= 210) {
				y = 210;
				state = 1;
			}
			break;

		case 1:
			timer++;
			updateAttack(bullets);
			break;

		case 2:
			timer++;
			animStep++;
			
			// timer was zeroed by updateScore on entry, so the transform lasts 50 ticks before
			// mirrored patterns and state 3 begin.
			if (timer >= 50) {
				SpriteLayout.mirrored = true;
				state = 3;
			}
			break;
			
		case 3:
			timer++;
			elapsed++;
			
			// attack
			updateAttack(bullets);
			
			if (type < 100 || type == 103 || type == 112 || type == 207) {
				// Sets posX and posY for the major bursts. The 7 and 8 offsets below overwrite
				// them only during the minor windows, which do not include ticks 85 to 89.
				SpriteLayout.applyOffset(x, y, (byte) 1, (byte) 9);
				
				int angle;
				
				// minor attack
				shotTimer++;
				// Ticks 10 to 19 and 30 to 39 each fire one angled shot with angle 0 to 9. For
				// example, tick 15 gives angle 5, so the shot gets 13 and 0.
				if (shotTimer >= 10 && shotTimer < 20) {
					angle = shotTimer % 40 - 10;
					
					SpriteLayout.applyOffset(x, y, (byte) 1, (byte) 7);
					bullets.addAngledSprite(1, SpriteLayout.posX, SpriteLayout.posY, angle + 8, 5 - angle);
					
				} else if (shotTimer >= 30 && shotTimer < 40) {
					angle = shotTimer % 40 - 30;
					
					SpriteLayout.applyOffset(x, y, (byte) 1, (byte) 8);
					bullets.addAngledSprite(1, SpriteLayout.posX, SpriteLayout.posY, angle + 8, angle - 5);
				}
				
				// major attack
				if (shotTimer % 90 == 85) {
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, 0.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, -15.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, 15.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, -30.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, 30.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, -45.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, 45.0F);
					
				} else if (shotTimer % 90 == 87) {
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, 0.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, -15.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, 15.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, -30.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, 30.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, -45.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, 45.0F);
					
				} else if (shotTimer % 90 == 89) {
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, 0.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, -15.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, 15.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, -30.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, 30.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, -45.0F);
					bullets.addSprite(5, SpriteLayout.posX, SpriteLayout.posY, 10F, 45.0F);
				}
				
				// reset attack timer
				if (shotTimer >= 120)
					shotTimer = 0;
			}
			break;

		case 4:
			// dying: random explosion particles, removed at timer 60
			timer++;
			// At tick 20, updateScore in state 4 tells the player the boss is defeated. At tick 60 the boss is removed
			// and scores scoreTable[6] + type*5, which adds 180 + 1035 for type 207.
			if (timer == 20)
				updateScore(GameScene.instance);
			else if (timer == 60) {
				active = false;
				GameScene.score += GameScene.scoreTable[6] + type * 5;
			}
			
			// nextInt() % 2 can be -1, 0 or 1, so particles spawn on about half the ticks, within
			// ±119 of the boss centre.
			if ((GameView.random.nextInt() % 2) == 0) {
				GameScene.instance.particleSystem.spawn(1, x + GameView.random.nextInt() % 120, y + GameView.random.nextInt() % 120, 0, 10);
			}
			break;
		}
		
		// Copied every tick, so GameScene.bossHealth can go negative after a hit that overshoots
		// zero.
		GameScene.bossHealth = (int) health;
	}

	@Override
	public final void updateScore(GameScene scene) {
		// The parent runs first; then the state advances. Calls while in state 0 or 2 only run the
		// parent.
		super.updateScore(scene);
		
		switch (state) {
		case 1:
			resetHealth();
			timer = 0;
			state = 2;
			// On both defeats, enemy bullets are released into the scene's pickups before the next
			// phase.
			scene.enemyBullets.release(scene.pickups);
			GameScene.bossPhase = 2;
			break;
		
		case 3:
			timer = 0;
			state = 4;
			scene.enemyBullets.release(scene.pickups);
			break;
		
		case 4:
			scene.player.onBossDefeated();
			break;
		}
	}
	
	@Override
	public final boolean collide(float x, float y, float hit, GameScene scene) {
		// Before the transform, the hitbox is ±80 by ±60; afterwards, it is ±120 by ±120. Overlap
		// returns true in every state, but health drops only in states 1 and 3.
		if (state < 2) {
			if (Math.abs(this.x - x) < 80 && Math.abs(this.y - y) < 60) {
				if (state == 1) {
					health -= hit;
					hitState = 2;
					// updateScore moves state 1 to 2, so later hits in this branch no longer
					// reduce health.
					if (health <= 0) {
						updateScore(scene);
					}
				}
				
				return true;
			}

		} else if (Math.abs(this.x - x) < 120 && Math.abs(this.y - y) < 120) {
			if (state == 3) {
				health -= hit;
				hitState = 2;
				if (health <= 0) {
					updateScore(scene);
				}
			}
			
			return true;
		}

		return false;
	}
}
