/*
 * Runs one play session of a vertical shooter: static fields hold score, lives, boss and mode
 * state that other classes read and write, and instance fields hold HUD bitmaps and animation
 * counters. A caller runs loadBitmaps first, because startGame divides by the background tile
 * height that loading sets. Each frame, update moves the background, beams, player bullets against
 * enemy sprites, enemy bullets against the player, pickups, effects, the boss bar, the skill bar
 * and the side banner. draw then paints the same layers plus the HUD, and the touch callbacks
 * route taps to HUD buttons or the player. reset drops the bitmap references again.
 */
package com.meltalix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import com.meltalix.boss.Distance;

public final class GameScene {

	/**
	 * Set when the bottom-left button is pressed with no left lives left, and cleared by
	 * startGame.
	 */
	public static boolean gameOver;

	/**
	 * The constructor stores each new scene here, so static code reaches the most recently built
	 * one.
	 */
	public static GameScene instance;

	/**
	 * update zeroes this each frame after the player step. draw divides it by 6 for the tiles and
	 * by 3 for the foreground pieces, so the two layers shift at different rates.
	 */
	public static float scrollX;

	/**
	 * Added to a beam's x before it is compared with enemy x in the hit tests, and zeroed by
	 * startGame.
	 */
	public static float sceneOffsetX;

	public static final int[] scoreTable = { 10, 20, 30, 40, 50, 60, 180 };

	public static boolean enabled = true;

	// selects the background set
	public static int level = 1;

	/**
	 * Drawn as an integer in the top bar and checked by update against the 100000, 200000 and
	 * 500000 achievement thresholds.
	 */
	public static float score = 0;
	/**
	 * Grows only through addScore and is drawn next to the score.
	 */
	public static float distance = 0;
	public static float elapsedTime = 0;
	/**
	 * Running total of addScore amounts, compared against the 10000, 50000 and 100000 achievement
	 * thresholds.
	 */
	public static float bonusProgress = 0;

	/**
	 * draw shows hpCount - 1 icons, so 3 gives two icons and 1 gives none. applyProgress never
	 * leaves it below 1.
	 */
	public static int hpCount = 3;

	// counters shown in the bottom left and bottom right buttons
	public static int leftLives = 3;
	/**
	 * applyProgress loads it from Progress.lives. A tap on the bottom-right button spends one.
	 */
	public static int rightLives = 3;

	public static byte[] byteBuffer = new byte[3];

	/**
	 * While set, an enemy bullet that touches the player is still used up, but player.onHit is
	 * skipped. The constructor clears it.
	 */
	public static boolean paused = false;

	public static int pendingCount = 0;

	public static float speedScale = 1.0f;

	/**
	 * Copied into BulletState.weaponLevel by applyProgress.
	 */
	public static int stageIndex = 0;

	public static float scaleFactor = 1.0f;

	/**
	 * Full length of the skill bar in powerFrames units, used as the divisor for the fill width.
	 */
	public static int chargeMax = 80;

	/**
	 * Number of update frames a beam spends in its damaging hold phase.
	 */
	public static int chargeTimer = 30;

	public static int gameMode = 1;

	public static int maxStage = 3;

	/**
	 * Together with bossMaxHp, this scales the boss bar crop to 370 px, for example 250 of 1000
	 * gives 92 px with integer division.
	 */
	public static int bossHealth = 0;

	/**
	 * A positive value makes update slide the boss bar in. startGame sets it to 0.
	 */
	public static int bossMaxHp = 0;

	/**
	 * Phase 1 draws the primary bar whole with the secondary bar cropped to health over it. Phase
	 * 2 crops the primary bar itself, and once health reaches 0 in phase 2 the bar slides out.
	 */
	public static int bossPhase = 0;

	// 0..10, slides the boss bar in and out
	public static int bossBarSlide = 0;

	/**
	 * Any positive value plays sound event 5 once on the next update and is then cleared.
	 */
	public static int pendingEffect = 0;

	public static int musicSource = 0;

	/**
	 * HUD and panel bitmaps filled by loadBitmaps. draw uses them without null checks, so loading
	 * must come before the first draw.
	 */
	Bitmap leftPanel;
	Bitmap rightPanel;
	Bitmap numberFont;
	Bitmap topBar;
	Bitmap hpIcon;
	Bitmap pauseActiveIcon;
	Bitmap pauseIcon;
	Bitmap bossBarFrame;
	Bitmap bossBarPrimary;
	Bitmap bossBarSecondary;
	Bitmap skillBarFrame;
	Bitmap skillBarFill;
	Bitmap leftHighlight;
	Bitmap rightHighlight;

	/**
	 * Signed hold counter for the side banner. It is set to 50 when the banner fully slides in and
	 * to -100 by the bottom-left button, and update moves it toward 0.
	 */
	int bannerHold;
	/**
	 * Counts 0..5 in draw, and dividing it by 3 picks one of the two slideFrames, so each frame
	 * shows for three draws.
	 */
	int bannerFrame;
	/**
	 * How far the banner has slid in from the right edge, 0..280 px. draw places it at x = 480 -
	 * slideTimer.
	 */
	int slideTimer;
	/**
	 * startGame sets alpha 0 and step 30. The alpha then goes 0, 30, ..., 240, clamps 270 to 255
	 * and turns the step to -30. On the way down it runs 225, ..., 15, clamps -15 to 0 and turns
	 * back up.
	 */
	int blinkAlpha;
	int alphaStep;
	/**
	 * Counts 0..10 over the first frames after startGame and drives the slide-in of the top bar
	 * and bottom panels.
	 */
	int hudSlide;

	/**
	 * Set by a press on the pause area and cleared if the finger moves off it. Only a release
	 * inside the area with this still set acts.
	 */
	private boolean pausePressed = false;

	/**
	 * 0..3, how far the skill bar has slid in from the left.
	 */
	public int skillBarSlide = 0;

	/**
	 * slideFrames alternate for the side banner. blinkFrames[0] is drawn opaque and blinkFrames[1]
	 * is drawn over it at blinkAlpha.
	 */
	Bitmap[] slideFrames = new Bitmap[2];
	Bitmap[] blinkFrames = new Bitmap[2];

	/**
	 * Count down 10..0 in the lives drawers while the matching counter is empty, growing or
	 * shrinking the highlight square.
	 */
	int leftPulse = 0;
	int rightPulse = 0;

	public GameView game;

	/**
	 * The constructor builds each subsystem once. loadBitmaps fills their bitmap arrays, startGame
	 * empties their live lists, and update and draw drive them each frame.
	 */
	public Level background;
	public BulletState player;
	public SpriteManager2 bulletSystem;
	public SpriteManager enemySystem;
	public BulletBatch enemyBullets;
	public ParticleSpawner pickups;
	public EnemySpawner particleSystem;
	public ResourcePack beams;

	public GameScene(GameView view) {
		instance = this;
		game = view;
		background = new Level();
		player = new BulletState(game);
		bulletSystem = new SpriteManager2();
		enemySystem = new SpriteManager();
		// update reads this timeline's position for the challenge-mode bullet windows, the hit
		// grace period and the tutorial banners.
		enemySystem.timeline = new Distance(game);
		enemyBullets = new BulletBatch(this);
		pickups = new ParticleSpawner();
		particleSystem = new EnemySpawner();
		beams = new ResourcePack();
		paused = false;
	}

	/**
	 * Prepares carried-over state before play. It copies stored lives into the right counter,
	 * raises hpCount to at least 1 and sets the weapon level from stageIndex.
	 */
	public static void applyProgress() {
		rightLives = Progress.lives;
		if (hpCount <= 0) {
			hpCount = 1;
		}
		BulletState.weaponLevel = stageIndex;
	}

