/*
 * Holds level state; Enemy3 reads its stage and sprite heights when spawning.
 */
package com.meltalix;

import android.graphics.Bitmap;

public final class Level {
	int phase;
	int count;
	int stage;
	float speed;
	Bitmap[] sprites;
	int[][] pattern = new int[5][4];
	Enemy3[] enemies = new Enemy3[3];
	int lives;
}
