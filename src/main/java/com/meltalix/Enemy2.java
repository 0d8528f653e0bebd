/*
 * Holds one enemy's frames, position, speed and animation counter, where frameIndex counts through
 * frameCount steps; it starts alive.
 */
package com.meltalix;

import android.graphics.Bitmap;

public final class Enemy2 {
	float x;
	float y;
	float speed;
	Bitmap[] frames;
	int frameIndex;
	int frameCount;
	boolean alive;
	int halfWidth;
	int halfHeight;

	public Enemy2(Bitmap[] frames, float x, float y, int initialFrame, int frameCount) {
		this.frames = frames;
		this.x = x;
		this.y = y;
		this.frameIndex = initialFrame;
		this.frameCount = frameCount;
		// Half sizes use frame 0 only.
		this.halfWidth = this.frames[0].getWidth() / 2;
		this.halfHeight = this.frames[0].getHeight() / 2;
		this.alive = true;
	}
}
