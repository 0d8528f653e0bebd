/*
 * Manages a pool of up to 100 bullets. loadBitmaps fills frame sets by slot, spawnBullet builds a
 * bullet of the chosen kind with its set in the first empty slot, draw paints every occupied slot
 * and clearBullets empties the pool. Sets must be loaded before spawning; clearFrames nulls
 * bitmaps inside the sets but keeps the arrays, so loadBitmaps must run again before those sets
 * are used.
 */
package com.meltalix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.sprite.Bullet;
import com.meltalix.sprite.HomingBullet;
import com.meltalix.sprite.LinearBullet;
import com.meltalix.sprite.SpecialBullet;
import com.meltalix.sprite.WaveBullet;
import com.lgame.airplane.R;

public final class SpriteManager2 {
	/**
	 * Thirteen slots; loadBitmaps fills 0, 1, 2 and 7 to 12, leaving 3 to 6 null.
	 */
	Bitmap[][] frames = new Bitmap[13][];
	/**
	 * A null entry marks a free slot; only clearBullets frees slots here.
	 */
	Bullet[] bullets = new Bullet[100];

	/**
	 * Skips slots never loaded; bitmaps are not recycled, only dereferenced.
	 */
	public final void clearFrames() {
		for (int i = 0; i < this.frames.length; i++) {
			if (this.frames[i] != null) {
				for (int j = 0; j < this.frames[i].length; j++) {
					this.frames[i][j] = null;
				}
			}
		}
	}

	/**
	 * Scans for the first null slot and fills it once; with all 100 slots taken the shot is
	 * dropped. Types 8, 9 and 10 all pass the shared target and differ only in frame set.
	 */
	public final void spawnBullet(int type, float x, float y, int damage, float angle) {
		for (int i = 0; i < this.bullets.length; i++) {
			// Use the first free slot only
			if (this.bullets[i] == null) {
				// Converts x to world space once per call; x 50 with scrollX 200 stores 250.
				x += GameScene.scrollX;
				
				// An unlisted type, such as 4, leaves the slot null but still returns, so nothing
				// spawns.
				switch (type) {
					case 1: {
						bullets[i] = new LinearBullet(frames[0], x, y, damage, angle, 0);
						break;
					}
					case 2: {
						bullets[i] = new WaveBullet(frames[1], x, y, damage, angle);
						break;
					}
					case 3: {
						// Types 3 and 7 pass 1 as the last argument where type 1 passes 0.
						bullets[i] = new LinearBullet(frames[2], x, y, damage, angle, 1);
						break;
					}
					case 7: {
						bullets[i] = new LinearBullet(frames[7], x, y, damage, angle, 1);
						break;
					}
					case 8: {
						bullets[i] = new HomingBullet(frames[8], x, y, damage, angle, BulletState.target);
						break;
					}
					case 9: {
						bullets[i] = new HomingBullet(frames[11], x, y, damage, angle, BulletState.target);
						break;
					}
					case 10: {
						bullets[i] = new HomingBullet(frames[12], x, y, damage, angle, BulletState.target);
						break;
					}
					case 11: {
						bullets[i] = new SpecialBullet(frames[10], x, y, damage, angle);
						break;
					}
				}
				return;
			}
		}
	}

