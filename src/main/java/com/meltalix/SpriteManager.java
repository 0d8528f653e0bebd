/*
 * Keeps the enemy and boss sprites of a stage in a fixed array of 50. It builds each sprite from a
 * numeric type code, then moves, culls and draws the sprites every frame. Frames are decoded from
 * resources into groups: loadBitmaps(Resources) fills group 0, which every regular enemy shares,
 * plus the boss group chosen by GameScene.level. spawnSprite hands the matching group to each new
 * sprite, so groups must be loaded before the codes that use them are spawned. Each updateSprites
 * pass lets the timeline spawn what is due, then updates live sprites, removes inactive ones and
 * recounts those on screen; drawSprites renders the survivors.
 */
package com.meltalix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.boss.BossFirst;
import com.meltalix.boss.BossSecond;
import com.meltalix.boss.BossSprite;
import com.meltalix.boss.BossSprite2;
import com.meltalix.boss.BossSprite3;
import com.meltalix.boss.BossSpriteA;
import com.meltalix.boss.BossSpriteB;
import com.meltalix.boss.CannonEnemy;
import com.meltalix.entity.sprite.DiveEnemy;
import com.meltalix.boss.Distance;
import com.meltalix.boss.ShooterEnemy;
import com.meltalix.boss.SpinnerEnemy;
import com.meltalix.entity.sprite.SwarmEnemy;
import com.meltalix.boss.WingedEnemy;

import com.lgame.airplane.R;

public final class SpriteManager
{
	/**
	 * Live sprites occupy slots 0 to spriteCount-1 with no gaps. Removal in updateSprites moves
	 * the last sprite down, so array order is not spawn order. Capacity is fixed at 50, and
	 * spawnSprite ignores requests beyond it.
	 */
	public BossSprite3[] sprites;
	/**
	 * Static, so it is shared by every SpriteManager instance rather than held per manager;
	 * clearSprites resets it to zero.
	 */
	public static int spriteCount;
	/**
	 * Static like spriteCount and recomputed from zero on each updateSprites pass. Only sprites
	 * strictly inside x 20..460 and y 100..700 are counted.
	 */
	public static int visibleCount;
	/**
	 * Dereferenced by updateSprites and clearSprites, so it must be set before either is called.
	 * It receives this manager in advance(this), which lets it add sprites through spawnSprite.
	 */
	Distance timeline;
	int frameCounter;
	/**
	 * Fourteen rows of frames, each allocated by loadBitmaps on first request. A null row means
	 * that group is not loaded, and loadBitmaps uses the same test to skip reloading.
	 */
	Bitmap bitmapGroups[][];
	
	public SpriteManager()
	{
		sprites = new BossSprite3[50];
		bitmapGroups = new Bitmap[14][];
		frameCounter = 0;
	}

	/**
	 * Drops every frame reference and then the row itself, so each null check in loadBitmaps
	 * passes again and the next load decodes the resources anew. It only clears references and
	 * calls no method on the Bitmap objects.
	 */
	public final void recycleBitmaps()
	{
		for (int i = 0; i < bitmapGroups.length; i++)
		{
			// A row is still null when its group was never loaded, hence the guard before walking
			// its slots.
			if (bitmapGroups[i] != null)
				for (int j = 0; j < bitmapGroups[i].length; j++)
					bitmapGroups[i][j] = null;	
			bitmapGroups[i] = null;
		}
	}

