/*
 * Groups six frame slots with a one-sprite array and its count.
 */
package com.meltalix;

import android.graphics.Bitmap;

public final class ResourcePack {
	Bitmap[] frames = new Bitmap[6];
	AnimatedSprite[] sprites = new AnimatedSprite[1];
	int count;
}
