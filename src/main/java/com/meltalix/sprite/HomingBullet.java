/*
 * Steers toward a BossSprite3 each frame before the base movement runs, at a fixed speed of 24.
 */
package com.meltalix.sprite;

import android.graphics.Bitmap;

import com.meltalix.GameScene;
import com.meltalix.boss.BossSprite3;

/**
 * Leaves along its angle and turns up to 12 degrees a frame toward its target while the target is
 * active; without one it flies straight on.
 */
public final class HomingBullet extends Bullet {
	BossSprite3 target;

	public HomingBullet(Bitmap[] frames, float x, float y, int damage, float angle, BossSprite3 target) {
		super(frames, x, y, damage, angle, 24);
		this.target = target;
	}

	@Override
	public final void update(GameScene scene) {
		if (target != null && target.active) {
			// atan2(dx, -dy) follows the base convention of 0 up and positive right, so a target
			// straight to the right gives 90.
			float want = (float) Math.toDegrees(Math.atan2(target.x - x, y - target.y));
			float turn = want - angle;
			// Wraps the turn into -180..180 so the bullet takes the shorter way; a turn of 350
			// becomes -10.
			while (turn > 180) {
				turn -= 360;
			}
			while (turn < -180) {
				turn += 360;
			}
			angle += Math.max(-12, Math.min(12, turn));
		}
		super.update(scene);
	}

	@Override
	public final void onHit(GameScene scene) {
		spend(scene, 13);
	}
}