	/**
	 * Creates one sprite from a type code and appends it at slot spriteCount. Regular enemies take
	 * frame group 0 and a variant taken from the code: 0 to 5 give SpinnerEnemy 1 to 6, 10 to 15
	 * ShooterEnemy 1 to 6, and 20 to 27 WingedEnemy 1 to 8. Codes 30 to 32, 40 to 42 and 50 to 52
	 * give CannonEnemy, DiveEnemy and SwarmEnemy 1 to 3. Speed is truncated to int, so 2.9 arrives
	 * as 2; bosses take no speed.
	 */
	public final void spawnSprite(int type, float x, float y, float speed, int parameter)
	{
		// When all 50 slots are in use, the request is dropped without any signal and spriteCount
		// stays at 50.
		if (spriteCount < sprites.length)
		{
			switch (type)
			{
			// In this range the variant is the code plus one; for example, code 3 builds
			// SpinnerEnemy variant 4.
			case 0:
				sprites[spriteCount] = new SpinnerEnemy(bitmapGroups[0], x,
						y, (int) speed, 1, parameter);
				break;
			case 1:
				sprites[spriteCount] = new SpinnerEnemy(bitmapGroups[0], x,
						y, (int) speed, 2, parameter);
				break;
			case 2:
				sprites[spriteCount] = new SpinnerEnemy(bitmapGroups[0], x,
						y, (int) speed, 3, parameter);
				break;
			case 3:
				sprites[spriteCount] = new SpinnerEnemy(bitmapGroups[0], x,
						y, (int) speed, 4, parameter);
				break;
			case 4:
				sprites[spriteCount] = new SpinnerEnemy(bitmapGroups[0], x,
						y, (int) speed, 5, parameter);
				break;
			case 5:
				sprites[spriteCount] = new SpinnerEnemy(bitmapGroups[0], x,
						y, (int) speed, 6, parameter);
				break;
				
			// Same pattern shifted by ten: code 12 builds ShooterEnemy variant 3.
			case 10:
				sprites[spriteCount] = new ShooterEnemy(bitmapGroups[0],
						x, y, (int) speed, 1, parameter);
				break;
			case 11:
				sprites[spriteCount] = new ShooterEnemy(bitmapGroups[0],
						x, y, (int) speed, 2, parameter);
				break;
			case 12:
				sprites[spriteCount] = new ShooterEnemy(bitmapGroups[0],
						x, y, (int) speed, 3, parameter);
				break;
			case 13:
				sprites[spriteCount] = new ShooterEnemy(bitmapGroups[0],
						x, y, (int) speed, 4, parameter);
				break;
			case 14:
				sprites[spriteCount] = new ShooterEnemy(bitmapGroups[0],
						x, y, (int) speed, 5, parameter);
				break;
			case 15:
				sprites[spriteCount] = new ShooterEnemy(bitmapGroups[0],
						x, y, (int) speed, 6, parameter);
				break;
				
			// The winged range is the only one with eight variants, codes 20 to 27.
			case 20:
				sprites[spriteCount] = new WingedEnemy(bitmapGroups[0], x,
						y, (int) speed, 1, parameter);
				break;
			case 21:
				sprites[spriteCount] = new WingedEnemy(bitmapGroups[0], x,
						y, (int) speed, 2, parameter);
				break;
			case 22:
				sprites[spriteCount] = new WingedEnemy(bitmapGroups[0], x,
						y, (int) speed, 3, parameter);
				break;
			case 23:
				sprites[spriteCount] = new WingedEnemy(bitmapGroups[0], x,
						y, (int) speed, 4, parameter);
				break;
			case 24:
				sprites[spriteCount] = new WingedEnemy(bitmapGroups[0], x,
						y, (int) speed, 5, parameter);
				break;
			case 25:
				sprites[spriteCount] = new WingedEnemy(bitmapGroups[0], x,
						y, (int) speed, 6, parameter);
				break;
			case 26:
				sprites[spriteCount] = new WingedEnemy(bitmapGroups[0], x,
						y, (int) speed, 7, parameter);
				break;
			case 27:
				sprites[spriteCount] = new WingedEnemy(bitmapGroups[0], x,
						y, (int) speed, 8, parameter);
				break;
				
			// Cannon, dive and swarm ranges each stop at three variants, so codes 33, 43 and 53
			// match no case here.
			case 30:
				sprites[spriteCount] = new CannonEnemy(bitmapGroups[0],
						x, y, (int) speed, 1, parameter);
				break;
			case 31:
				sprites[spriteCount] = new CannonEnemy(bitmapGroups[0],
						x, y, (int) speed, 2, parameter);
				break;
			case 32:
				sprites[spriteCount] = new CannonEnemy(bitmapGroups[0],
						x, y, (int) speed, 3, parameter);
				break;
				
			case 40:
				sprites[spriteCount] = new DiveEnemy(bitmapGroups[0], x,
						y, (int) speed, 1, parameter);
				break;
			case 41:
				sprites[spriteCount] = new DiveEnemy(bitmapGroups[0], x,
						y, (int) speed, 2, parameter);
				break;
			case 42:
				sprites[spriteCount] = new DiveEnemy(bitmapGroups[0], x,
						y, (int) speed, 3, parameter);
				break;
				
			case 50:
				sprites[spriteCount] = new SwarmEnemy(bitmapGroups[0], x,
						y, (int) speed, 1, parameter);
				break;
			case 51:
				sprites[spriteCount] = new SwarmEnemy(bitmapGroups[0], x,
						y, (int) speed, 2, parameter);
				break;
			case 52:
				sprites[spriteCount] = new SwarmEnemy(bitmapGroups[0], x,
						y, (int) speed, 3, parameter);
				break;
			
			// Boss codes take their own frame group instead of group 0. Boss code 100+k uses the
			// group that loadBitmaps(k+1) fills; for example, 105 takes group 5, which loadBitmaps
			// type 6 loads. Only position and parameter are passed.
			case 101:
				sprites[spriteCount] = new BossSprite(bitmapGroups[1],
						x, y, parameter);
				break;
			case 102:
				sprites[spriteCount] = new BossFirst(bitmapGroups[2], x,
						y, parameter);
				break;
			case 103:
				sprites[spriteCount] = new BossSecond(bitmapGroups[4],
						x, y, parameter);
				break;
			case 104:
				sprites[spriteCount] = new BossSprite2(bitmapGroups[6],
						x, y, parameter);
				break;
			case 105:
				sprites[spriteCount] = new BossSpriteA(bitmapGroups[5],
						x, y, parameter);
				break;
			case 106:
				sprites[spriteCount] = new BossSpriteB(bitmapGroups[3],
						x, y, parameter);
				break;
			// Codes 107 to 112 repeat the six boss classes of 101 to 106 in the same order,
			// drawing on groups 7 to 12 instead.
			case 107:
				sprites[spriteCount] = new BossSprite(bitmapGroups[7],
						x, y, parameter);
				break;
			case 108:
				sprites[spriteCount] = new BossFirst(bitmapGroups[8], x,
						y, parameter);
				break;
			case 109:
				sprites[spriteCount] = new BossSecond(bitmapGroups[10],
						x, y, parameter);
				break;
			case 110:
				sprites[spriteCount] = new BossSprite2(bitmapGroups[12],
						x, y, parameter);
				break;
			case 111:
				sprites[spriteCount] = new BossSpriteA(bitmapGroups[11],
						x, y, parameter);
				break;
			case 112:
				sprites[spriteCount] = new BossSpriteB(bitmapGroups[9],
						x, y, parameter);
				break;
			}
			
			spriteCount++;
		}
	}

