/*
 * Drives the player's plane each frame. update(pool) runs the state machine and calls fire, which
 * spawns volleys into the pool according to plane and weapon level. checkHits tests the plane's
 * body against enemies and calls onHit, and the touch handlers drag the plane. Round state is
 * static, so reset, onHit and onBossDefeated change what every other class reads. loadBitmaps must
 * run after level is set and before drawing.
 */
package com.meltalix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.boss.BossSprite3;
import com.lgame.airplane.R;

/**
 * The player's plane. Its position and the round state are static, so the menu preview and the
 * game share them. States: 11 flying in, 0 normal, 12 beam running, 15 power mode, 21 shot down
 * (continue offer), 22 level cleared (flying off to the result screen).
 */
public final class BulletState {
	public static int state;
	/** Weapon level 0..3. */
	public static int weaponLevel;
	/** Power-mode frames used; the mode ends when it reaches GameScene.chargeMax. */
	public static int powerFrames;
	/** Set once the plane has flown in and may shoot. */
	public static boolean firing;
	/** Plane 1..4. */
	public static int level = 1;
	public static float playerX = 240;
	public static float playerY = 640;
	/** Target of the next homing missiles. */
	public static BossSprite3 target;
	/** Frames until the next volley. */
	public static int fireDelay;
	/** Frames of protection left after a hit or a revive. */
	public static int shieldTime;
	/** Set by a paid revive: volleys come twice as often. */
	public static boolean rapidFire;

	GameView game;
	Bitmap[] frames = new Bitmap[7];
	/** A finger is down on the play area and drags the plane. */
	boolean active;
	float touchX;
	float touchY;
	/**
	 * Counts frames inside states 21 and 22. In state 22 it is set to 1000 once the result screen
	 * has opened.
	 */
	int timer;
	/**
	 * Volleys fired so far; every fourth one adds the homing missiles.
	 */
	int volleys;
	/**
	 * Advanced on every update; drives the flame and aura frames.
	 */
	int frame;

	public BulletState(GameView game) {
		this.game = game;
	}

	/**
	 * Every transition through here zeroes powerFrames, so power mode always counts from 0.
	 */
	public static void setState(int s) {
		state = s;
		powerFrames = 0;
	}

