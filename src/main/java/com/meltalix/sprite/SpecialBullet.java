/*
 * Bullet with speed 22 that bursts with effect 14 on onHit and otherwise keeps the base straight
 * flight.
 */
package com.meltalix.sprite;

import android.graphics.Bitmap;

import com.meltalix.GameScene;

/**
 * The power-mode shot: a slower, six-frame round that bursts with the large spark.
 */
public final class SpecialBullet extends Bullet {

	public SpecialBullet(Bitmap[] frames, float x, float y, int damage, float angle) {
		super(frames, x, y, damage, angle, 22);
	}

	@Override
	public final void onHit(GameScene scene) {
		spend(scene, 14);
	}
}