	/**
	 * Decodes one frame group from resources the first time it is requested. A row that is already
	 * non-null is left untouched, so repeated calls cost nothing until recycleBitmaps clears it.
	 * Type 1 fills group 0 for all regular enemies. Types 2 to 13 each fill one boss group,
	 * following the mapping spawnSprite relies on, and any other type does nothing.
	 */
	public final void loadBitmaps(int type, Resources resources)
	{
		switch (type)
		{
		case 1:
			if (bitmapGroups[0] == null)
			{
				// Slots 11, 12, 16 and 17 of this row are never assigned and stay null.
				bitmapGroups[0] = new Bitmap[35];
				bitmapGroups[0][0] = BitmapFactory.decodeResource(resources, R.drawable.npc1_1);
				bitmapGroups[0][1] = BitmapFactory.decodeResource(resources, R.drawable.npc1_2);
				bitmapGroups[0][2] = BitmapFactory.decodeResource(resources, R.drawable.npc1_3);
				bitmapGroups[0][3] = BitmapFactory.decodeResource(resources, R.drawable.npc1_4);
				bitmapGroups[0][4] = BitmapFactory.decodeResource(resources, R.drawable.npc1_5);
				bitmapGroups[0][5] = BitmapFactory.decodeResource(resources, R.drawable.npc1_6);
				// Mirrored frames are built from slots decoded just above, so each decode must run
				// before the flip that reads it. Moving a flip earlier would read a slot that is
				// still null.
				bitmapGroups[0][6] = BitmapUtils.flipHorizontal(bitmapGroups[0][3]);
				bitmapGroups[0][7] = BitmapUtils.flipHorizontal(bitmapGroups[0][4]);
				bitmapGroups[0][8] = BitmapUtils.flipHorizontal(bitmapGroups[0][5]);
				bitmapGroups[0][9] = BitmapFactory.decodeResource(resources, R.drawable.npc2_1);
				bitmapGroups[0][10] = BitmapFactory.decodeResource(resources, R.drawable.npc2_2);
				bitmapGroups[0][13] = BitmapFactory.decodeResource(resources, R.drawable.npc2_5);
				// These mirrors land five slots after their sources: 9 goes to 14, 10 to 15 and 13
				// to 18.
				bitmapGroups[0][14] = BitmapUtils.flipHorizontal(bitmapGroups[0][9]);
				bitmapGroups[0][15] = BitmapUtils.flipHorizontal(bitmapGroups[0][10]);
				bitmapGroups[0][18] = BitmapUtils.flipHorizontal(bitmapGroups[0][13]);
				bitmapGroups[0][19] = BitmapFactory.decodeResource(resources, R.drawable.npc3_1);
				bitmapGroups[0][20] = BitmapFactory.decodeResource(resources, R.drawable.npc3_2);
				bitmapGroups[0][21] = BitmapFactory.decodeResource(resources, R.drawable.npc3_3);
				bitmapGroups[0][22] = BitmapFactory.decodeResource(resources, R.drawable.npc3_4);
				bitmapGroups[0][23] = BitmapFactory.decodeResource(resources, R.drawable.npc3_5);
				// Frames 19 to 23 are mirrored into 24 to 28, again five slots later.
				bitmapGroups[0][24] = BitmapUtils.flipHorizontal(bitmapGroups[0][19]);
				bitmapGroups[0][25] = BitmapUtils.flipHorizontal(bitmapGroups[0][20]);
				bitmapGroups[0][26] = BitmapUtils.flipHorizontal(bitmapGroups[0][21]);
				bitmapGroups[0][27] = BitmapUtils.flipHorizontal(bitmapGroups[0][22]);
				bitmapGroups[0][28] = BitmapUtils.flipHorizontal(bitmapGroups[0][23]);
				bitmapGroups[0][29] = BitmapFactory.decodeResource(resources, R.drawable.npc4);
				// Each single frame at 29, 31 and 33 keeps its mirror in the slot right after it.
				bitmapGroups[0][30] = BitmapUtils.flipHorizontal(bitmapGroups[0][29]);
				bitmapGroups[0][31] = BitmapFactory.decodeResource(resources, R.drawable.npc5);
				bitmapGroups[0][32] = BitmapUtils.flipHorizontal(bitmapGroups[0][31]);
				bitmapGroups[0][33] = BitmapFactory.decodeResource(resources, R.drawable.npc6);
				bitmapGroups[0][34] = BitmapUtils.flipHorizontal(bitmapGroups[0][33]);
			}
			break;
		case 2:
			if (bitmapGroups[1] == null)
			{
				// This row serves boss code 101. Some frames pass through BitmapUtils.doubleWidth
				// after decoding; the rest are stored as decoded.
				bitmapGroups[1] = new Bitmap[11];
				bitmapGroups[1][0] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_drag_hide));
				bitmapGroups[1][1] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_game_service_tel);
				bitmapGroups[1][2] = BitmapFactory.decodeResource(resources, R.drawable.touming);
				bitmapGroups[1][3] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_gamehall));
				bitmapGroups[1][4] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_gamepad_a));
				bitmapGroups[1][5] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_gamepad_b);
				bitmapGroups[1][6] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_gamepad_enter);
				bitmapGroups[1][7] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_gamepad_lb));
				bitmapGroups[1][8] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_gamepad_map_key);
				bitmapGroups[1][9] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_center_save);
				bitmapGroups[1][10] = BitmapFactory.decodeResource(resources, R.drawable.touming);
			}
			break;
		case 3:
			if (bitmapGroups[2] == null)
			{
				// This row serves boss code 102.
				bitmapGroups[2] = new Bitmap[6];
				bitmapGroups[2][0] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_center_recharge));
				bitmapGroups[2][1] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_center_safely);
				bitmapGroups[2][2] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_gamepad_mouse_pointer);
				bitmapGroups[2][3] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_btn_selector);
				bitmapGroups[2][4] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_invited_friend);
				bitmapGroups[2][5] = BitmapFactory.decodeResource(resources, R.drawable.touming);
			}
			break;
		case 4:
			if (bitmapGroups[4] == null)
			{
				// This row serves boss code 103, which is the boss loaded at level 3.
				bitmapGroups[4] = new Bitmap[8];
				bitmapGroups[4][0] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_contacts_icon);
				bitmapGroups[4][1] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_contacts_phone);
				bitmapGroups[4][2] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_default_icon));
				bitmapGroups[4][3] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_gray_selector));
				bitmapGroups[4][4] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_invite_friend);
				bitmapGroups[4][5] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_icon_shrink);
				bitmapGroups[4][6] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_icon_extend);
				bitmapGroups[4][7] = BitmapFactory.decodeResource(resources, R.drawable.touming);
			}
			break;
		case 5:
			if (bitmapGroups[6] == null)
			{
				// This row serves boss code 104.
				bitmapGroups[6] = new Bitmap[14];
				bitmapGroups[6][0] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_message_number_bg));
				bitmapGroups[6][1] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_normal);
				// Slot 2 is derived from slot 1, so slot 1 must be assigned first.
				bitmapGroups[6][2] = BitmapUtils.flipHorizontal(bitmapGroups[6][1]);
				bitmapGroups[6][3] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_portait_divider_line);
				bitmapGroups[6][4] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_rank);
				bitmapGroups[6][5] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_rank_icon);
				bitmapGroups[6][6] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_search_friend_icon);
				bitmapGroups[6][7] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_title_remind);
				bitmapGroups[6][8] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_waiting_verify);
				bitmapGroups[6][9] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_logo_cmcc);
				bitmapGroups[6][10] = BitmapFactory.decodeResource(resources, R.drawable.touming);
				bitmapGroups[6][11] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_icon_shrink);
				bitmapGroups[6][12] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_icon_extend);
				bitmapGroups[6][13] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_invited_friend);
			}
			break;
		case 6:
			if (bitmapGroups[5] == null)
			{
				// This row serves boss code 105. Its slot 3 decodes the resource again before
				// flipping, instead of deriving from slot 2.
				bitmapGroups[5] = new Bitmap[8];
				bitmapGroups[5][0] = BitmapFactory.decodeResource(resources, R.drawable.touming);
				bitmapGroups[5][1] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_item_add_friend));
				bitmapGroups[5][2] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_light_green_selector);
				bitmapGroups[5][3] = BitmapUtils.flipHorizontal(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_light_green_selector));
				bitmapGroups[5][4] = BitmapFactory.decodeResource(resources, R.drawable.touming);
				bitmapGroups[5][5] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_list_divider_line));
				bitmapGroups[5][6] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_icon_shrink);
				bitmapGroups[5][7] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_icon_extend);
			}
			break;
		case 7:
			if (bitmapGroups[3] == null)
			{
				// This row serves boss code 106.
				bitmapGroups[3] = new Bitmap[12];
				bitmapGroups[3][0] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_gamepad_raw));
				bitmapGroups[3][1] = BitmapUtils.flipHorizontal(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_gamepad_stick_l));
				bitmapGroups[3][2] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_gamepad_stick_l);
				bitmapGroups[3][3] = BitmapUtils.flipHorizontal(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_gamepad_x));
				bitmapGroups[3][4] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_gamepad_x);
				bitmapGroups[3][5] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_gamepad_y));
				bitmapGroups[3][6] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_gamepad_zoom_in));
				bitmapGroups[3][7] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_gamepad_zoom_out));
				bitmapGroups[3][8] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_btn_selector);
				bitmapGroups[3][9] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_invited_friend);
				bitmapGroups[3][10] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_icon_extend);
				bitmapGroups[3][11] = BitmapFactory.decodeResource(resources, R.drawable.touming);
			}
			break;
		case 8:
			if (bitmapGroups[7] == null)
			{
				// This row serves boss code 107.
				bitmapGroups[7] = new Bitmap[11];
				bitmapGroups[7][0] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_member_yellow));
				bitmapGroups[7][1] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_more_game);
				bitmapGroups[7][2] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_notification_icon);
				bitmapGroups[7][3] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_online_service_logo));
				bitmapGroups[7][4] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_piccode));
				bitmapGroups[7][5] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_piccode_refresh);
				bitmapGroups[7][6] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_recharge_sale);
				bitmapGroups[7][7] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_recommend_flow_two));
				bitmapGroups[7][8] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_recommend_hall);
				bitmapGroups[7][9] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_member_green);
				bitmapGroups[7][10] = BitmapFactory.decodeResource(resources, R.drawable.touming);
			}
			break;
		case 9:
			if (bitmapGroups[8] == null)
			{
				// This row serves boss code 108.
				bitmapGroups[8] = new Bitmap[6];
				bitmapGroups[8][0] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_share_qq));
				bitmapGroups[8][1] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_share_sina);
				bitmapGroups[8][2] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_share_sms);
				bitmapGroups[8][3] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_btn_selector);
				bitmapGroups[8][4] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_invited_friend);
				bitmapGroups[8][5] = BitmapFactory.decodeResource(resources, R.drawable.touming);
			}
			break;
		case 10:
			if (bitmapGroups[10] == null)
			{
				// This row serves boss code 109.
				bitmapGroups[10] = new Bitmap[8];
				bitmapGroups[10][0] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_start_logo);
				bitmapGroups[10][1] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_step_focused);
				bitmapGroups[10][2] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_step_unfocus));
				bitmapGroups[10][3] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_title_arrow));
				bitmapGroups[10][4] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_title_exit);
				bitmapGroups[10][5] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_icon_shrink);
				bitmapGroups[10][6] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_icon_extend);
				bitmapGroups[10][7] = BitmapFactory.decodeResource(resources, R.drawable.touming);
			}
			break;
		case 11:
			if (bitmapGroups[12] == null)
			{
				// This row serves boss code 110. Slot 2 mirrors slot 1, so that order must be
				// kept.
				bitmapGroups[12] = new Bitmap[14];
				bitmapGroups[12][0] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_edit_del));
				bitmapGroups[12][1] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_exit_share);
				bitmapGroups[12][2] = BitmapUtils.flipHorizontal(bitmapGroups[12][1]);
				bitmapGroups[12][3] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_portait_divider_line);
				bitmapGroups[12][4] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_rank);
				bitmapGroups[12][5] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_rank_icon);
				bitmapGroups[12][6] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_search_friend_icon);
				bitmapGroups[12][7] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_title_remind);
				bitmapGroups[12][8] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_waiting_verify);
				bitmapGroups[12][9] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_logo_cmcc);
				bitmapGroups[12][10] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_edit_del);
				bitmapGroups[12][11] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_icon_shrink);
				bitmapGroups[12][12] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_icon_extend);
				bitmapGroups[12][13] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_invited_friend);
			}
			break;
		case 12:
			if (bitmapGroups[11] == null)
			{
				// This row serves boss code 111.
				bitmapGroups[11] = new Bitmap[8];
				bitmapGroups[11][0] = BitmapFactory.decodeResource(resources, R.drawable.touming);
				bitmapGroups[11][1] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_center_transaction_details));
				bitmapGroups[11][2] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_contract_press);
				bitmapGroups[11][3] = BitmapUtils.flipHorizontal(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_contract_press));
				bitmapGroups[11][4] = BitmapFactory.decodeResource(resources, R.drawable.touming);
				bitmapGroups[11][5] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_default_icon);
				bitmapGroups[11][6] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_icon_shrink);
				bitmapGroups[11][7] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_icon_extend);
			}
			break;
		case 13:
			if (bitmapGroups[9] == null)
			{
				// This row serves boss code 112.
				bitmapGroups[9] = new Bitmap[12];
				bitmapGroups[9][0] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_share_weixin_timeline));
				bitmapGroups[9][1] = BitmapUtils.flipHorizontal(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_share_weixinfriend));
				bitmapGroups[9][2] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_share_weixinfriend);
				// Slot 4 is filled before slot 3 because slot 3 is its mirror. Swapping these two
				// lines would flip a slot that is still null.
				bitmapGroups[9][4] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_sound_on);
				bitmapGroups[9][3] = BitmapUtils.flipHorizontal(bitmapGroups[9][4]);
				bitmapGroups[9][5] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_start_cmcc));
				bitmapGroups[9][6] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_start_game));
				bitmapGroups[9][7] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_start_login));
				bitmapGroups[9][8] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_btn_selector);
				bitmapGroups[9][9] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_leaderboard_invited_friend);
				bitmapGroups[9][10] = BitmapFactory.decodeResource(resources, com.qz.game01.R.drawable.gc_icon_extend);
				bitmapGroups[9][11] = BitmapFactory.decodeResource(resources, R.drawable.touming);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads what one stage needs: group 0 for regular enemies, plus the boss group picked by
	 * GameScene.level. At level 3 the second call is loadBitmaps(4), which fills group 4 for boss
	 * code 103. Level 0 gives type 1, already loaded by the first call, and a level above 12 gives
	 * a type past 13, which loads nothing.
	 */
	public final void loadBitmaps(Resources resources)
	{
		loadBitmaps(1, resources);
		loadBitmaps(GameScene.level + 1, resources);
	}

	/**
	 * Draws live sprites in array order, so later slots paint over earlier ones, and every slot
	 * below spriteCount must hold a sprite. A nonzero hitState draws with GameView.brightPaint
	 * instead of the given paint and counts down by one per call. If nothing else changes it,
	 * hitState 3 gives three bright frames before normal drawing resumes.
	 */
	public final void drawSprites(Canvas canvas, Paint paint)
	{
		for (int i = 0; i < spriteCount; i++)
			if (sprites[i].hitState == 0)
				sprites[i].drawSprite(canvas, paint);
			else
			{
				sprites[i].drawSprite(canvas, GameView.brightPaint);
				sprites[i].hitState--;
			}
	}

	/**
	 * Gives each live sprite one updateSprite call with the shared bullet batch, removes those
	 * whose active flag turned false, and recounts visibleCount.
	 */
	public final void updateSprites(BulletBatch bulletBatch)
	{
		// The timeline advances before any sprite moves, so the rows that come due are spawned
		// first and get their first update in this same pass.
		timeline.advance(this);
		// All four bounds below are strict, so a sprite at exactly x 20 or y 700 sits on the
		// boundary and is not counted.
		visibleCount = 0;
		for (int i = 0; i < spriteCount; i++)
		{
			sprites[i].updateSprite(bulletBatch);
			if (!sprites[i].active)
			{
				// remove by moving the last sprite into this slot
				sprites[i] = sprites[spriteCount - 1];
				// Nulling the old last slot keeps every slot from spriteCount upward empty.
				sprites[spriteCount - 1] = null;
				spriteCount--;
				// Stepping i back makes the loop process the sprite just moved into slot i, which
				// has not been updated yet this pass; without it, that sprite would miss a frame.
				// If slot i was the last one, it is copied onto itself, nulled, and the loop then
				// ends.
				i--;
			}
			else if (sprites[i].x > 20.0F && sprites[i].x < 460.0F && sprites[i].y > 100.0F && sprites[i].y < 700.0F)
				visibleCount++;
		}
	}

	/**
	 * Nulls all 50 slots, not only the live ones, and resets the counters and the timeline.
	 */
	public final void clearSprites()
	{
		for (int i = 0; i < sprites.length; i++)
			sprites[i] = null;
		spriteCount = 0;
		frameCounter = 0;
		visibleCount = 0;
		timeline.clear();
	}

	/**
	 * Picks one live sprite by index, or returns null when none are live. nextInt can be negative,
	 * and Java's % keeps the dividend's sign, so the remainder lies between -(spriteCount-1) and
	 * spriteCount-1. Math.abs folds that into 0..spriteCount-1; for example, with three sprites,
	 * -7 % 3 is -1, which selects slot 1.
	 */
	public final BossSprite3 randomSprite()
	{
		return spriteCount > 0 ? 
				sprites[Math.abs(GameView.random.nextInt() % spriteCount)]
						: null;
	}
}