	/**
	 * Frames: 0 plane, 1-2 engine flame, 3-4 power-mode aura, 5 wreck flash, 6 shield.
	 */
	public final void loadBitmaps(Resources res) {
		int body = R.drawable.player1_3;
		// Any level other than 2, 3 or 4 keeps the first plane's body.
		switch (level) {
		case 2:
			body = R.drawable.player2_3;
			break;
		case 3:
			body = R.drawable.player3_3;
			break;
		case 4:
			body = R.drawable.player4_3;
			break;
		}
		frames[0] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(res, body));
		frames[1] = BitmapFactory.decodeResource(res, R.drawable.fire1_1);
		frames[2] = BitmapFactory.decodeResource(res, R.drawable.fire1_2);
		frames[3] = BitmapFactory.decodeResource(res, R.drawable.fire3_1);
		frames[4] = BitmapFactory.decodeResource(res, R.drawable.fire3_2);
		frames[5] = BitmapFactory.decodeResource(res, R.drawable.fire4);
		frames[6] = BitmapFactory.decodeResource(res, R.drawable.hudun);
	}

	public final void clear() {
		for (int i = 0; i < frames.length; i++) {
			frames[i] = null;
		}
	}

	/**
	 * Per-round start: the plane flies in from below with the saved bombs and start weapon.
	 */
	public final void reset() {
		playerX = 240;
		// Starts below the screen so that state 11 can fly the plane up.
		playerY = 900;
		setState(11);
		firing = false;
		rapidFire = false;
		shieldTime = 0;
		fireDelay = 0;
		target = null;
		active = false;
		timer = 0;
		GameScene.applyProgress();
	}

	/**
	 * A paid continue: the plane is back in play with a short protection.
	 */
	public final void update() {
		// The revive path: state 0 and firing resume at once, with 60 frames of protection,
		// compared with 40 after an ordinary hit.
		setState(0);
		firing = true;
		shieldTime = 60;
		timer = 0;
	}

	public final void update(SpriteManager2 pool) {
		frame++;
		// The menu preview (any GameView state but the game's 20) only shoots.
		if (game.state != 20) {
			fire(pool);
			return;
		}
		switch (state) {
		case 11:
			// Rising 12 per frame from 900, the plane is at 648 after 21 frames. The 22nd step
			// gives 636, which is snapped to 640.
			playerY -= 12;
			if (playerY <= 640) {
				playerY = 640;
				setState(0);
				firing = true;
			}
			break;
		case 21:
			// The timer passes 20 only once, so the overlay is called a single time, on the same
			// frame that draw stops the wreck flash.
			if (++timer == 20) {
				game.hudOverlay.setStage(10, 20);
			}
			break;
		case 22:
			if (++timer > 20) {
				playerY -= 20;
				// After the 20-frame pause the plane climbs 20 per frame from 640 and passes -150
				// on the 40th step. Setting the timer to 1000 then fails the timer < 1000 test, so
				// enter runs only once.
				if (playerY < -150 && timer < 1000) {
					timer = 1000;
					game.resultScreen.enter();
				}
			}
			break;
		default:
			if (shieldTime > 0) {
				shieldTime--;
			}
			if (state == 0 && GameScene.instance.beams.count > 0) {
				state = 12;
			}
			// powerFrames counts up only in state 15. At GameScene.chargeMax the plane returns to
			// state 0 through setState, which also zeroes the count.
			if (state == 15 && ++powerFrames >= GameScene.chargeMax) {
				setState(0);
			}
			if (firing) {
				fire(pool);
			}
			break;
		}
	}

	/**
	 * One volley every 4 frames (2 in power mode or after a paid continue). The plane decides the
	 * shot, the weapon level how many; every fourth volley adds GameScene.pendingCount homing
	 * missiles and power mode adds three special rounds.
	 */
	private void fire(SpriteManager2 pool) {
		// After a volley, the next fireDelay calls only count down. A delay of 4 therefore puts
		// volleys 5 updates apart, and a delay of 2 puts them 3 apart.
		if (fireDelay > 0) {
			fireDelay--;
			return;
		}
		fireDelay = rapidFire || state == 15 ? 2 : 4;
		// The base damage is GameScene.gameMode. Plane 3 adds 1 to it and plane 4 doubles it.
		int dmg = GameScene.gameMode;
		float x = playerX;
		float y = playerY - 40;
		// Each weapon level adds a pair of shots further out and lower down. The last argument is
		// 0 for the centre shots and grows outward; plane 1 at level 3 spawns seven bullets with
		// 0, 0, 0, -8, 8, -16, 16.
		switch (level) {
		case 1:
			pool.spawnBullet(1, x, y, dmg, 0);
			if (weaponLevel >= 1) {
				pool.spawnBullet(1, x - 16, y + 8, dmg, 0);
				pool.spawnBullet(1, x + 16, y + 8, dmg, 0);
			}
			if (weaponLevel >= 2) {
				pool.spawnBullet(1, x - 24, y + 16, dmg, -8);
				pool.spawnBullet(1, x + 24, y + 16, dmg, 8);
			}
			if (weaponLevel >= 3) {
				pool.spawnBullet(1, x - 30, y + 24, dmg, -16);
				pool.spawnBullet(1, x + 30, y + 24, dmg, 16);
			}
			break;
		case 2:
			pool.spawnBullet(2, x, y, dmg, 0);
			if (weaponLevel >= 1) {
				pool.spawnBullet(2, x - 20, y + 10, dmg, -5);
				pool.spawnBullet(2, x + 20, y + 10, dmg, 5);
			}
			if (weaponLevel >= 2) {
				pool.spawnBullet(2, x - 30, y + 20, dmg, -15);
				pool.spawnBullet(2, x + 30, y + 20, dmg, 15);
			}
			if (weaponLevel >= 3) {
				pool.spawnBullet(2, x, y - 20, dmg * 2, 0);
			}
			break;
		case 3:
			pool.spawnBullet(3, x - 8, y, dmg + 1, 0);
			pool.spawnBullet(3, x + 8, y, dmg + 1, 0);
			if (weaponLevel >= 1) {
				pool.spawnBullet(3, x - 24, y + 10, dmg + 1, 0);
				pool.spawnBullet(3, x + 24, y + 10, dmg + 1, 0);
			}
			if (weaponLevel >= 2) {
				pool.spawnBullet(3, x - 40, y + 20, dmg + 1, -6);
				pool.spawnBullet(3, x + 40, y + 20, dmg + 1, 6);
			}
			if (weaponLevel >= 3) {
				pool.spawnBullet(3, x - 48, y + 30, dmg + 1, -12);
				pool.spawnBullet(3, x + 48, y + 30, dmg + 1, 12);
			}
			break;
		default:
			pool.spawnBullet(7, x, y, dmg * 2, 0);
			if (weaponLevel >= 1) {
				pool.spawnBullet(7, x - 20, y + 10, dmg * 2, -10);
				pool.spawnBullet(7, x + 20, y + 10, dmg * 2, 10);
			}
			if (weaponLevel >= 2) {
				pool.spawnBullet(7, x - 30, y + 20, dmg * 2, -20);
				pool.spawnBullet(7, x + 30, y + 20, dmg * 2, 20);
			}
			if (weaponLevel >= 3) {
				pool.spawnBullet(7, x - 36, y + 30, dmg * 2, -30);
				pool.spawnBullet(7, x + 36, y + 30, dmg * 2, 30);
			}
			break;
		}
		// Missiles come on volleys 4, 8, 12 and so on.
		if (++volleys % 4 == 0) {
			// Planes 1 and 2 use type 8, plane 3 type 9, and plane 4 type 10.
			int type = level < 3 ? 8 : level == 3 ? 9 : 10;
			for (int i = 0; i < GameScene.pendingCount; i++) {
				// Missiles alternate sides, and the last argument widens with every pair: four
				// pending missiles get -40, 40, -60, 60.
				float side = i % 2 == 0 ? -1 : 1;
				// The cast truncates: dmg 1 with scaleFactor 1.3 gives 2.6, which becomes 2.
				pool.spawnBullet(type, x + side * 30, y + 30, (int) (dmg * 2 * GameScene.scaleFactor),
						side * (40 + i / 2 * 20));
			}
		}
		if (state == 15) {
			pool.spawnBullet(11, x, y - 20, dmg * 3, 0);
			pool.spawnBullet(11, x - 30, y, dmg * 3, -12);
			pool.spawnBullet(11, x + 30, y, dmg * 3, 12);
		}
	}

	/**
	 * Picks a new homing target when the old one is gone, and lets the plane's body collide with
	 * regular enemies (bosses excluded: their param is 100 or more).
	 */
	public static void checkHits(SpriteManager2 pool) {
		GameScene scene = GameScene.instance;
		// The target is refreshed even while paused, since the pause check comes after this step.
		if (target == null || !target.active) {
			target = scene.enemySystem.randomSprite();
		}
		if (GameScene.paused) {
			return;
		}
		for (int i = 0; i < SpriteManager.spriteCount; i++) {
			BossSprite3 e = scene.enemySystem.sprites[i];
			// The enemy's x is shifted by GameScene.scrollX before the compare. The hit box
			// reaches 30 to either side and 40 above and below.
			if (e.active && Math.abs(e.type) < 100
					&& Math.abs(e.x - GameScene.scrollX - playerX) < 30
					&& Math.abs(e.y - playerY) < 40) {
				// onHit can run for several overlapping enemies in one pass. The first hit sets a
				// shield or state 21, so later calls in that pass return early.
				scene.player.onHit();
			}
		}
	}

	/**
	 * Costs a heart unless the plane is protected or not in play; the last heart opens the
	 * continue offer once the wreck has burned for 20 frames.
	 */
	public final void onHit() {
		// States 11, 21 and 22 ignore hits, so the plane cannot be hurt while flying in, burning
		// or leaving.
		if (shieldTime > 0 || (state != 0 && state != 12 && state != 15)) {
			return;
		}
		GameScene.hpCount--;
		GameScene.instance.particleSystem.spawn(1, playerX, playerY, 0, 10);
		if (GameScene.hpCount <= 0) {
			// Clamped so the count never shows below 0.
			GameScene.hpCount = 0;
			setState(21);
			firing = false;
			active = false;
			timer = 0;
		} else {
			shieldTime = 40;
		}
	}

	/**
	 * The boss is down: the plane stops shooting and, after a pause, flies off the top; then the
	 * result screen opens.
	 */
	public final void onBossDefeated() {
		setState(22);
		firing = false;
		active = false;
		timer = 0;
	}

	public final void onTouchDown(float x, float y) {
		// Taps on the two bottom buttons and the pause box do not grab the plane.
		if ((y > 720 && (x < 110 || x > 370)) || (x > 420 && y < 60)) {
			return;
		}
		active = true;
		touchX = x;
		touchY = y;
	}

	/**
	 * The plane moves by as much as the finger, kept on the screen.
	 */
	public final void onTouchMove(float x, float y) {
		if (!active || (state != 0 && state != 12 && state != 15)) {
			return;
		}
		// The plane moves by the finger's delta rather than to the finger. With playerX 450, a
		// 30-pixel drag right gives 480, which is clamped to 460.
		playerX = Math.max(20, Math.min(460, playerX + x - touchX));
		playerY = Math.max(60, Math.min(760, playerY + y - touchY));
		touchX = x;
		touchY = y;
	}

	public final void onTouchUp() {
		active = false;
	}

	/**
	 * Engine flame and, while protected at weapon level 3, the shield; behind the plane.
	 */
	public final void drawBack(Canvas canvas, Paint paint) {
		// The flame alternates on every update. The aura below alternates every second update,
		// since frame / 2 % 2 flips every two frames.
		Bitmap flame = frames[1 + frame % 2];
		if (state != 21) {
			// Drawn at the plane's lower edge, raised 10 pixels, and skipped while the wreck
			// burns.
			canvas.drawBitmap(flame, playerX - flame.getWidth() / 2, playerY + frames[0].getHeight() / 2 - 10, paint);
		}
		// Protection shows as the shield only at weapon level 3; lower levels blink instead in
		// draw.
		if (weaponLevel > 2 && shieldTime > 0) {
			canvas.drawBitmap(frames[6], playerX - 108, playerY - 115, paint);
		}
		if (state == 15) {
			Bitmap aura = frames[3 + frame / 2 % 2];
			canvas.drawBitmap(aura, playerX - aura.getWidth() / 2, playerY - aura.getHeight() / 2, paint);
		}
	}

	/**
	 * The plane, blinking while protected below weapon level 3; shot down, its wreck flash.
	 */
	public final void draw(Canvas canvas, Paint paint) {
		if (state == 21) {
			// The wreck flash lasts the first 20 frames of state 21; after that nothing is drawn.
			if (timer < 20) {
				canvas.drawBitmap(frames[5], playerX - frames[5].getWidth() / 2, playerY - frames[5].getHeight() / 2, paint);
			}
			return;
		}
		// The plane is hidden at shieldTime 3 to 5, 9 to 11 and so on, a three-frame blink.
		if (shieldTime > 0 && weaponLevel <= 2 && shieldTime / 3 % 2 == 1) {
			return;
		}
		canvas.drawBitmap(frames[0], playerX - frames[0].getWidth() / 2, playerY - frames[0].getHeight() / 2, paint);
	}
}
