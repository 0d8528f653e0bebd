/*
 * Adds only a speed and a spark choice to Bullet: variant 0 flies 36 px a frame and bursts with
 * effect 10, and any other variant flies 30 px and bursts with effect 12.
 */
package com.meltalix.sprite;

import android.graphics.Bitmap;

import com.meltalix.GameScene;

/**
 * Straight shot. Variant 0 is the light twin-frame shot, variant 1 the heavier single-frame one.
 */
public final class LinearBullet extends Bullet {
	int variant;

	public LinearBullet(Bitmap[] frames, float x, float y, int damage, float angle, int variant) {
		super(frames, x, y, damage, angle, variant == 0 ? 36 : 30);
		this.variant = variant;
	}

	@Override
	public final void onHit(GameScene scene) {
		spend(scene, variant == 0 ? 10 : 12);
	}
}
