/*
 * Steps the level timeline once per frame and passes due spawn rows to SpriteManager.spawnSprite.
 * clear loads the level file, so it must run after GameScene.level is set; until then rows is null
 * and advance only counts frames.
 */
package com.meltalix.boss;

import com.meltalix.BitmapUtils;
import com.meltalix.GameScene;
import com.meltalix.GameView;
import com.meltalix.SpriteManager;

/**
 * The level's timeline. position counts the frames since the level began (one per advance), and
 * the level's spawn list is played against it: each row of assets/meltalix/levelN.txt is
 * "position type x y stop param", handed to SpriteManager.spawnSprite once position reaches it.
 * The last row of every level is its boss, type 100 + N.
 */
public final class Distance {
	/** Regular kills and bosses destroyed, counted by BossSprite3.updateScore. */
	public static int killCount;
	/** Static, so the probes BitmapUtils makes each frame read the running level's count. */
	public static int position;
	/** The position when this instance was made. */
	public int value;
	GameView game;
	int[] rows;
	int next;

	public Distance(GameView game) {
		this.game = game;
		// Takes the static position at construction; advance and clear never change it.
		value = position;
	}

	/**
	 * Advances one frame and spawns every row that has come due.
	 */
	public final void advance(SpriteManager sm) {
		position++;
		// Each row is six ints, and the bound check stops at an incomplete trailing row. Rows must
		// rise in position, because a later row holds back every row after it.
		while (rows != null && next + 5 < rows.length && rows[next] <= position) {
			sm.spawnSprite(rows[next + 1], rows[next + 2], rows[next + 3], rows[next + 4], rows[next + 5]);
			next += 6;
		}
	}

	/**
	 * Rewinds to the start of GameScene.level's timeline.
	 */
	public final void clear() {
		position = 0;
		next = 0;
		rows = BitmapUtils.loadIntsFromAsset("meltalix/level" + GameScene.level + ".txt", game.getContext());
	}
}
