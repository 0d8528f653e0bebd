/*
 * Holds one sprite's frames, position, damage and timing fields, starting active at scale 1 with
 * state and hit zero.
 */
package com.meltalix;

import android.graphics.Bitmap;

public final class AnimatedSprite {
	Bitmap[] frames;
	float x;
	float y;
	float damage;
	float scale;
	float widthScale;
	float headAngle;
	int type;
	byte state;
	int beamPhase;
	int lifeTime;
	byte hit;
	int delay;
	int halfWidth;
	int halfHeight;
	boolean active;

	public AnimatedSprite(int type, Bitmap[] frames, float x, float y, float damage) {
		this.type = type;
		this.frames = frames;
		this.x = x;
		this.y = y;
		this.damage = damage;
		// Half sizes come from frame 0 alone, and an empty array throws here.
		this.halfWidth = this.frames[0].getWidth() / 2;
		this.halfHeight = this.frames[0].getHeight() / 2;
		this.scale = 1.0f;
		this.active = true;
		this.state = 0;
		this.hit = 0;
	}
}