	/**
	 * Each call builds new arrays and decodes every bitmap again, replacing any earlier sets.
	 */
	public final void loadBitmaps(Resources res) {
		// Slots 0 and 1 hold two frames each and slot 2 one, used by types 1, 2 and 3.
		this.frames[0] = new Bitmap[2];
		this.frames[0][0] = BitmapFactory.decodeResource(res, R.drawable.pzd1_1);
		this.frames[0][1] = BitmapFactory.decodeResource(res, R.drawable.pzd1_2);
		this.frames[1] = new Bitmap[2];
		this.frames[1][0] = BitmapFactory.decodeResource(res, R.drawable.pzd1_3);
		this.frames[1][1] = BitmapFactory.decodeResource(res, R.drawable.pzd1_4);
		this.frames[2] = new Bitmap[1];
		this.frames[2][0] = BitmapFactory.decodeResource(res, R.drawable.pzd2_1);
		this.frames[7] = new Bitmap[1];
		this.frames[7][0] = BitmapFactory.decodeResource(res, R.drawable.pzd3_1);
		// Slots 8, 11 and 12 each hold ten frames, for types 8, 9 and 10.
		this.frames[8] = new Bitmap[10];
		this.frames[8][0] = BitmapFactory.decodeResource(res, R.drawable.pzd30);
		this.frames[8][1] = BitmapFactory.decodeResource(res, R.drawable.pzd31);
		this.frames[8][2] = BitmapFactory.decodeResource(res, R.drawable.pzd32);
		this.frames[8][3] = BitmapFactory.decodeResource(res, R.drawable.pzd33);
		this.frames[8][4] = BitmapFactory.decodeResource(res, R.drawable.pzd34);
		this.frames[8][5] = BitmapFactory.decodeResource(res, R.drawable.pzd35);
		this.frames[8][6] = BitmapFactory.decodeResource(res, R.drawable.pzd36);
		this.frames[8][7] = BitmapFactory.decodeResource(res, R.drawable.pzd37);
		this.frames[8][8] = BitmapFactory.decodeResource(res, R.drawable.pzd38);
		this.frames[8][9] = BitmapFactory.decodeResource(res, R.drawable.pzd39);
		this.frames[11] = new Bitmap[10];
		this.frames[11][0] = BitmapFactory.decodeResource(res, R.drawable.pzd40);
		this.frames[11][1] = BitmapFactory.decodeResource(res, R.drawable.pzd41);
		this.frames[11][2] = BitmapFactory.decodeResource(res, R.drawable.pzd42);
		this.frames[11][3] = BitmapFactory.decodeResource(res, R.drawable.pzd43);
		this.frames[11][4] = BitmapFactory.decodeResource(res, R.drawable.pzd44);
		this.frames[11][5] = BitmapFactory.decodeResource(res, R.drawable.pzd45);
		this.frames[11][6] = BitmapFactory.decodeResource(res, R.drawable.pzd46);
		this.frames[11][7] = BitmapFactory.decodeResource(res, R.drawable.pzd47);
		this.frames[11][8] = BitmapFactory.decodeResource(res, R.drawable.pzd48);
		this.frames[11][9] = BitmapFactory.decodeResource(res, R.drawable.pzd49);
		this.frames[12] = new Bitmap[10];
		this.frames[12][0] = BitmapFactory.decodeResource(res, R.drawable.pzd50);
		this.frames[12][1] = BitmapFactory.decodeResource(res, R.drawable.pzd51);
		this.frames[12][2] = BitmapFactory.decodeResource(res, R.drawable.pzd52);
		this.frames[12][3] = BitmapFactory.decodeResource(res, R.drawable.pzd53);
		this.frames[12][4] = BitmapFactory.decodeResource(res, R.drawable.pzd54);
		this.frames[12][5] = BitmapFactory.decodeResource(res, R.drawable.pzd55);
		this.frames[12][6] = BitmapFactory.decodeResource(res, R.drawable.pzd56);
		this.frames[12][7] = BitmapFactory.decodeResource(res, R.drawable.pzd57);
		this.frames[12][8] = BitmapFactory.decodeResource(res, R.drawable.pzd58);
		this.frames[12][9] = BitmapFactory.decodeResource(res, R.drawable.pzd59);
		this.frames[9] = new Bitmap[4];
		this.frames[9][0] = BitmapFactory.decodeResource(res, R.drawable.pzd3_3);
		this.frames[9][1] = BitmapFactory.decodeResource(res, R.drawable.pzd3_4);
		this.frames[9][2] = BitmapFactory.decodeResource(res, R.drawable.pzd3_5);
		this.frames[9][3] = BitmapFactory.decodeResource(res, R.drawable.pzd3_6);
		// Slot 10's six frames go to type 11.
		this.frames[10] = new Bitmap[6];
		this.frames[10][0] = BitmapFactory.decodeResource(res, R.drawable.pzd21);
		this.frames[10][1] = BitmapFactory.decodeResource(res, R.drawable.pzd22);
		this.frames[10][2] = BitmapFactory.decodeResource(res, R.drawable.pzd23);
		this.frames[10][3] = BitmapFactory.decodeResource(res, R.drawable.pzd24);
		this.frames[10][4] = BitmapFactory.decodeResource(res, R.drawable.pzd25);
		this.frames[10][5] = BitmapFactory.decodeResource(res, R.drawable.pzd26);
	}

	public final void draw(Canvas canvas, Paint paint) {
		// Checks all 100 slots rather than stopping at the first null.
		for (int i = 0; i < this.bullets.length; i++) {
			if (this.bullets[i] != null) {
				this.bullets[i].draw(canvas, paint);
			}
		}
	}

	public final void clearBullets() {
		// Empties every slot but keeps the loaded frame sets, so spawning can resume at once.
		for (int i = 0; i < this.bullets.length; i++) {
			this.bullets[i] = null;
		}
	}
}
