/*
 * Keeps the straight path in lineX and sets x each frame as a sideways offset from it.
 */
package com.meltalix.sprite;

import android.graphics.Bitmap;

import com.meltalix.GameScene;

/**
 * Flies along its angle while swaying 30 px to either side of that line.
 */
public final class WaveBullet extends Bullet {
	float lineX;

	public WaveBullet(Bitmap[] frames, float x, float y, int damage, float angle) {
		super(frames, x, y, damage, angle, 28);
		lineX = x;
	}

	@Override
	public final void update(GameScene scene) {
		// Restores the unswayed x so the base movement advances the line itself, then adds the
		// sway, whose period is about 10.5 frames.
		x = lineX;
		super.update(scene);
		lineX = x;
		x = lineX + (float) (30 * Math.sin(frame * 0.6));
	}

	@Override
	public final void onHit(GameScene scene) {
		spend(scene, 11);
	}
}
