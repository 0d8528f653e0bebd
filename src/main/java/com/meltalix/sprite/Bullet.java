/*
 * Base of the player's shots. update moves a shot along its angle by its speed and kills it
 * off-screen, and draw picks a frame and rotates it. Subclasses choose the speed, may override
 * update to steer, and pick the spark in onHit through spend.
 */
package com.meltalix.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.BitmapUtils;
import com.meltalix.GameScene;

/**
 * A player bullet. x is world x (SpriteManager2 adds scrollX); radius is the damage handed to
 * collide. angle is in degrees, 0 flying straight up and positive turning right.
 */
public abstract class Bullet {
	public float x;
	public float y;
	public float radius;
	public boolean alive;
	Bitmap[] frames;
	float angle;
	float speed;
	int frame;

	Bullet(Bitmap[] frames, float x, float y, int damage, float angle, float speed) {
		this.frames = frames;
		this.x = x;
		this.y = y;
		this.radius = damage;
		this.angle = angle;
		this.speed = speed;
		this.alive = true;
	}

	/**
	 * scene is null for the menu preview, which only moves the bullets.
	 */
	public void update(GameScene scene) {
		// An angle of 90 gives sin 1 and cos 0, so the bullet moves speed px to the right with no
		// vertical change.
		double r = Math.toRadians(angle);
		x += speed * Math.sin(r);
		y -= speed * Math.cos(r);
		frame++;
		// The bounds are the 480x800 screen with a 60 px margin, with x taken on screen.
		if (y < -60 || y > 860 || x - GameScene.scrollX < -60 || x - GameScene.scrollX > 540) {
			alive = false;
		}
	}

	/**
	 * Called once the bullet has struck an enemy: it is spent and leaves a spark of the given
	 * effect type.
	 */
	void spend(GameScene scene, int effect) {
		alive = false;
		scene.particleSystem.spawn(effect, x, y, 0, 6);
	}

	public abstract void onHit(GameScene scene);

	public void draw(Canvas canvas, Paint paint) {
		// The frame cycles through all the frames, one per update.
		Bitmap b = frames[frame % frames.length];
		BitmapUtils.drawRotatedIfVisible(canvas, b, x - GameScene.scrollX, y, angle,
				b.getWidth() / 2, b.getHeight() / 2, paint);
	}
}