	/**
	 * Raises weaponLevel up to 3. Once it is full, further calls switch the player to state 15
	 * unless it is in state 11, 21 or 22.
	 */
	public static void advanceStage() {
		if (BulletState.weaponLevel < 3) {
			BulletState.weaponLevel++;
		} else {
			if (BulletState.state != 21
					&& BulletState.state != 22
					&& BulletState.state != 11) {
				BulletState.setState(15);
			}
		}
	}

	/**
	 * Nulls every bitmap reference the scene and its subsystems hold, including the select
	 * screen's icons, so loadBitmaps must run again before the next draw.
	 */
	public final void reset() {
		// sprites stays null when loadBitmaps has not run or loaded no stage, hence the check.
		if (background.sprites != null) {
			for (int i = 0; i < background.sprites.length; i++) {
				background.sprites[i] = null;
			}
		}
		background.sprites = null;

		player.clear();
		enemySystem.recycleBitmaps();

		for (int i = 0; i < enemyBullets.bitmaps.length; i++) {
			enemyBullets.bitmaps[i] = null;
		}
		for (int i = 0; i < pickups.frames.length; i++) {
			pickups.frames[i] = null;
		}
		// Each row is a separate array allocated by loadBitmaps, so each row is cleared and then
		// the row slot itself.
		for (int i = 0; i < particleSystem.frames.length; i++) {
			if (particleSystem.frames[i] != null) {
				for (int j = 0; j < particleSystem.frames[i].length; j++) {
					particleSystem.frames[i][j] = null;
				}
			}
			particleSystem.frames[i] = null;
		}
		for (int i = 0; i < beams.frames.length; i++) {
			beams.frames[i] = null;
		}

		bulletSystem.clearFrames();

		for (int i = 0; i < game.selectScreen.buttonIcons.length; i++) {
			game.selectScreen.buttonIcons[i] = null;
		}
		for (int i = 0; i < game.selectScreen.labelIcons.length; i++) {
			game.selectScreen.labelIcons[i] = null;
		}

		leftPanel = null;
		rightPanel = null;
		numberFont = null;
		bossBarFrame = null;
		bossBarPrimary = null;
		bossBarSecondary = null;
		topBar = null;
		hpIcon = null;
		pauseActiveIcon = null;
		pauseIcon = null;

		for (int i = 0; i < slideFrames.length; i++) {
			slideFrames[i] = null;
			blinkFrames[i] = null;
		}

	}

	/**
	 * Adds amount to distance and bonusProgress, not to score. Each of the three thresholds
	 * unlocks its achievement and shows its tip once. A single call that jumps from 9000 to 60000
	 * unlocks both 13 and 14 and shows both tips. update calls this with 0 every frame, so the
	 * checks also catch changes made to bonusProgress elsewhere.
	 */
	public final void addScore(float amount) {
		distance += amount;

		bonusProgress += amount;
		if (!Achievements.unlocked[13]
				&& bonusProgress >= 10000) {
			Achievements.unlocked[13] = true;
			game.tipScreen.show(23, 240f,
					60f, game.state);
		}
		if (!Achievements.unlocked[14]
				&& bonusProgress >= 50000) {
			Achievements.unlocked[14] = true;
			game.tipScreen.show(24, 240f,
					60f, game.state);
		}
		if (!Achievements.unlocked[15]
				&& bonusProgress >= 100000) {
			Achievements.unlocked[15] = true;
			game.tipScreen.show(25, 240f,
					60f, game.state);
		}
	}

	/**
	 * Taps are tested against the same fixed positions draw uses. The order of the tests decides
	 * which button wins where zones could overlap.
	 */
	public final void onTouchDown(float x, float y) {

		// while the banner is fully shown, a tap on it acts as the bottom left button
		if (slideTimer >= 280) {
			if (x > 200 && y > 150 && y < 257) {
				// The point 100, 750 misses the left strip below, whose y range ends at most at
				// 279, and falls in the x < 110, y > 720 branch. player.onTouchDown also receives
				// these rewritten coordinates.
				x = 100;
				y = 750;
			}
		}

		// The left strip moves down 4.5 px per bossBarSlide step, as the blink frames and skill
		// bar do in draw. A tap here opens hudOverlay stage 40 and skips player.onTouchDown
		// entirely.
		if (x < 156 && y > bossBarSlide * 4.5f + 100
				&& y < 100 + bossBarSlide * 4.5f
						+ 134) {
			game.hudOverlay.setStage(40, 20);
		} else {

			// bottom right button
			if (x > 370 && y > 720) {
				// With a right life left, one is spent, enemy bullets are released into pickups
				// and skill level 2 plays. With none left, hudOverlay stage 1 opens.
				if (rightLives > 0) {
					rightLives--;
					enemyBullets.release(pickups);
					game.skillEffect.setLevel(2);
					GameView.playSoundEvent(7);
					Progress.playSound();
				} else {
					game.hudOverlay.setStage(1, 20);
				}
			} else if (x > 420 && y > 0 && y < 60) {
				pausePressed = true;
				GameView.playSoundEvent(1);
			} else if (x < 110 && y > 720) {
				// The button acts only in states 0 and 15, but the banner reset below runs in any
				// state. bannerHold -100 keeps the banner from sliding in for 100 frames.
				if (BulletState.state == 0
						|| BulletState.state == 15) {
					if (leftLives > 0) {
						GameView.playSoundEvent(7);
						leftLives--;
						game.skillEffect.setLevel(1);
						enemyBullets.clear();
					} else {
						gameOver = true;
						game.hudOverlay.setStage(2, 20);
					}
				}
				bannerHold = -100;
				slideTimer = 0;
			}

			// Every tap outside the left strip reaches the player, including taps that also hit a
			// button.
			player.onTouchDown(x, y);
		}
	}

	/**
	 * Clearing pausePressed as soon as the finger leaves the pause area means a press that drags
	 * off and releases elsewhere does nothing.
	 */
	public final void onTouchMove(float x, float y) {
		if (!(x > 420 && y > 0 && y < 60) && pausePressed) {
			pausePressed = false;
		}
		player.onTouchMove(x, y);
	}

	/**
	 * selectScreen.reset runs only when both the press and the release fell inside the pause area.
	 * The player always gets the release.
	 */
	public final void onTouchUp(float x, float y) {
		if (x > 420 && y > 0 && y < 60) {
			if (pausePressed) {
				pausePressed = false;

				game.selectScreen.reset();

			}
		}
		player.onTouchUp();
	}

	public final void loadBitmaps(Resources resources) {

		// Maps level onto stages 1..4: level 4 gives stage 4 and level 5 wraps to 1. Java's
		// % keeps the sign, so only level >= 1 lands in that range, and the switch below loads
		// nothing for any other stage.
		background.stage = level - 1;
		background.stage %= 4;
		background.stage++;
		

		// Each stage sets the tile bitmap, background.phase as the tile height and
		// background.lives as the per-frame tile scroll step that update adds.
		switch (background.stage) {
		case 1:
			background.sprites = new Bitmap[3];
			background.sprites[0] = BitmapFactory
					.decodeResource(resources, com.qz.game01.R.drawable.gc_animation_and);
			background.sprites[1] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.touming);
			background.sprites[2] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.touming);

