/*
 * Shows a skill effect over the player: setLevel picks level 1 or 2, sets scale, resets alpha and
 * phase and puts the owner in state 29, and draw repaints the scene layers on black before the
 * effect frame. Nothing here advances phase, scale or alpha, so draw shows whatever they hold.
 */
package com.meltalix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lgame.airplane.R;

public final class SkillEffect {
	GameView owner;
	Bitmap[] frames = new Bitmap[4];
	float scale;
	Paint paint;
	int alpha;
	int phase;
	int level;

	public SkillEffect(GameView owner) {
		this.owner = owner;
		this.paint = new Paint();
		this.alpha = 255;
		this.scale = 1.0f;
		this.phase = 0;
		// owner.resources must be ready at construction, since all four bitmaps decode here.
		Resources res = this.owner.resources;
		this.frames[0] = BitmapFactory.decodeResource(res, R.drawable.bsxg1_1);
		this.frames[1] = BitmapFactory.decodeResource(res, R.drawable.bsxg1_2);
		this.frames[2] = BitmapFactory.decodeResource(res, R.drawable.bsxg1_3);
		this.frames[3] = BitmapFactory.decodeResource(res, R.drawable.bsxg2_1);
	}

	public final void setLevel(int level) {
		this.level = level;
		this.alpha = 255;
		// Any other level keeps the previous scale.
		switch (level) {
			case 1: {
				this.scale = 1.2f;
				BulletState.fireDelay = 12;
				break;
			}
			case 2: {
				this.scale = 1.0f;
				break;
			}
		}
		this.phase = 0;
		this.owner.state = 29;
	}

	public final void draw(Canvas canvas, Paint paint) {
		canvas.drawColor(Color.BLACK);
		// Layers go back to front, so the player and particles cover bullets, pickups and enemy
		// sprites.
		this.owner.gameScene.enemyBullets.draw(canvas, paint);
		this.owner.gameScene.pickups.draw(canvas, paint);
		this.owner.gameScene.bulletSystem.draw(canvas, paint);
		this.owner.gameScene.enemySystem.drawSprites(canvas, paint);
		if (BulletState.weaponLevel > 2 && BulletState.shieldTime > 0) {
			canvas.drawBitmap(this.owner.gameScene.player.frames[6], BulletState.playerX - 108.0f, BulletState.playerY - 115.0f, paint);
		}
		this.owner.gameScene.player.draw(canvas, paint);
		this.owner.gameScene.particleSystem.draw(canvas, paint);
		// The caller's paint keeps this alpha after draw returns, so later drawing with it
		// inherits it.
		paint.setAlpha(this.alpha);
		switch (this.level) {
			case 1: {
				// A phase other than 0 or 1 draws nothing.
				switch (this.phase) {
					case 1: {
						BitmapUtils.drawScaledRotated(canvas, this.frames[1], BulletState.playerX, BulletState.playerY, 122.0f, 122.0f, this.scale, this.scale, paint);
						break;
					}
					case 0: {
						// Scale picks the frame: above 0.8 frame 0, above 0.6 frame 1, above 0.4
						// frame 2, else nothing; 0.7 shows frame 1.
						if (this.scale > 0.8f) {
							BitmapUtils.drawScaledRotated(canvas, this.frames[0], BulletState.playerX, BulletState.playerY, 122.0f, 122.0f, this.scale, this.scale, paint);
							break;
						}
						if (this.scale > 0.6f) {
							BitmapUtils.drawScaledRotated(canvas, this.frames[1], BulletState.playerX, BulletState.playerY, 122.0f, 122.0f, this.scale, this.scale, paint);
							break;
						}
						if (this.scale > 0.4f) {
							BitmapUtils.drawScaledRotated(canvas, this.frames[2], BulletState.playerX, BulletState.playerY, 122.0f, 122.0f, this.scale, this.scale, paint);
						}
						break;
					}
				}
				break;
			}
			case 2: {
				// Level 2 uses frame 3 with 106 and 105 where level 1 uses 122 and 122.
				BitmapUtils.drawScaledRotated(canvas, this.frames[3], BulletState.playerX, BulletState.playerY, 106.0f, 105.0f, this.scale, this.scale, paint);
				break;
			}
		}
	}
}