			// startGame divides 800 by this height to get the tile count.
			background.phase = background.sprites[0].getHeight();
			background.lives = 3;
			break;
		case 2:
			background.sprites = new Bitmap[3];
			background.sprites[0] = BitmapFactory
					.decodeResource(resources, com.qz.game01.R.drawable.gc_animation_cmcc);
			background.sprites[1] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.touming);
			background.sprites[2] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.touming);

			background.phase = background.sprites[0].getHeight();
			background.lives = 5;

			break;
		case 3:
			// Stage 3 pieces pick image indices 1..4 in update and startGame, so this array needs
			// 5 slots.
			background.sprites = new Bitmap[5];
			background.sprites[0] = BitmapFactory
					.decodeResource(resources, com.qz.game01.R.drawable.gc_arrow_big);
			background.sprites[1] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.touming);
			background.sprites[2] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.touming);
			background.sprites[3] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.touming);
			background.sprites[4] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.touming);

			background.phase = background.sprites[0].getHeight();
			background.lives = 3;
			break;

		case 4:
			// Stage 4 pieces pick image indices 1..5, so this array needs 6 slots.
			background.sprites = new Bitmap[6];
			background.sprites[0] = BitmapFactory.decodeResource(resources,
					com.qz.game01.R.drawable.gc_arrow_little);
			background.sprites[1] = BitmapFactory.decodeResource(resources,
					com.qz.game01.R.drawable.gc_arrow_text);
			background.sprites[2] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.touming);
			background.sprites[3] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.touming);
			background.sprites[4] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.touming);
			background.sprites[5] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.touming);

			background.phase = background.sprites[0].getHeight();
			background.lives = 2;
			break;
		}

		// player and enemySystem decode their own bitmaps from the same resources.
		player.loadBitmaps(resources);
		enemySystem.loadBitmaps(resources);

		// Fills slots 0..23, so the array BulletBatch allocates must hold at least 24 entries.
		enemyBullets.bitmaps[0] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd1);
		enemyBullets.bitmaps[1] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd2);
		enemyBullets.bitmaps[2] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd3);
		enemyBullets.bitmaps[3] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd4);
		enemyBullets.bitmaps[4] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd5);
		enemyBullets.bitmaps[5] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd6);
		enemyBullets.bitmaps[6] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd7);
		enemyBullets.bitmaps[7] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd8);
		enemyBullets.bitmaps[8] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd9);

		enemyBullets.bitmaps[9] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd16);

		enemyBullets.bitmaps[10] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd10);
		enemyBullets.bitmaps[11] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd11);
		enemyBullets.bitmaps[12] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd12);
		enemyBullets.bitmaps[13] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd13);
		enemyBullets.bitmaps[14] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd14);
		enemyBullets.bitmaps[15] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd15);
		enemyBullets.bitmaps[16] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd17);
		enemyBullets.bitmaps[17] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd18);
		enemyBullets.bitmaps[18] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd19);
		enemyBullets.bitmaps[19] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd20);
		enemyBullets.bitmaps[20] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd21);
		enemyBullets.bitmaps[21] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd22);
		enemyBullets.bitmaps[22] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd23);
		enemyBullets.bitmaps[23] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.nzd24);

		// Fills slots 0..10 of the pickup frame array.
		pickups.frames[0] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.shuijing1);
		pickups.frames[1] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.shuijing2);
		pickups.frames[2] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.shuijing3);

		pickups.frames[3] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.dj11);
		pickups.frames[4] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.dj12);
		pickups.frames[5] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.dj21);
		pickups.frames[6] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.dj22);
		pickups.frames[7] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.dj31);
		pickups.frames[8] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.dj32);
		pickups.frames[9] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.dj41);
		pickups.frames[10] = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.dj42);

		// Each of the ten effect rows gets its own array length: 10, 3, 9, 6, 8, 10, 2, 3, 2 and
		// 2.
		particleSystem.frames[0] = new Bitmap[10];
		particleSystem.frames[0][0] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx1_1);
		particleSystem.frames[0][1] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx1_2);
		particleSystem.frames[0][2] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx1_3);
		particleSystem.frames[0][3] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx1_4);
		particleSystem.frames[0][4] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx1_5);
		particleSystem.frames[0][5] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx1_6);
		particleSystem.frames[0][6] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx1_7);
		particleSystem.frames[0][7] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx1_8);
		particleSystem.frames[0][8] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx1_9);
		particleSystem.frames[0][9] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx1_10);

		particleSystem.frames[1] = new Bitmap[3];
		particleSystem.frames[1][0] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx10_1);
		particleSystem.frames[1][1] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx10_2);
		particleSystem.frames[1][2] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx10_3);

		// Rows 2 to 5 find their drawables by name at run time through MainActivity.instance's
		// package. getIdentifier returns 0 when no drawable has the built name.
		particleSystem.frames[2] = new Bitmap[9];
		for (int i = 0; i < particleSystem.frames[2].length; i++) {
			String name = "tx2_" + (i + 1);
			particleSystem.frames[2][i] = BitmapFactory.decodeResource(
					resources,
					resources.getIdentifier(name, "drawable", MainActivity.instance
							.getPackageName()));
		}

		particleSystem.frames[3] = new Bitmap[6];
		for (int i = 0; i < particleSystem.frames[3].length; i++) {
			String name = "tx3_" + (i + 1);
			particleSystem.frames[3][i] = BitmapFactory.decodeResource(
					resources,
					resources.getIdentifier(name, "drawable", MainActivity.instance
							.getPackageName()));
		}

		particleSystem.frames[4] = new Bitmap[8];
		for (int i = 0; i < particleSystem.frames[4].length; i++) {
			String name = "tx4_" + (i + 1);
			particleSystem.frames[4][i] = BitmapFactory.decodeResource(
					resources,
					resources.getIdentifier(name, "drawable", MainActivity.instance
							.getPackageName()));
		}

		particleSystem.frames[5] = new Bitmap[10];
		for (int i = 0; i < particleSystem.frames[5].length; i++) {
			String name = "tx5_" + (i + 1);
			particleSystem.frames[5][i] = BitmapFactory.decodeResource(
					resources,
					resources.getIdentifier(name, "drawable", MainActivity.instance
							.getPackageName()));
		}

		particleSystem.frames[6] = new Bitmap[2];
		particleSystem.frames[6][0] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx11_1);
		particleSystem.frames[6][1] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx11_2);

		particleSystem.frames[7] = new Bitmap[3];
		particleSystem.frames[7][0] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx12_1);
		particleSystem.frames[7][1] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx12_2);
		particleSystem.frames[7][2] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx12_3);

		particleSystem.frames[8] = new Bitmap[2];
		particleSystem.frames[8][0] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx11_3);
		particleSystem.frames[8][1] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx11_4);

		particleSystem.frames[9] = new Bitmap[2];
		particleSystem.frames[9][0] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx11_5);
		particleSystem.frames[9][1] = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.tx11_6);

		// Each case loads exactly as many frames as draw's beam type of the same number indexes:
		// 0..3, 0..2, 0..1 and 0..4. A level outside 1..4 loads none.
		switch (BulletState.level) {
		case 1:
			beams.frames[0] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.bs1_1);
			beams.frames[1] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.bs1_2);
			beams.frames[2] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.bs1_3);
			beams.frames[3] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.bs1_4);
			break;
		case 2:
			beams.frames[0] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.bs2_1);
			beams.frames[1] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.bs2_2);
			beams.frames[2] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.bs2_3);
			break;
		case 3:
			beams.frames[0] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.bs3_1);
			beams.frames[1] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.bs3_2);
			break;
		case 4:
			beams.frames[0] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.bs4_1);
			beams.frames[1] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.bs4_2);
			beams.frames[2] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.bs4_3);
			beams.frames[3] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.bs4_4);
			beams.frames[4] = BitmapFactory
					.decodeResource(resources, com.lgame.airplane.R.drawable.bs4_5);
			break;
		}

		bulletSystem.loadBitmaps(resources);

		topBar = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.gm_top);
		hpIcon = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.gm_hp);
		pauseActiveIcon = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.gm_pause_l);
		pauseIcon = BitmapFactory
				.decodeResource(resources, com.lgame.airplane.R.drawable.gm_pause_a);
		leftPanel = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.game_ui11);
		rightPanel = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.game_ui21);

		numberFont = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.gm_shu);

		bossBarFrame = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.game_uiboss1);
		bossBarPrimary = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.game_uiboss2);
		bossBarSecondary = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.game_uiboss3);

		leftHighlight = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.bs_huan_im);
		rightHighlight = BitmapFactory.decodeResource(resources,
				com.lgame.airplane.R.drawable.bsxg2_1);

		skillBarFrame = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.game_uijn1);
		skillBarFill = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.game_uijn2);

		slideFrames[0] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.tcbs1);
		slideFrames[1] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.tcbs2);
		blinkFrames[0] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.lb1);
		blinkFrames[1] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.lb2);

		// These icons are decoded with the select screen's own game resources, not the resources
		// argument.
		game.selectScreen.buttonIcons[0] = BitmapFactory.decodeResource(
				game.selectScreen.game.resources, com.lgame.airplane.R.drawable.gm_an1);
		game.selectScreen.buttonIcons[1] = BitmapFactory.decodeResource(
				game.selectScreen.game.resources, com.lgame.airplane.R.drawable.gm_an2);
		game.selectScreen.buttonIcons[2] = BitmapFactory.decodeResource(
				game.selectScreen.game.resources, com.lgame.airplane.R.drawable.gm_an3);
		game.selectScreen.buttonIcons[3] = BitmapFactory.decodeResource(
				game.selectScreen.game.resources, com.lgame.airplane.R.drawable.gm_an4);
		game.selectScreen.buttonIcons[4] = BitmapFactory.decodeResource(
				game.selectScreen.game.resources, com.lgame.airplane.R.drawable.gm_an5);

		game.selectScreen.labelIcons[0] = BitmapFactory.decodeResource(
				game.selectScreen.game.resources, com.lgame.airplane.R.drawable.gm_l1);
		game.selectScreen.labelIcons[1] = BitmapFactory.decodeResource(
				game.selectScreen.game.resources, com.lgame.airplane.R.drawable.gm_l2);
		game.selectScreen.labelIcons[2] = BitmapFactory.decodeResource(
				game.selectScreen.game.resources, com.lgame.airplane.R.drawable.gm_l3);
		game.selectScreen.labelIcons[3] = BitmapFactory.decodeResource(
				game.selectScreen.game.resources, com.lgame.airplane.R.drawable.gm_l4);
		game.selectScreen.labelIcons[4] = BitmapFactory.decodeResource(
				game.selectScreen.game.resources, com.lgame.airplane.R.drawable.gm_l5);
	}

	/**
	 * Advances one frame in a fixed order, and later steps see the results of earlier ones. For
	 * example, player bullets are tested against enemies before enemySystem moves them, and the
	 * boss bar reads boss fields after all collisions.
	 */
	public final void update() {

		if (hudSlide < 10) {
			hudSlide++;
		}

		// blink alpha bounces between 0 and 255
		blinkAlpha += alphaStep;
		if (blinkAlpha > 255) {
			blinkAlpha = 255;
			alphaStep = -Math.abs(alphaStep);
		} else if (blinkAlpha < 0) {
			blinkAlpha = 0;
			alphaStep = Math.abs(alphaStep);
		}

		// Keeps speed in a window just below 0. With phase 200 and lives 3 it goes 0 → 3 → -197
		// and then climbs back. draw places tile i at speed + phase * i, so the tiles scroll down
		// and wrap without a gap.
		background.speed += background.lives;
		if (background.speed >= 0) {
			background.speed -= background.phase;
		}

		// A stage 3 piece that passes y 800 respawns above the screen. It gets index 1..4, x
		// 0..559, y between -1000 and -280 and a fall speed of 10..29. For example, a draw of 0.5
		// gives y = -640.
		if (background.stage == 3) {
			for (int i = 0; i < background.pattern.length; i++) {
				// 0: image index, 1: x, 2: y, 3: fall speed
				background.pattern[i][2] += background.pattern[i][3];
				if (background.pattern[i][2] > 800) {
					background.pattern[i][0] = (int) (GameView.random
							.nextFloat() * 4.0f) + 1;
					background.pattern[i][1] = (int) (GameView.random
							.nextFloat() * 560.0f);
					background.pattern[i][2] = (int) (-GameView.random
							.nextFloat()
							* (800 - 80) - 280);
					background.pattern[i][3] = (int) (GameView.random
							.nextFloat() * 20.0f + 10.0f);
				}
			}
		} else if (background.stage != 4) {

			// Only stages 1 and 2 move these, by lives * 1.5 per frame, for example 7.5 px in
			// stage 2. Other stages leave them in place.
			for (int i = 0; i < background.enemies.length; i++) {
				Enemy3 enemy3 = background.enemies[i];
				switch (enemy3.owner.stage) {
				case 1:
					enemy3.y += enemy3.owner.lives * 1.5f;
					break;
				case 2:
					enemy3.y += enemy3.owner.lives * 1.5f;
					break;
				}
			}

			// The enemies array acts as a queue with element 0 lowest on screen. When it passes
			// 800, every element takes the type and y of the next one, and the last is respawned
			// relative to the new second-to-last y.
			if (background.enemies[0].y > 800) {
				for (int i = 0; i < background.enemies.length - 1; i++) {
					background.enemies[i].setPosition(
							background.enemies[i + 1].type,
							background.enemies[i + 1].y);
				}
				background.enemies[background.enemies.length - 1]
						.spawn(background.enemies[background.enemies.length - 2].y);
			}
		} else {
			// Stage 4 pieces respawn like stage 3, but with index 1..5 and a slower fall speed of
			// 2..7.
			for (int i = 0; i < background.pattern.length; i++) {
				// 0: image index, 1: x, 2: y, 3: fall speed
				background.pattern[i][2] += background.pattern[i][3];
				if (background.pattern[i][2] > 800) {
					background.pattern[i][0] = (int) (GameView.random
							.nextFloat() * 5.0f) + 1;
					background.pattern[i][1] = (int) (GameView.random
							.nextFloat() * 560.0f);
					background.pattern[i][2] = (int) (-GameView.random
							.nextFloat()
							* (800 - 80) - 280);
					background.pattern[i][3] = (int) (GameView.random
							.nextFloat() * 6.0f + 2.0f);
				}
			}
		}

		for (int i = 0; i < beams.count; i++) {
			AnimatedSprite animatedSprite = beams.sprites[i];
			// A beam follows the player every frame, so its hit column moves with the ship.
			animatedSprite.x = BulletState.playerX;
			animatedSprite.y = BulletState.playerY;
			// beamPhase drives the beam. In 0 it widens widthScale by 0.5 per frame up to 1. In 1 it
			// holds and damages for chargeTimer frames. In 2 it narrows by 0.05 per frame and ends
			// below 0.1. From 1.0 the fade takes about 18 frames, so with chargeTimer 30 a beam
			// lasts about 50 frames.
			switch (animatedSprite.beamPhase) {
			case 0:
				if (animatedSprite.widthScale < 1.0f) {
					animatedSprite.widthScale += 0.5f;
				} else {
					animatedSprite.beamPhase = 1;
				}
				break;

			case 1:
				// Any beam in its hold phase sets the shared shaking flag, and any beam in its
				// fade clears it.
				GameView.shaking = true;
				for (int j = 0; j < SpriteManager.spriteCount; j++) {

					// An enemy is hit when it is above the beam origin (smaller y) and within
					// halfWidth horizontally.
					if (enemySystem.sprites[j].active
							&& animatedSprite.y > enemySystem.sprites[j].y
							&& Math.abs(animatedSprite.x + sceneOffsetX
									- enemySystem.sprites[j].x) < animatedSprite.halfWidth) {
						// While the boss bar is even partly shown, beam damage per frame falls to
						// 30%.
						if (bossBarSlide == 0) {
							enemySystem.sprites[j].collide(
									enemySystem.sprites[j].x,
									enemySystem.sprites[j].y,
									animatedSprite.damage,
									this);
						} else {
							enemySystem.sprites[j].collide(
									enemySystem.sprites[j].x,
									enemySystem.sprites[j].y,
									animatedSprite.damage * 0.3f,
									this);
						}
					}
				}
				// When lifeTime reaches chargeTimer the beam enters its fade, and scale and delay
				// are reset for the fade drawing.
				animatedSprite.lifeTime++;
				if (animatedSprite.lifeTime >= chargeTimer) {
					animatedSprite.beamPhase = 2;

					animatedSprite.scale = 1.0f;
					animatedSprite.delay = 0;
				}
				break;

			case 2:
				GameView.shaking = false;
				for (int j = 0; j < SpriteManager.spriteCount; j++) {
					// During the fade the hit width shrinks with widthScale, matching the narrowing
					// drawn width.
					if (enemySystem.sprites[j].active
							&& animatedSprite.y > enemySystem.sprites[j].y
							&& Math.abs(animatedSprite.x + sceneOffsetX
									- enemySystem.sprites[j].x) < animatedSprite.halfWidth
									* animatedSprite.widthScale) {
						if (bossBarSlide == 0) {
							enemySystem.sprites[j].collide(
									enemySystem.sprites[j].x,
									enemySystem.sprites[j].y,
									animatedSprite.damage,
									this);
						} else {
							enemySystem.sprites[j].collide(
									enemySystem.sprites[j].x,
									enemySystem.sprites[j].y,
									animatedSprite.damage * 0.3f,
									this);
						}
					}
				}
				animatedSprite.widthScale -= 0.05f;
				if (animatedSprite.widthScale < 0.1f) {
					animatedSprite.active = false;
					// Each finished beam counts toward achievement 9. Each ship type's tally stops
					// at 3, and the unlock needs all four at 3. shipType must be 1..4 to index
					// finishedBeams. Progress is saved on every counted beam until the unlock.
					if (!Achievements.unlocked[9]) {
						if (Progress.finishedBeams[BulletState.level - 1] < 3) {
							Progress.finishedBeams[BulletState.level - 1]++;
						}
						if (Progress.finishedBeams[0] >= 3
								&& Progress.finishedBeams[1] >= 3
								&& Progress.finishedBeams[2] >= 3
								&& Progress.finishedBeams[3] >= 3) {
							Achievements.unlocked[9] = true;
							GameView.instance.tipScreen
									.show(19,
											240f,
											60f,
											20);
						}
						Progress.save();
					}
					// A player left in state 12 returns to state 0 when a beam ends.
					if (BulletState.state == 12) {
						BulletState.state = 0;
					}

				}
				break;
			}

			// Swap-remove: the last beam moves into slot i and i is decremented, so the moved beam
			// is still processed this frame. List order is not kept. The same pattern compacts
			// enemy bullets, pickups and effects below.
			if (!beams.sprites[i].active) {
				beams.sprites[i] = beams.sprites[beams.count - 1];
				beams.sprites[beams.count - 1] = null;
				beams.count--;
				i--;
			}
		}

		// The player update may add bullets to bulletSystem before they are moved and tested
		// below.
		player.update(bulletSystem);
		BulletState.checkHits(bulletSystem);

		scrollX = 0.0f;

		BitmapUtils.updateRandomMove();

		// Player bullets live in a fixed array with null holes, not a compacted list. Each bullet
		// tests the enemy sprites in order, calls onHit on the first whose collide returns true
		// and stops there, so one bullet hits at most one sprite per frame.
		for (int i = 0; i < bulletSystem.bullets.length; i++) {
			if (bulletSystem.bullets[i] != null) {
				bulletSystem.bullets[i].update(this);
				for (int j = 0; j < SpriteManager.spriteCount; j++) {
					float hitRadius = bulletSystem.bullets[i].radius;

					// bullets pass through in two windows of the challenge track
					if (Progress.challengeMode) {
						if (level == 1) {
							int position = enemySystem.timeline.position;
							if ((position > 500 && position < 550)
									|| (position > 1250 && position < 1290)) {
								// A radius of 0 is passed to collide in these windows.
								hitRadius = 0.0f;
							}
						}
					}

					if (enemySystem.sprites[j].collide(
							bulletSystem.bullets[i].x,
							bulletSystem.bullets[i].y,
							hitRadius,
							this)) {
						bulletSystem.bullets[i].onHit(this);
						break;
					}
				}
				if (!bulletSystem.bullets[i].alive) {
					bulletSystem.bullets[i] = null;
				}
			}
		}

		// Enemy sprites move and fire into enemyBullets after the player bullets have been
		// resolved.
		enemySystem.updateSprites(enemyBullets);

		for (int i = 0; i < enemyBullets.count; i++) {
			enemyBullets.sprites[i].update();

			// An enemy bullet hits within a 20 px box on both axes around the player. It is always
			// spent on contact. player.onHit runs only outside the first 1500 of the challenge level 1
			// track, and never while paused.
			if (Math.abs(BulletState.playerX + scrollX
					- enemyBullets.sprites[i].x) < 20
					&& Math.abs(BulletState.playerY - enemyBullets.sprites[i].y) < 20) {
				enemyBullets.sprites[i].alive = false;

				if (!Progress.challengeMode
						|| level != 1
						|| enemySystem.timeline.position >= 1500) {

					if (!paused)
						player.onHit();
				}

			}
			if (enemyBullets.sprites[i] != null) {
				if (!enemyBullets.sprites[i].alive) {
					enemyBullets.sprites[i] = enemyBullets.sprites[enemyBullets.count - 1];
					enemyBullets.sprites[enemyBullets.count - 1] = null;
					enemyBullets.count--;
					i--;
				}
			}
		}

		for (int i = 0; i < pickups.count; i++) {
			pickups.particles[i].update();
			if (!pickups.particles[i].alive) {
				pickups.particles[i] = pickups.particles[pickups.count - 1];
				pickups.particles[pickups.count - 1] = null;
				pickups.count--;
				i--;
			}
		}

		// Effects only advance their frame here, and an effect is dropped on the update in which
		// frameIndex reaches frameCount.
		for (int i = 0; i < particleSystem.count; i++) {
			Enemy2 enemy2 = particleSystem.enemies[i];
			enemy2.frameIndex++;
			if (enemy2.frameIndex >= enemy2.frameCount) {
				enemy2.alive = false;
			}
			if (!particleSystem.enemies[i].alive) {
				particleSystem.enemies[i] = particleSystem.enemies[particleSystem.count - 1];
				particleSystem.enemies[particleSystem.count - 1] = null;
				particleSystem.count--;
				i--;
			}
		}

		if (pendingEffect > 0) {
			GameView.playSoundEvent(5);
			pendingEffect = 0;
		}

		// Re-runs the bonusProgress achievement checks without adding anything.
		addScore(0.0f);

		// slide the boss bar in while a boss is alive, out otherwise
		if (bossMaxHp > 0 && (bossPhase != 2 || bossHealth > 0)) {
			if (bossBarSlide < 10) {
				bossBarSlide++;
				if (bossBarSlide >= 10) {
					GameView.playMusic(
							GameView.gameMusic,
							GameView.menuMusic,
							GameView.stageMusic);
				}
			}
		} else if (bossBarSlide > 0) {
			bossBarSlide--;
			if (bossBarSlide <= 0) {
				GameView.playMusic(
						GameView.stageMusic,
						GameView.menuMusic,
						GameView.gameMusic);
			}
		}

		if (BulletState.state == 15) {
			if (skillBarSlide < 3) {
				// skillBarSlide moves one step per frame: toward 3 in state 15, back toward 0
				// otherwise.
				skillBarSlide++;
			}
		} else {
			if (skillBarSlide > 0) {
				skillBarSlide--;
			}
		}

		// Each score threshold unlocks its achievement and shows its tip once, always passing
		// state 20 to the tip screen.
		if (!Achievements.unlocked[16]
				&& score > 100000) {
			Achievements.unlocked[16] = true;
			game.tipScreen.show(26, 240f,
					60f, 20);
		}
		if (!Achievements.unlocked[17]
				&& score > 200000) {
			Achievements.unlocked[17] = true;
			game.tipScreen.show(27, 240f,
					60f, 20);
		}
		if (!Achievements.unlocked[18]
				&& score > 500000) {
			Achievements.unlocked[18] = true;
			game.tipScreen.show(28, 240f,
					60f, 20);
		}

		// The tutorial positions 550 and 1290 are where the two bullet pass-through windows end.
		// Before the banner shows, the matching counter is raised to at least one life. The
		// equality tests fire on every update whose timeline position is exactly 550 or 1290.
		if (Progress.challengeMode) {
			if (level == 1
					&& enemySystem.timeline.position == 550
					&& MainActivity.tutorialEnabled) {
				if (rightLives <= 0) {
					rightLives = 1;
				}

				game.stageBanner.init(2, 20);
			} else if (level == 1
					&& enemySystem.timeline.position == 1290
					&& MainActivity.tutorialEnabled) {
				if (leftLives <= 0) {
					leftLives = 1;
				}
				game.stageBanner.init(3, 20);
			}
		}

		// the side banner slides in when the screen gets crowded
		if ((SpriteManager.visibleCount + enemyBullets.count < 20)
				&& SpriteManager.visibleCount < 4
				|| level <= 1) {
			// && binds before ||, so level <= 1 always takes this retract branch. bannerHold
			// acts as a hold counter here. A shown banner waits until it reaches 0 before sliding
			// out 28 px per frame, and a negative value delays the next slide in.
			if (slideTimer > 0) {
				if (bannerHold > 0) {
					bannerHold--;
				} else {
					slideTimer -= 28;
				}
			} else {
				if (bannerHold < 0) {
					bannerHold++;
				}
			}
		}

		else {
			// Extend branch: a negative hold is counted up first, so after the bottom-left button
			// sets -100 the banner stays out for 100 frames even on a crowded screen.
			if (bannerHold < 0) {
				bannerHold++;
			} else {
				slideTimer += 28;
				// 280 in steps of 28 takes 10 frames. bannerHold 50 then keeps the banner out for
				// 50 frames once the retract branch takes over.
				if (slideTimer >= 280) {
					slideTimer = 280;
					bannerHold = 50;
				}
			}
		}
	}

	/**
	 * Paints back to front: fill colour, tiles, foreground pieces, enemies, player bullets, beams,
	 * player, pickups, enemy bullets, effects, then the HUD. draw also advances several animation
	 * counters (beam state, hit, delay and headAngle, bannerFrame, lives pulses), so those advance
	 * per draw call, not per update.
	 */
	public final void draw(Canvas canvas, Paint p) {

		// The tiles share their names with the chess pieces, so they do not cover the screen.
		canvas.drawColor(0xFF101820);
		// Draws background.count copies of the tile phase px apart, starting at the wrapped speed
		// offset.
		for (int i = 0; i < background.count; i++) {
			canvas.drawBitmap(background.sprites[0], -GameScene.scrollX / 6.0f,
					background.speed + background.phase * i, p);
		}

		if (background.stage == 3) {
			for (int i = 0; i < background.pattern.length; i++) {
				// Only pieces with y strictly between -256 and 800 are drawn.
				if (background.pattern[i][2] > -256
						&& background.pattern[i][2] < 800) {
					canvas.drawBitmap(
							background.sprites[background.pattern[i][0]],
							background.pattern[i][1] - GameScene.scrollX / 3.0f,
							background.pattern[i][2], p);
				}
			}
		} else if (background.stage == 4) {
			for (int i = 0; i < background.pattern.length; i++) {
				if (background.pattern[i][2] > -256
						&& background.pattern[i][2] < 800) {
					canvas.drawBitmap(
							background.sprites[background.pattern[i][0]],
							background.pattern[i][1] - GameScene.scrollX / 3.0f,
							background.pattern[i][2], p);
				}
			}
		}

		else {
			// In stages 1 and 2, types 1 and 2 draw sprites 1 and 2 as they are, and types 3 and 4
			// draw them mirrored through drawFlipped. Each type has its own upper cull bound.
			for (int i = 0; i < background.enemies.length; i++) {

				Enemy3 enemy3 = background.enemies[i];
				switch (enemy3.owner.stage) {
				case 1:
					switch (enemy3.type) {
					case 1:
						if (enemy3.y > -468 && enemy3.y < 800) {
							canvas.drawBitmap(
									enemy3.owner.sprites[1],
									-GameScene.scrollX / 3.0f,
									enemy3.y,
									p);
						}
						break;
					case 2:
						if (enemy3.y > -203 && enemy3.y < 800) {
							canvas.drawBitmap(
									enemy3.owner.sprites[2],
									376 - GameScene.scrollX / 3.0f,
									enemy3.y,
									p);
						}
						break;
					case 3:
						if (enemy3.y > -468 && enemy3.y < 800) {
							BitmapUtils.drawFlipped(
									canvas, enemy3.owner.sprites[1],
									-GameScene.scrollX / 3.0f,
									enemy3.y,
									p);
						}
						break;
					case 4:
						if (enemy3.y > -203 && enemy3.y < 800) {
							BitmapUtils.drawFlipped(
									canvas, enemy3.owner.sprites[2],
									-GameScene.scrollX / 3.0f,
									enemy3.y,
									p);
						}
						break;
					}
					break;

				case 2:
					switch (enemy3.type) {
					case 1:
						if (enemy3.y > -189 && enemy3.y < 800) {
							canvas.drawBitmap(
									enemy3.owner.sprites[1],
									360 - GameScene.scrollX / 3.0f,
									enemy3.y,
									p);
						}
						break;
					case 2:
						if (enemy3.y > -395 && enemy3.y < 800) {
							canvas.drawBitmap(
									enemy3.owner.sprites[2],
									-GameScene.scrollX / 3.0f,
									enemy3.y,
									p);
						}
						break;
					case 3:
						if (enemy3.y > -189 && enemy3.y < 800) {
							BitmapUtils.drawFlipped(
									canvas, enemy3.owner.sprites[1],
									-GameScene.scrollX / 3.0f,
									enemy3.y,
									p);
						}
						break;
					case 4:
						if (enemy3.y > -395 && enemy3.y < 800) {
							BitmapUtils.drawFlipped(
									canvas, enemy3.owner.sprites[2],
									-GameScene.scrollX / 3.0f,
									enemy3.y,
									p);
						}
						break;
					}
					break;
				}
			}
		}

		enemySystem.drawSprites(canvas, p);
		bulletSystem.draw(canvas, p);

		for (int i = 0; i < beams.count; i++) {
			AnimatedSprite animatedSprite = beams.sprites[i];
			// Case 1 cycles state 0..3 and reads frames state / 2 and state / 2 + 2, so it needs 4
			// frames. The body is stretched horizontally by widthScale.
			switch (animatedSprite.type) {
			case 1:
				if (animatedSprite.state >= 4) {
					animatedSprite.state = 0;
				}
				BitmapUtils.drawScaledRotated(
						canvas,
						animatedSprite.frames[animatedSprite.state / 2],
						animatedSprite.x,
						animatedSprite.y,
						150.0f,
						757.0f,
						animatedSprite.widthScale,
						1.0f,
						p);
				BitmapUtils.drawScaledRotated(
						canvas,
						animatedSprite.frames[animatedSprite.state / 2 + 2],
						animatedSprite.x,
						animatedSprite.y,
						152.0f,
						140.0f,
						animatedSprite.widthScale,
						1.0f,
						p);
				animatedSprite.state++;

				break;
			case 2:
				// Type 2's rotating head turns 6 degrees per draw during the hold, one full turn
				// every 60 draws.
				if (animatedSprite.beamPhase == 1) {
					animatedSprite.headAngle += 6.0f;
					BitmapUtils.drawRotatedIfVisible(
							canvas,
							animatedSprite.frames[2],
							animatedSprite.x,
							animatedSprite.y,
							animatedSprite.headAngle,
							152.0f, 152.0f, p);
				}
				if (animatedSprite.beamPhase == 1) {
					// delay runs 72, 144, 216, 0 and repeats. It shifts the three body segments,
					// which are 287 px apart, so the body appears to stream upward.
					animatedSprite.delay += 72;
					if (animatedSprite.delay >= 288) {
						animatedSprite.delay = 0;
					}

					BitmapUtils.drawStretched(
							canvas, animatedSprite.frames[0],
							animatedSprite.x - 127f,
							animatedSprite.y - animatedSprite.delay - 10,
							animatedSprite.delay, p);

				}

				for (int j = 0; j < 3; j++) {
					BitmapUtils.drawScaledRotated(
							canvas,
							animatedSprite.frames[0],
							animatedSprite.x,
							animatedSprite.y - j
									* 287 - animatedSprite.delay
									- 10,
							127f,
							287f,
							animatedSprite.widthScale,
							1.0f,
							p);
				}

				if (animatedSprite.beamPhase == 1) {
					// lifeTime rises once per update during the hold, so the head shows at 1.2 for
					// two values of every four and at 1.0 for the other two. During the fade it
					// shrinks with widthScale instead.
					if (animatedSprite.lifeTime % 4 < 2) {
						animatedSprite.scale = 1.2f;
					} else {
						animatedSprite.scale = 1.0f;
					}
					BitmapUtils.drawScaledRotated(
							canvas,
							animatedSprite.frames[1],
							animatedSprite.x,
							animatedSprite.y - 10,
							170.0f, 68.0f,
							animatedSprite.scale,
							animatedSprite.scale,
							p);
				} else {
					BitmapUtils.drawScaledRotated(
							canvas,
							animatedSprite.frames[1],
							animatedSprite.x,
							animatedSprite.y - 10,
							170.0f, 68.0f,
							animatedSprite.widthScale,
							animatedSprite.widthScale,
							p);
				}
				break;

			case 3:
				// delay alternates between 40 and 0, so the type 3 body jitters 40 px every other
				// draw.
				animatedSprite.delay += 40;

				if (animatedSprite.delay >= 80) {
					animatedSprite.delay = 0;
				}

				BitmapUtils.drawScaledRotated(
						canvas,
						animatedSprite.frames[0],
						animatedSprite.x,
						30 + (animatedSprite.y - animatedSprite.delay),
						151f,
						847,
						animatedSprite.widthScale, 1.0f,
						p);

				if (animatedSprite.beamPhase == 1) {
					if (animatedSprite.lifeTime % 4 < 2) {
						animatedSprite.scale = 1.2f;
					} else {
						animatedSprite.scale = 1.0f;
					}
					BitmapUtils.drawScaledRotated(
							canvas,
							animatedSprite.frames[1],
							animatedSprite.x,
							20 + animatedSprite.y,
							248.0f, 155.0f,
							animatedSprite.scale,
							animatedSprite.scale,
							p);
				} else {
					BitmapUtils.drawScaledRotated(
							canvas,
							animatedSprite.frames[1],
							animatedSprite.x,
							20 + animatedSprite.y,
							248.0f, 155.0f,
							animatedSprite.widthScale,
							animatedSprite.widthScale,
							p);
				}
				break;
			case 4:
				// state 0..8 shows body frames 0..2 for three draws each, and hit 0..5 shows head
				// frames 3 and 4 for three draws each.
				if (animatedSprite.state >= 9) {
					animatedSprite.state = 0;
				}

				if (animatedSprite.hit >= 6) {
					animatedSprite.hit = 0;
				}

				BitmapUtils.drawScaledRotated(
						canvas,
						animatedSprite.frames[animatedSprite.state / 3],
						animatedSprite.x - 10,
						20 + (animatedSprite.y), 150.0f,
						757.0f,
						animatedSprite.widthScale, 1.0f,
						p);

				BitmapUtils.drawScaledRotated(
						canvas,
						animatedSprite.frames[animatedSprite.hit / 3 + 3],
						animatedSprite.x,
						animatedSprite.y - 10, 193, 220,
						animatedSprite.widthScale, 1.0f,
						p);
				animatedSprite.state++;
				animatedSprite.hit++;
				break;
			}
		}

		// drawBack runs before draw so the player's back layer sits under the ship.
		player.drawBack(canvas, p);
		player.draw(canvas, p);

		pickups.draw(canvas, p);
		enemyBullets.draw(canvas, p);
		particleSystem.draw(canvas, p);

		// HUD drawing

		drawLeftLives(canvas, leftLives <= 0, p);
		drawRightLives(canvas, rightLives <= 0, p);

		// hudSlide 0..10 slides the top bar down 8.6 px per frame, from -86 to 0. The bottom
		// panels rise 10 px per frame, from 800 to 700.
		canvas.drawBitmap(
				topBar, 0, hudSlide * 8.6f - 86, p);

		if (pausePressed) {
			canvas.drawBitmap(
					pauseActiveIcon,
					430, hudSlide * 8.6f - 80,
					p);
		} else {
			canvas.drawBitmap(
					pauseIcon,
					430, hudSlide * 8.6f - 80,
					p);
		}

		// Score and distance are truncated to int and drawn with -4 px digit spacing.
		canvas.drawBitmap(
				BitmapUtils.drawNumberSpaced(numberFont, (int) score, -4),
				139, hudSlide * 8.6f - 76,
				p);
		canvas.drawBitmap(
				BitmapUtils.drawNumberSpaced(numberFont, (int) distance, -4),
				310, hudSlide * 8.6f - 76,
				p);

		// boss health bar
		if (bossBarSlide > 0) {

			int damageWidth = bossHealth * 370 / bossMaxHp;

			// The boss bar slides in 40 px per step, from x -400 at step 0 to 0 at step 10.
			canvas.drawBitmap(bossBarFrame, bossBarSlide * 40 - 400, 85, p);
			if (bossPhase == 1) {
				canvas.drawBitmap(bossBarPrimary, bossBarSlide * 40 - 377, 101, p);
				canvas.drawBitmap(
						bossBarSecondary,
						new Rect(0, 0, damageWidth, 19),
						new Rect(
								bossBarSlide * 40 - 377,
								101, damageWidth
										+ (bossBarSlide * 40 - 377),
								101 + 19),
						p);
			} else if (bossPhase == 2) {
				canvas.drawBitmap(
						bossBarPrimary,
						new Rect(0, 0, damageWidth, 19),
						new Rect(
								bossBarSlide * 40 - 377,
								101, damageWidth
										+ (bossBarSlide * 40 - 377),
								101 + 19),
						p);
			}

		}

		// health point
		for (int i = 0; i < hpCount - 1; i++) {
			canvas.drawBitmap(
					hpIcon, i * 44 + 132,
					hudSlide * 8.6f - 47,
					p);
		}

		// The blink frames move down 4.5 px per boss bar step, up to 45 px, so they clear the boss
		// bar.
		canvas.drawBitmap(
				blinkFrames[0], 0, 130 + bossBarSlide * 4.5f, p);
		p.setAlpha(blinkAlpha);
		canvas.drawBitmap(
				blinkFrames[1], 0, 130 + bossBarSlide * 4.5f, p);
		// The paint is shared with later drawing, so its alpha goes back to opaque.
		p.setAlpha(255);

		if (skillBarSlide > 0) {
			// The fill shrinks as powerFrames rises. With chargeMax 80 and powerFrames 20 it is 60 *
			// 132 / 80 = 99 px of 132. chargeMax must not be 0.
			int fillWidth = (chargeMax - BulletState.powerFrames) * 132
					/ chargeMax;
			// skillBarSlide 0..3 slides the bar in by 50 px per step, and 3 puts it at x 0.
			canvas.drawBitmap(
					skillBarFrame, skillBarSlide * 50 - 150,
					115 + bossBarSlide * 4.5f, p);

			// The fill sits 16 px right and 14 px down inside the frame and is cropped to
			// fillWidth from its left edge.
			canvas.drawBitmap(
					skillBarFill,
					new Rect(0, 0, fillWidth, 13),
					new Rect(
							+skillBarSlide * 50 - 150 + 16,
							(int) (115 + bossBarSlide * 4.5f) + 14, fillWidth
									+ (skillBarSlide * 50 - 150) + 16,
							(int) (115 + bossBarSlide * 4.5f) + 13 + 14),
					p);
		}

		if (slideTimer > 0) {
			// At the full 280 px the banner's left edge is at x 200, which matches the x > 200 tap
			// zone in onTouchDown.
			canvas.drawBitmap(
					slideFrames[bannerFrame / 3],
					480 - slideTimer,
					150, p);
			bannerFrame++;
			if (bannerFrame >= 6) {
				bannerFrame = 0;
			}
		}
	}

	/**
	 * The bottom-left panel rises 10 px per hudSlide step, from 800 to 700, while its number rises
	 * 6.3 px per step to 737. When flash is set, a highlight square centred on 49, 740 is drawn
	 * with half-size 40 + 10 * leftPulse. As the pulse counts 10 down to 0, that shrinks from 140
	 * to 40 and then jumps back to 140.
	 */
	public final void drawLeftLives(Canvas canvas,
			boolean flash, Paint paint) {

		canvas.drawBitmap(leftPanel, 8, 800
				- hudSlide * 10, paint);
		canvas.drawBitmap(
				BitmapUtils.drawNumberSpaced(numberFont, leftLives, -4),
				82, 800 - hudSlide * 6.3f,
				paint);

		if (flash) {
			canvas.drawBitmap(
					leftHighlight,
					null, new RectF(
							49 - (leftPulse * 10 + 40),
							740 - (leftPulse * 10 + 40), (49 + 40)
									+ leftPulse * 10,
							740 + (40) + leftPulse * 10),
					paint);
			leftPulse--;
			if (leftPulse < 0) {
				leftPulse = 10;
			}
		}
	}

	/**
	 * Mirror of drawLeftLives for the right counter: the panel is at x 360, the number at 370, and
	 * the pulsing highlight is centred on 431, 740.
	 */
	public final void drawRightLives(Canvas canvas,
			boolean flash, Paint paint) {

		canvas.drawBitmap(rightPanel, 360,
				800 - hudSlide * 10, paint);
		canvas.drawBitmap(
				BitmapUtils.drawNumberSpaced(numberFont, rightLives, -4),
				370, 800 - hudSlide * 6.3f,
				paint);

		if (flash) {
			canvas.drawBitmap(rightHighlight,
					null, new RectF(
							431 - (rightPulse * 10 + 40),
							740 - (rightPulse * 10 + 40), (431 + 40)
									+ rightPulse * 10,
							740 + (40) + rightPulse * 10),
					paint);
			rightPulse--;
			if (rightPulse < 0) {
				rightPulse = 10;
			}
		}
	}

	/**
	 * Sets up a fresh run on top of loaded bitmaps. Score, distance, lives and hpCount are left as
	 * they are. The tile count covers 800 px plus one tile of scroll: phase 200 gives 800 / 200 +
	 * 1 = 5, and phase 300 gives 2 + 2 = 4.
	 */
	public final void startGame() {

		background.speed = 0;
		if (800 % background.phase == 0) {
			background.count = 800 / background.phase + 1;
		} else {
			background.count = 800 / background.phase + 2;
		}

		// pattern[n][0] image index
		// pattern[n][1] x
		// pattern[n][2] y
		// pattern[n][3] fall speed
		if (background.stage == 4) {
			// Initial pieces are spread from y -1000 up to just below 800, so some are already on
			// screen at the start and the rest arrive over time.
			for (int i = 0; i < background.pattern.length; i++) {
				background.pattern[i][0] = (int) (GameView.random
						.nextFloat() * 5.0f) + 1;
				background.pattern[i][1] = (int) (GameView.random
						.nextFloat() * 560.0f);
				background.pattern[i][2] = (int) (GameView.random
						.nextFloat() * (800 + 1000) - 1000);
				background.pattern[i][3] = (int) (GameView.random
						.nextFloat() * 6.0f + 2.0f);
			}
		} else if (background.stage == 3) {
			for (int i = 0; i < background.pattern.length; i++) {
				background.pattern[i][0] = (int) (GameView.random
						.nextFloat() * 4.0f) + 1;
				background.pattern[i][1] = (int) (GameView.random
						.nextFloat() * 560.0f);
				background.pattern[i][2] = (int) (GameView.random
						.nextFloat() * (800 + 1000) - 1000);
				background.pattern[i][3] = (int) (GameView.random
						.nextFloat() * 20.0f + 10.0f);
			}
		} else {
			// Each new Enemy3 spawns relative to the y of the one before it, starting from 800,
			// which forms the queue that update later shifts.
			float spawnY = 800;
			for (int i = 0; i < background.enemies.length; i++) {
				background.enemies[i] = new Enemy3(background);
				background.enemies[i].spawn(spawnY);
				spawnY = background.enemies[i].y;

			}
		}

		player.reset();
		bulletSystem.clearBullets();
		enemySystem.clearSprites();
		// All live lists are emptied and their counts zeroed, so no bullets, pickups, effects or
		// beams carry over from a previous run.
		enemyBullets.clear();

		for (int i = 0; i < pickups.particles.length; i++) {
			pickups.particles[i] = null;
		}
		pickups.count = 0;
		for (int i = 0; i < particleSystem.enemies.length; i++) {
			particleSystem.enemies[i] = null;
		}
		particleSystem.count = 0;
		for (int i = 0; i < beams.sprites.length; i++) {
			beams.sprites[i] = null;
		}
		beams.count = 0;

		scrollX = 0;
		sceneOffsetX = 0;

		bossMaxHp = 0;
		bossBarSlide = 0;

		skillBarSlide = 0;
		BulletState.firing = false;

		bannerFrame = 0;
		bannerHold = 0;
		slideTimer = 0;
		blinkAlpha = 0;
		alphaStep = 30;
		pendingEffect = 0;

		gameOver = false;
		// Switches the view to state 20. hudSlide 0 makes the HUD slide in again over the next 10
		// frames.
		game.state = 20;
		this.hudSlide = 0;

	}

}
