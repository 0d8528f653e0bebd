/*
 * Static pattern scripts that put timed volleys of sprites into a BulletBatch. A caller passes a
 * step count and a base point, and each volley fires only at certain step values. Every draw
 * method first resets posX/posY to the base point and calls applyOffset, which moves the point to
 * an emitter chosen by a body type and a level: 9 for the centre, 7 and 8 for the two sides that
 * paired volleys alternate between. The mirrored flag picks which offset table applyOffset uses.
 * Past a final step threshold every draw method writes the enabled flag. Several patterns advance
 * and reset the shared static step counter, so their angles depend on the value it holds when they
 * start.
 */
package com.meltalix.sprite;

import com.meltalix.BulletBatch;

/**
 * All members are static, so the emitter point, both flags and the shot counter form one set
 * shared by every caller.
 */
public final class SpriteLayout {

	/**
	 * Shared output of applyOffset. Each draw method sets them to its raw point, lets applyOffset
	 * move them, and passes them to addAngledSprite right away, so between calls they hold
	 * whatever point the last call left.
	 */
	public static float posX,posY;
	/**
	 * Read only in applyOffset, where true selects the second set of offsets. Nothing in this
	 * class assigns it after initialisation.
	 */
	public static boolean mirrored = false;
	/**
	 * Written by the draw methods once their step passes a final threshold: some write false and
	 * others true. Nothing in this class reads it.
	 */
	public static boolean enabled = true;
	// Counter shared by the patterns that shift their volleys from one shot to the next
	public static int step = 0;
	
	// Moves posX/posY to the emitter point of the given body type: level 9 is the centre, 7 the left and 8 the right side
	public static void applyOffset(float posX0, float posY0, byte type, byte level) {
		// Combinations with no branch leave posX and posY untouched: a type outside 1 to 6, a
		// level other than 7, 8 or 9, or type 2 unmirrored at level 7 or 8. Such calls keep
		// whatever point the previous call set. For type 2 unmirrored in a paired volley, that is
		// the centre point set at the start of the draw method.
		switch (type) {
		case 1:
			// For type 1 the mirrored table moves the centre to y + 135 instead of y + 80, and the
			// sides to x ∓ 87 with y + 95 instead of x ∓ 80 with y + 43.
			if (mirrored) {
				if (level == 9) {
					posX = posX0 + 1;
					posY = posY0 + 135;
				} else if (level == 7) {
					posX = posX0 - 87;
					posY = posY0 + 95;
				} else if (level == 8) {
					posX = posX0 + 87;
					posY = posY0 + 95;
				}
			} else {
				if (level == 9) {
					posX = posX0 + 2;
					posY = posY0 + 80;
				} else if (level == 7) {
					posX = posX0 - 80;
					posY = posY0 + 43;
				} else if (level == 8) {
					posX = posX0 + 80;
					posY = posY0 + 43;
				}
			}
			break;
		case 2:
			if (mirrored) {
				if (level == 9) {
					posX = posX0 - 1;
					posY = posY0 + 116;
				} else if (level == 7) {
					// The only side entry that subtracts from y. Every other type adds a positive
					// y offset at levels 7 and 8.
					posX = posX0 - 100;
					posY = posY0 - 100;
				} else if (level == 8) {
					posX = posX0 + 100;
					posY = posY0 - 100;
				} 
			} else {
				// Unmirrored type 2 defines only the centre, and it equals the mirrored centre.
				if (level == 9) {
					posX = posX0 - 1;
					posY = posY0 + 116;
				}
			}
			break;
		case 3:
			if (mirrored) {
				if (level == 9) {
					posX = posX0;
					posY = posY0 + 147;
				} else if (level == 7) {
					posX = posX0 - 79;
					posY = posY0 + 94;
				} else if (level == 8) {
					posX = posX0 + 79;
					posY = posY0 + 94;
				}
			} else {
				if (level == 9) {
					posX = posX0;
					posY = posY0 + 86;
				} else if (level == 7) {
					posX = posX0 - 79;
					posY = posY0 + 52;
				} else if (level == 8) {
					posX = posX0 + 79;
					posY = posY0 + 52;
				}
			}
			break;
		case 4:
			if (mirrored) {
				if (level == 9) {
					// Both tables fold to posX0 + 2 and posY0 - 81. This is the only centre whose
					// y offset is negative.
					posX = posX0 - 98 + 100;
					posY = posY0 - 141 + 60;
				} else if (level == 7) {
					// Folds to posX0 - 130 and posY0 + 58. The level-8 entry below is its mirror
					// image at posX0 + 130.
					posX = posX0 - 102 - 80+ 52;
					posY = posY0 - 69+127;
				} else if (level == 8) {
					posX = posX0 + 80 + 50;
					posY = posY0 - 69+127;
				}
			} else {
				if (level == 9) {
					posX = posX0 - 98 + 100;
					posY = posY0 - 141 + 60;
				} else if (level == 7) {
					// The unmirrored side points fold to (posX0 - 58, posY0 + 19) and (posX0 + 62,
					// posY0 + 19).
					posX = posX0 - 98 + 40;
					posY = posY0 - 141+160;
				} else if (level == 8) {
					posX = posX0 - 98 + 160;
					posY = posY0 - 141 + 160;
				}
			}
			break;
		case 5:
			if (mirrored) {
				if (level == 9) {
					posX = posX0;
					// 24 + 48 + 57 folds to 129. The side points, (posX0 - 56, posY0 + 54) and
					// (posX0 + 56, posY0 + 54), are the same in both tables, so for type 5 the
					// mirror flag moves only the centre.
					posY = posY0 + 24 + 48 + 57;
				} else if (level == 7) {
					posX = posX0 - 73+17;
					posY = posY0 - 83 + 137;
				} else if (level == 8) {
					posX = posX0 - 73 + 129;
					posY = posY0 - 83 + 137;
				}
			} else {
				if (level == 9) {
					posX = posX0;
					posY = posY0 + 81;
				} else if (level == 7) {
					posX = posX0 - 73+17;
					posY = posY0 - 83 + 137;
				} else if (level == 8) {
					posX = posX0 - 73 + 129;
					posY = posY0 - 83 + 137;
				}
			}
			break;
		case 6:
			if (mirrored) {
				if (level == 9) {
					// Mirrored type 6 folds to x offsets -2, -66 and +62 with y offsets 157.6,
					// 169.6 and 169.6. Each y is the unmirrored value plus 89.6, and x is
					// unchanged.
					posX = posX0 - 86+84;
					posY = posY0 - 70+28+ 89.6f+110;
				} else if (level == 7) {
					posX = posX0 - 86+20;
					posY = posY0 - 70+28 + 89.6f+122;
				} else if (level == 8) {
					posX = posX0 - 86 + 148;
					posY = posY0 - 70+28 + 89.6f+122;
				}
			} else {
				if (level == 9) {
					posX = posX0 - 86 + 84;
					posY = posY0 - 70+28+ 110;
				} else if (level == 7) {
					posX = posX0 - 86 + 20;
					posY = posY0 - 70+28 + 122;
				} else if (level == 8) {
					posX = posX0 - 86 + 148;
					posY = posY0 - 70+28 + 122;
				}
			}
			break;
		}
	}

	/**
	 * Uses emitter type 1. Fans at steps 8, 16 and 24; four-shot volleys on odd steps 61 to 79;
	 * paired three-shot fans from 110 to 152; a two-sided sweep from 186 to 206; enabled is
	 * cleared from 220. The step parameter hides the static counter, which this method never
	 * touches.
	 */
	public static void drawSetA(BulletBatch batch, int step, float posX0, float posY0) {
		// Resetting to the raw point first means a type/level pair with no entry in applyOffset
		// yields the base point, not a point left by an earlier call.
		posX = posX0;
		posY = posY0;
		applyOffset(posX0, posY0, (byte)(1), (byte)(9));

		// Each fan puts its largest fourth argument (13) on the centre angle and smaller ones (12,
		// then 11) at ±3 and ±6 from it. The centre is 45 here, 0 at step 16 and -45 at step 24.
		if (step == 8) {
			batch.addAngledSprite(0, posX, posY, 13, 45);
			batch.addAngledSprite(0, posX, posY, 12, 42);
			batch.addAngledSprite(0, posX, posY, 12, 48);
			batch.addAngledSprite(0, posX, posY, 11, 39);
			batch.addAngledSprite(0, posX, posY, 11, 51);
		} else if (step == 16) {
			batch.addAngledSprite(0, posX, posY, 13, 0);
			batch.addAngledSprite(0, posX, posY, 12, -3);
			batch.addAngledSprite(0, posX, posY, 12, 3);
			batch.addAngledSprite(0, posX, posY, 11, -6);
			batch.addAngledSprite(0, posX, posY, 11, 6);
		} else if (step == 24) {
			batch.addAngledSprite(0, posX, posY, 13, -45);
			batch.addAngledSprite(0, posX, posY, 12, -42);
			batch.addAngledSprite(0, posX, posY, 12, -48);
			batch.addAngledSprite(0, posX, posY, 11, -39);
			batch.addAngledSprite(0, posX, posY, 11, -51);
		}
		else if ((step > 60) && (step < 80)) {
			// Odd steps only: 61, 63, ..., 79 give ten volleys of four shots at -30, -10, 10 and
			// 30.
			if (step % 2 == 1) {
				batch.addAngledSprite(1, posX, posY, 20, -30);
				batch.addAngledSprite(1, posX, posY, 20, -10);
				batch.addAngledSprite(1, posX, posY, 20, 10);
				batch.addAngledSprite(1, posX, posY, 20, 30);
			}
		}
		else if (step == 110) {
			// Fans come in pairs two steps apart (110/112, 115/117, ...). Their centres go -40,
			// -20, 0, 20, 40 and back down to -40 at step 152, each with ±4 side shots and fourth
			// argument 14.
			batch.addAngledSprite(2, posX, posY, 14, -40);
			batch.addAngledSprite(2, posX, posY, 14, -44);
			batch.addAngledSprite(2, posX, posY, 14, -36);
		} else if (step == 112) {
			batch.addAngledSprite(2, posX, posY, 14, -40);
			batch.addAngledSprite(2, posX, posY, 14, -44);
			batch.addAngledSprite(2, posX, posY, 14, -36);
		} else if (step == 115) {
			batch.addAngledSprite(2, posX, posY, 14, -20);
			batch.addAngledSprite(2, posX, posY, 14, -24);
			batch.addAngledSprite(2, posX, posY, 14, -16);
		} else if (step == 117) {
			batch.addAngledSprite(2, posX, posY, 14, -20);
			batch.addAngledSprite(2, posX, posY, 14, -24);
			batch.addAngledSprite(2, posX, posY, 14, -16);
		} else if (step == 120) {
			batch.addAngledSprite(2, posX, posY, 14, 0);
			batch.addAngledSprite(2, posX, posY, 14, -4);
			batch.addAngledSprite(2, posX, posY, 14, 4);
		} else if (step == 122) {
			batch.addAngledSprite(2, posX, posY, 14, 0);
			batch.addAngledSprite(2, posX, posY, 14, -4);
			batch.addAngledSprite(2, posX, posY, 14, 4);
		} else if (step == 125) {
			batch.addAngledSprite(2, posX, posY, 14, 20);
			batch.addAngledSprite(2, posX, posY, 14, 24);
			batch.addAngledSprite(2, posX, posY, 14, 16);
		} else if (step == 127) {
			batch.addAngledSprite(2, posX, posY, 14, 20);
			batch.addAngledSprite(2, posX, posY, 14, 24);
			batch.addAngledSprite(2, posX, posY, 14, 16);
		} else if (step == 130) {
			batch.addAngledSprite(2, posX, posY, 14, 40);
			batch.addAngledSprite(2, posX, posY, 14, 44);
			batch.addAngledSprite(2, posX, posY, 14, 36);
		} else if (step == 132) {
			batch.addAngledSprite(2, posX, posY, 14, 40);
			batch.addAngledSprite(2, posX, posY, 14, 44);
			batch.addAngledSprite(2, posX, posY, 14, 36);
		} else if (step == 135) {
			batch.addAngledSprite(2, posX, posY, 14, 20);
			batch.addAngledSprite(2, posX, posY, 14, 24);
			batch.addAngledSprite(2, posX, posY, 14, 16);
		} else if (step == 137) {
			batch.addAngledSprite(2, posX, posY, 14, 20);
			batch.addAngledSprite(2, posX, posY, 14, 24);
			batch.addAngledSprite(2, posX, posY, 14, 16);
		} else if (step == 140) {
			batch.addAngledSprite(2, posX, posY, 14, 0);
			batch.addAngledSprite(2, posX, posY, 14, -4);
			batch.addAngledSprite(2, posX, posY, 14, 4);
		} else if (step == 142) {
			batch.addAngledSprite(2, posX, posY, 14, 0);
			batch.addAngledSprite(2, posX, posY, 14, -4);
			batch.addAngledSprite(2, posX, posY, 14, 4);
		} else if (step == 145) {
			batch.addAngledSprite(2, posX, posY, 14, -20);
			batch.addAngledSprite(2, posX, posY, 14, -24);
			batch.addAngledSprite(2, posX, posY, 14, -16);
		} else if (step == 147) {
			batch.addAngledSprite(2, posX, posY, 14, -20);
			batch.addAngledSprite(2, posX, posY, 14, -24);
			batch.addAngledSprite(2, posX, posY, 14, -16);
		} else if (step == 150) {
			batch.addAngledSprite(2, posX, posY, 14, -40);
			batch.addAngledSprite(2, posX, posY, 14, -44);
			batch.addAngledSprite(2, posX, posY, 14, -36);
		} else if (step == 152) {
			batch.addAngledSprite(2, posX, posY, 14, -40);
			batch.addAngledSprite(2, posX, posY, 14, -44);
			batch.addAngledSprite(2, posX, posY, 14, -36);
		}
		else if ((step > 185) && (step <= 190)) {
			// offset runs from 1 to 5 over steps 186 to 190. The right (level 8) shot gets
			// -offset*20 and the left one +offset*20, so step 190 gives -100 and +100.
			int offset = step - 185;
			// Each side shot needs its own applyOffset call just before it, because both sides
			// write the same posX/posY.
			applyOffset(posX0, posY0, (byte)(1), (byte)(8));
			batch.addAngledSprite(4, posX, posY, 20, -offset * 20);
			applyOffset(posX0, posY0, (byte)(1), (byte)(7));
			batch.addAngledSprite(4, posX, posY, 20, offset * 20);
		} else if ((step > 190) && (step <= 206)) {
			// 195 - step continues from 4 at step 191, through 0 at 195, to -11 at 206. The two
			// sides swing back past each other and end at +220 on the right and -220 on the left.
			int offset = 195 - step;
			applyOffset(posX0, posY0, (byte)(1), (byte)(8));
			batch.addAngledSprite(4, posX, posY, 20, -offset * 20);
			applyOffset(posX0, posY0, (byte)(1), (byte)(7));
			batch.addAngledSprite(4, posX, posY, 20, offset * 20);
		} else if (step >= 220) {
			// Steps 207 to 219 match no branch and emit nothing.
			enabled = false;
		}
	}

	/**
	 * Same opening fans and odd-step volleys as drawSetA with each first argument raised by one,
	 * on the emitter type passed in. The sweep sits at steps 111 to 131, and enabled is cleared
	 * from 150.
	 */
	public static void drawSetB(BulletBatch batch, int step, float posX0, float posY0, byte offsetType) {
		posX = posX0;
		posY = posY0;
		// offsetType goes straight to applyOffset, so a type with no centre entry fires every
		// centre shot from the raw point.
		applyOffset(posX0, posY0, offsetType, (byte)(9));

		if (step == 8) {
			batch.addAngledSprite(1, posX, posY, 13, 45);
			batch.addAngledSprite(1, posX, posY, 12, 42);
			batch.addAngledSprite(1, posX, posY, 12, 48);
			batch.addAngledSprite(1, posX, posY, 11, 39);
			batch.addAngledSprite(1, posX, posY, 11, 51);
		} else if (step == 16) {
			batch.addAngledSprite(1, posX, posY, 13, 0);
			batch.addAngledSprite(1, posX, posY, 12, -3);
			batch.addAngledSprite(1, posX, posY, 12, 3);
			batch.addAngledSprite(1, posX, posY, 11, -6);
			batch.addAngledSprite(1, posX, posY, 11, 6);
		} else if (step == 24) {
			batch.addAngledSprite(1, posX, posY, 13, -45);
			batch.addAngledSprite(1, posX, posY, 12, -42);
			batch.addAngledSprite(1, posX, posY, 12, -48);
			batch.addAngledSprite(1, posX, posY, 11, -39);
			batch.addAngledSprite(1, posX, posY, 11, -51);
		}
		else if ((step > 60) && (step < 80)) {
			if (step % 2 == 1) {
				batch.addAngledSprite(2, posX, posY, 20, -30);
				batch.addAngledSprite(2, posX, posY, 20, -10);
				batch.addAngledSprite(2, posX, posY, 20, 10);
				batch.addAngledSprite(2, posX, posY, 20, 30);
			}
		}
		else if ((step > 110) && (step <= 115)) {
			// offset runs from 1 to 5 over steps 111 to 115, with the same ±20 per step as
			// drawSetA's sweep.
			int offset = step - 110;
			applyOffset(posX0, posY0, offsetType, (byte)8);
			batch.addAngledSprite(5, posX, posY, 20, -offset * 20);
			applyOffset(posX0, posY0, offsetType, (byte)7);
			batch.addAngledSprite(5, posX, posY, 20, offset * 20);
		} else if ((step > 115) && (step <= 131)) {
			// Here offset = 110 - step, so step 116 gives -6 and step 131 gives -21. The
			// right-side value goes from +120 to +420 and the left-side one from -120 to -420.
			int offset = 110 - step;
			applyOffset(posX0, posY0, offsetType, (byte)8);
			batch.addAngledSprite(5, posX, posY, 20, -offset * 20);
			applyOffset(posX0, posY0, offsetType, (byte)7);
			batch.addAngledSprite(5, posX, posY, 20, offset * 20);
		} else if (step >= 150) {
			// Steps 132 to 149 emit nothing.
			enabled = false;
		}
	}

	/**
	 * Same opening fans and odd-step volleys as drawSetA on emitter type 1, plus drawSetB's sweep
	 * window at 111 to 131. From step 150 it sets enabled to true.
	 */
	public static void drawSetC(BulletBatch batch, int step, float posX0, float posY0) {
		posX = posX0;
		posY = posY0;
		applyOffset(posX0, posY0, (byte)(1), (byte)(9));

		if (step == 8) {
			batch.addAngledSprite(0, posX, posY, 13, 45);
			batch.addAngledSprite(0, posX, posY, 12, 42);
			batch.addAngledSprite(0, posX, posY, 12, 48);
			batch.addAngledSprite(0, posX, posY, 11, 39);
			batch.addAngledSprite(0, posX, posY, 11, 51);
		} else if (step == 16) {
			batch.addAngledSprite(0, posX, posY, 13, 0);
			batch.addAngledSprite(0, posX, posY, 12, -3);
			batch.addAngledSprite(0, posX, posY, 12, 3);
			batch.addAngledSprite(0, posX, posY, 11, -6);
			batch.addAngledSprite(0, posX, posY, 11, 6);
		} else if (step == 24) {
			batch.addAngledSprite(0, posX, posY, 13, -45);
			batch.addAngledSprite(0, posX, posY, 12, -42);
			batch.addAngledSprite(0, posX, posY, 12, -48);
			batch.addAngledSprite(0, posX, posY, 11, -39);
			batch.addAngledSprite(0, posX, posY, 11, -51);
		}
		else if ((step > 60) && (step < 80)) {
			if (step % 2 == 1) {
				batch.addAngledSprite(1, posX, posY, 20, -30);
				batch.addAngledSprite(1, posX, posY, 20, -10);
				batch.addAngledSprite(1, posX, posY, 20, 10);
				batch.addAngledSprite(1, posX, posY, 20, 30);
			}
		}
		else if ((step > 110) && (step <= 115)) {
			int offset = step - 110;
			applyOffset(posX0, posY0, (byte)(1), (byte)(8));
			batch.addAngledSprite(4, posX, posY, 20, -offset * 20);
			applyOffset(posX0, posY0, (byte)(1), (byte)(7));
			batch.addAngledSprite(4, posX, posY, 20, offset * 20);
		} else if ((step > 115) && (step <= 131)) {
			// The same 110 - step trace as drawSetB: -6 at step 116, down to -21 at step 131.
			int offset = 110 - step;
			applyOffset(posX0, posY0, (byte)(1), (byte)(8));
			batch.addAngledSprite(4, posX, posY, 20, -offset * 20);
			applyOffset(posX0, posY0, (byte)(1), (byte)(7));
			batch.addAngledSprite(4, posX, posY, 20, offset * 20);
		} else if (step >= 150) {
			enabled = true;
		}
	}

	/**
	 * Fires from the centre point of the given type only: four shots at step 20, six at step 30, a
	 * 64-shot grid at 70 and a 30-shot grid at 110.
	 */
	public static void drawSetD(BulletBatch batch, int step, float posX0, float posY0, byte offsetType) {
		posX = posX0;
		posY = posY0;
		applyOffset(posX0, posY0, offsetType, (byte)(9));

		// Two shots along angle 0 with fourth arguments 10 and 12, and two at ±20 with 11.
		if (step == 20) {
			batch.addAngledSprite(1, posX, posY, 10, 0);
			batch.addAngledSprite(1, posX, posY, 12, 0);
			batch.addAngledSprite(1, posX, posY, 11, 20);
			batch.addAngledSprite(1, posX, posY, 11, -20);
		} else if (step == 30) {
			batch.addAngledSprite(1, posX, posY, 12, 6);
			batch.addAngledSprite(1, posX, posY, 12, -6);
			batch.addAngledSprite(1, posX, posY, 12, 30);
			batch.addAngledSprite(1, posX, posY, 12, -30);
			batch.addAngledSprite(1, posX, posY, 12, 25);
			batch.addAngledSprite(1, posX, posY, 12, -25);
		}
		else if (step == 70) {
			// i picks one of eight directions 45 apart, and j adds 5 per shot with fourth argument
			// 6 + j. For i = 0 the angles span -20 to 15; for i = 7 they span 295 to 330.
			for (int i = 0; i < 8; i++)
				for (int j = 0; j < 8; j++) {
					batch.addAngledSprite(8, posX, posY, j + 6, i * 45 + j * 5 - 20);
				}
		}
		else if (step == 110) {
			// Five rows 24 apart, each of six shots stepping 2. Row 0 runs from 40 down to 30 and
			// row 4 from -56 down to -66, with fourth argument 8 + j.
			for (int i = 0; i < 5; i++)
				for (int j = 0; j < 6; j++) {
					batch.addAngledSprite(5, posX, posY, j + 8, 40 - i * 24 - j * 2);
				}
		} else if (step >= 130) {
			// Steps 111 to 129 emit nothing before this is reached.
			enabled = true;
		}
	}

	/**
	 * Same shape as drawSetA on emitter type 4, with the later parts ten steps earlier: odd-step
	 * volleys 51 to 69, paired fans 100 to 142 with sprite index 3, a sweep 176 to 196, and
	 * enabled set to true from 210.
	 */
	public static void fireCharge(BulletBatch batch, int step, float posX0, float posY0) {
		posX = posX0;
		posY = posY0;
		// The type 4 centre folds to posX0 + 2 and posY0 - 81 in both mirror states.
		applyOffset(posX0, posY0, (byte)(4), (byte)(9));

		if (step == 8) {
			batch.addAngledSprite(1, posX, posY, 13, 45);
			batch.addAngledSprite(1, posX, posY, 12, 42);
			batch.addAngledSprite(1, posX, posY, 12, 48);
			batch.addAngledSprite(1, posX, posY, 11, 39);
			batch.addAngledSprite(1, posX, posY, 11, 51);
		} else if (step == 16) {
			batch.addAngledSprite(1, posX, posY, 13, 0);
			batch.addAngledSprite(1, posX, posY, 12, -3);
			batch.addAngledSprite(1, posX, posY, 12, 3);
			batch.addAngledSprite(1, posX, posY, 11, -6);
			batch.addAngledSprite(1, posX, posY, 11, 6);
		} else if (step == 24) {
			batch.addAngledSprite(1, posX, posY, 13, -45);
			batch.addAngledSprite(1, posX, posY, 12, -42);
			batch.addAngledSprite(1, posX, posY, 12, -48);
			batch.addAngledSprite(1, posX, posY, 11, -39);
			batch.addAngledSprite(1, posX, posY, 11, -51);
		}
		else if ((step > 50) && (step < 70)) {
			// Odd steps 51 to 69 give ten volleys, as in drawSetA's 61 to 79 window.
			if (step % 2 == 1) {
				batch.addAngledSprite(2, posX, posY, 20, -30);
				batch.addAngledSprite(2, posX, posY, 20, -10);
				batch.addAngledSprite(2, posX, posY, 20, 10);
				batch.addAngledSprite(2, posX, posY, 20, 30);
			}
		}
		else if (step == 100) {
			batch.addAngledSprite(3, posX, posY, 14, -40);
			batch.addAngledSprite(3, posX, posY, 14, -44);
			batch.addAngledSprite(3, posX, posY, 14, -36);
		} else if (step == 102) {
			batch.addAngledSprite(3, posX, posY, 14, -40);
			batch.addAngledSprite(3, posX, posY, 14, -44);
			batch.addAngledSprite(3, posX, posY, 14, -36);
		} else if (step == 105) {
			batch.addAngledSprite(3, posX, posY, 14, -20);
			batch.addAngledSprite(3, posX, posY, 14, -24);
			batch.addAngledSprite(3, posX, posY, 14, -16);
		} else if (step == 107) {
			batch.addAngledSprite(3, posX, posY, 14, -20);
			batch.addAngledSprite(3, posX, posY, 14, -24);
			batch.addAngledSprite(3, posX, posY, 14, -16);
		} else if (step == 110) {
			batch.addAngledSprite(3, posX, posY, 14, 0);
			batch.addAngledSprite(3, posX, posY, 14, -4);
			batch.addAngledSprite(3, posX, posY, 14, 4);
		} else if (step == 112) {
			batch.addAngledSprite(3, posX, posY, 14, 0);
			batch.addAngledSprite(3, posX, posY, 14, -4);
			batch.addAngledSprite(3, posX, posY, 14, 4);
		} else if (step == 115) {
			batch.addAngledSprite(3, posX, posY, 14, 20);
			batch.addAngledSprite(3, posX, posY, 14, 24);
			batch.addAngledSprite(3, posX, posY, 14, 16);
		} else if (step == 117) {
			batch.addAngledSprite(3, posX, posY, 14, 20);
			batch.addAngledSprite(3, posX, posY, 14, 24);
			batch.addAngledSprite(3, posX, posY, 14, 16);
		} else if (step == 120) {
			batch.addAngledSprite(3, posX, posY, 14, 40);
			batch.addAngledSprite(3, posX, posY, 14, 44);
			batch.addAngledSprite(3, posX, posY, 14, 36);
		} else if (step == 122) {
			batch.addAngledSprite(3, posX, posY, 14, 40);
			batch.addAngledSprite(3, posX, posY, 14, 44);
			batch.addAngledSprite(3, posX, posY, 14, 36);
		} else if (step == 125) {
			batch.addAngledSprite(3, posX, posY, 14, 20);
			batch.addAngledSprite(3, posX, posY, 14, 24);
			batch.addAngledSprite(3, posX, posY, 14, 16);
		} else if (step == 127) {
			batch.addAngledSprite(3, posX, posY, 14, 20);
			batch.addAngledSprite(3, posX, posY, 14, 24);
			batch.addAngledSprite(3, posX, posY, 14, 16);
		} else if (step == 130) {
			batch.addAngledSprite(3, posX, posY, 14, 0);
			batch.addAngledSprite(3, posX, posY, 14, -4);
			batch.addAngledSprite(3, posX, posY, 14, 4);
		} else if (step == 132) {
			batch.addAngledSprite(3, posX, posY, 14, 0);
			batch.addAngledSprite(3, posX, posY, 14, -4);
			batch.addAngledSprite(3, posX, posY, 14, 4);
		} else if (step == 135) {
			batch.addAngledSprite(3, posX, posY, 14, -20);
			batch.addAngledSprite(3, posX, posY, 14, -24);
			batch.addAngledSprite(3, posX, posY, 14, -16);
		} else if (step == 137) {
			batch.addAngledSprite(3, posX, posY, 14, -20);
			batch.addAngledSprite(3, posX, posY, 14, -24);
			batch.addAngledSprite(3, posX, posY, 14, -16);
		} else if (step == 140) {
			batch.addAngledSprite(3, posX, posY, 14, -40);
			batch.addAngledSprite(3, posX, posY, 14, -44);
			batch.addAngledSprite(3, posX, posY, 14, -36);
		} else if (step == 142) {
			batch.addAngledSprite(3, posX, posY, 14, -40);
			batch.addAngledSprite(3, posX, posY, 14, -44);
			batch.addAngledSprite(3, posX, posY, 14, -36);
		}
		else if ((step > 175) && (step <= 180)) {
			// offset runs from 1 to 5 over steps 176 to 180. At step 180 the right point gets -100
			// and the left one +100.
			int offset = step - 175;
			applyOffset(posX0, posY0, (byte)(4), (byte)(8));
			batch.addAngledSprite(5, posX, posY, 20, -offset * 20);
			applyOffset(posX0, posY0, (byte)(4), (byte)(7));
			batch.addAngledSprite(5, posX, posY, 20, offset * 20);
		} else if ((step > 180) && (step <= 196)) {
			// 185 - step gives 4 at step 181, 0 at 185 and -11 at 196, so the sides swing to +220
			// on the right and -220 on the left.
			int offset = 185 - step;
			applyOffset(posX0, posY0, (byte)(4), (byte)(8));
			batch.addAngledSprite(5, posX, posY, 20, -offset * 20);
			applyOffset(posX0, posY0, (byte)(4), (byte)(7));
			batch.addAngledSprite(5, posX, posY, 20, offset * 20);
		} else if (step >= 210) {
			// Steps 197 to 209 emit nothing.
			enabled = true;
		}
	}

	/**
	 * drawSetD's schedule with sprite indices 2, 9 and 6, clearing enabled from step 130.
	 */
	public static void drawSetF(BulletBatch batch, int step, float posX0, float posY0, byte offsetType) {
		posX = posX0;
		posY = posY0;
		applyOffset(posX0, posY0, offsetType, (byte)(9));

		if (step == 20) {
			batch.addAngledSprite(2, posX, posY, 10, 0);
			batch.addAngledSprite(2, posX, posY, 12, 0);
			batch.addAngledSprite(2, posX, posY, 11, 20);
			batch.addAngledSprite(2, posX, posY, 11, -20);
		} else if (step == 30) {
			batch.addAngledSprite(2, posX, posY, 12, 6);
			batch.addAngledSprite(2, posX, posY, 12, -6);
			batch.addAngledSprite(2, posX, posY, 12, 30);
			batch.addAngledSprite(2, posX, posY, 12, -30);
			batch.addAngledSprite(2, posX, posY, 12, 25);
			batch.addAngledSprite(2, posX, posY, 12, -25);
		}
		else if (step == 70) {
			for (int i = 0; i < 8; i++)
				for (int j = 0; j < 8; j++) {
					batch.addAngledSprite(9, posX, posY, j + 6, i * 45 + j * 5 - 20);
				}
		}
		else if (step == 110) {
			for (int i = 0; i < 5; i++)
				for (int j = 0; j < 6; j++) {
					batch.addAngledSprite(6, posX, posY, j + 8, 40 - i * 24 - j * 2);
				}
		}
		else if (step >= 130) {
			enabled = false;
		}
	}

	/**
	 * drawSetD's four volleys on emitter type 1, followed by six rotating five-shot fans at steps
	 * 150 to 225 that are driven by the static counter. enabled is cleared from 240.
	 */
	public static void drawSetG(BulletBatch batch, int step, float posX0, float posY0) {
		posX = posX0;
		posY = posY0;
		applyOffset(posX0, posY0, (byte)(1), (byte)(9));

		if (step == 20) {
			batch.addAngledSprite(1, posX, posY, 10, 0);
			batch.addAngledSprite(1, posX, posY, 12, 0);
			batch.addAngledSprite(1, posX, posY, 11, 20);
			batch.addAngledSprite(1, posX, posY, 11, -20);
		} else if (step == 30) {
			batch.addAngledSprite(1, posX, posY, 12, 6);
			batch.addAngledSprite(1, posX, posY, 12, -6);
			batch.addAngledSprite(1, posX, posY, 12, 30);
			batch.addAngledSprite(1, posX, posY, 12, -30);
			batch.addAngledSprite(1, posX, posY, 12, 25);
			batch.addAngledSprite(1, posX, posY, 12, -25);
		}
		else if (step == 70) {
			for (int i = 0; i < 8; i++)
				for (int j = 0; j < 8; j++) {
					batch.addAngledSprite(8, posX, posY, j + 6, i * 45 + j * 5 - 20);
				}
		}
		else if (step == 110) {
			for (int i = 0; i < 5; i++)
				for (int j = 0; j < 6; j++) {
					batch.addAngledSprite(5, posX, posY, j + 8, 40 - i * 24 - j * 2);
				}
		}
		else if ((step >= 150) && (step <= 230) && (step % 15 == 0)) {
			// The steps in 150 to 230 that divide by 15 are 150, 165, 180, 195, 210 and 225. Each
			// fan spans 12 (j*3 for j = 0 to 4) and turns by 15 per counter value. With the
			// counter at 0 on entry, the first fan spans 45 to 33 and the sixth spans -30 to -42.
			for (int j = 0; j < 5; j++) {
				// Writing SpriteLayout.step reaches the static counter; a bare step names the
				// parameter.
				batch.addAngledSprite(2, posX, posY, 10, 45 - j * 3 - SpriteLayout.step * 15);
			}
			// The counter rises once per fan and is not reset in this method. Its value on entry
			// shifts every angle here, and the value left here carries into the next pattern that
			// reads it.
			++SpriteLayout.step;
		} else if (step >= 240) {
			enabled = false;
		}
	}

	/**
	 * On the given emitter type: alternating fans on steps 24 to 36, three counter-driven side
	 * volleys at 76, 78 and 80, four rings from 120 to 132, one eight-shot fan at 170, and enabled
	 * set to true from 180.
	 */
	public static void drawSetH(BulletBatch batch, int step, float posX0, float posY0, byte offset) {
		posX = posX0;
		posY = posY0;
		applyOffset(posX0, posY0, offset, (byte)(9));

		// Steps divisible by 6 (24, 30, 36) give six shots from 50 to -50 in 20s. Steps with
		// remainder 3 (27, 33) give five shots from 40 to -40 that fill the gaps. Other steps emit
		// nothing.
		if ((step >= 24) && (step <= 36)) {
			if (step % 6 == 0) {
				for (int j = 0; j < 6; j++)
					batch.addAngledSprite(2, posX, posY, 10, 50 - j * 20);
			} else if (step % 6 == 3) {
				for (int j = 0; j < 5; j++)
					batch.addAngledSprite(3, posX, posY, 10, 40 - j * 20);
			}
		}
		else if ((step >= 76) && (step <= 80)) {
			// Even steps 76, 78 and 80 only. The angles are 34 - 20j - 4*counter. With the counter
			// at 0 on entry, step 76 gives 34, 14, -6, -26; step 78 gives 30 to -30; step 80 gives
			// 26 to -34. Both sides get the same angles.
			if (step % 2 == 0) {
				for (int j = 0; j < 4; j++) {
					// applyOffset runs inside the loop because the left and right shots take turns
					// using the one shared posX/posY.
					applyOffset(posX0, posY0, offset, (byte)(7));
					batch.addAngledSprite(6, posX, posY, 11, 30 - j * 20 + 4 - SpriteLayout.step * 4);
					applyOffset(posX0, posY0, offset, (byte)(8));
					batch.addAngledSprite(6, posX, posY, 11, 30 - j * 20 + 4 - SpriteLayout.step * 4);
				}
				++SpriteLayout.step;
			}
			// The reset runs after the increment at step 80, so the counter returns to 0 only if
			// step 80 is passed in. A sequence that skips 80 leaves it raised for the next
			// pattern.
			if (step == 80)
				SpriteLayout.step = 0;
		}
		else if ((step >= 120) && (step < 136)) {
			// Steps 120 and 124 fire a twelve-shot ring (0 to 330 in 30s) from the left point, and
			// 128 and 132 from the right. The step < 128 test splits the window.
			if ((step % 8 == 0) || (step % 8 == 4)) {
				if (step < 128) {
					for (int j = 0; j < 12; j++) {
						applyOffset(posX0, posY0, offset, (byte)7);
						batch.addAngledSprite(3, posX, posY, 11, j * 30);
					}
				} else {
					for (int j = 0; j < 12; j++) {
						applyOffset(posX0, posY0, offset, (byte)8);
						batch.addAngledSprite(3, posX, posY, 11, j * 30);
					}
				}
			}
		}
		else if (step == 170) {
			for (int j = 0; j < 8; j++) {
				// From the centre point: eight shots from 10 down to -11 in steps of 3.
				batch.addAngledSprite(9, posX, posY, 10, 10 - j * 3);
			}
		} else if (step >= 180) {
			// Steps 137 to 169 and 171 to 179 emit nothing.
			enabled = true;
		}
	}

	/**
	 * drawSetH's first three parts fixed to emitter type 6. Then a two-sided spray on even steps
	 * 170 to 190, fans at 230, 260 and 290, and enabled cleared from 300.
	 */
	public static void drawSetI(BulletBatch batch, int step, float posX0, float posY0) {
		posX = posX0;
		posY = posY0;
		// The type 6 centre is posX0 - 2 with posY0 + 68 unmirrored, or posY0 + 157.6 mirrored.
		applyOffset(posX0, posY0,(byte)(6), (byte)(9));

		if ((step >= 24) && (step <= 36)) {
			if (step % 6 == 0) {
				for (int j = 0; j < 6; j++)
					batch.addAngledSprite(2, posX, posY, 10, 50 - j * 20);
			} else if (step % 6 == 3) {
				for (int j = 0; j < 5; j++)
					batch.addAngledSprite(3, posX, posY, 10, 40 - j * 20);
			}
		}
		else if ((step >= 76) && (step <= 80)) {
			if (step % 2 == 0) {
				for (int j = 0; j < 4; j++) {
					applyOffset(posX0, posY0,(byte)(6), (byte)(7));
					batch.addAngledSprite(6, posX, posY, 11, 30 - j * 20 + 4 - SpriteLayout.step * 4);
					applyOffset(posX0, posY0,(byte)(6), (byte)(8));
					batch.addAngledSprite(6, posX, posY, 11, 30 - j * 20 + 4 - SpriteLayout.step * 4);
				}
				++SpriteLayout.step;
			}
			if (step == 80)
				SpriteLayout.step = 0;
		}
		else if ((step >= 120) && (step < 136)) {
			if ((step % 8 == 0) || (step % 8 == 4)) {
				if (step < 128) {
					for (int j = 0; j < 12; j++) {
						applyOffset(posX0, posY0,(byte)(6), (byte)(7));
						batch.addAngledSprite(3, posX, posY, 11, j * 30);
					}
				} else {
					for (int j = 0; j < 12; j++) {
						applyOffset(posX0, posY0,(byte)(6), (byte)(8));
						batch.addAngledSprite(3, posX, posY, 11, j * 30);
					}
				}
			}
		}
		else if ((step >= 170) && (step <= 190)) {
			// Eleven even steps from 170 to 190, each with eight shots from the centre: -45, -35,
			// -25, -15 and the mirror values 45, 35, 25, 15.
			if (step % 2 == 0) {
				for (int j = 0; j < 4; j++) {
					batch.addAngledSprite(6, posX, posY, 14, j * 10 - 45);
					batch.addAngledSprite(6, posX, posY, 14, 45 - j * 10);
				}
			}
		}
		else if (step == 230) {
			for (int j = 0; j < 8; j++) {
				batch.addAngledSprite(9, posX, posY, 10, 10 - j * 3);
			}
		}
		else if (step == 260) {
			// Two eight-shot fans 40 apart: 30 down to 9 and -10 down to -31. Step 290 widens them
			// to 50 down to 29 and -30 down to -51.
			for (int j = 0; j < 8; j++) {
				batch.addAngledSprite(9, posX, posY, 10, 30 - j * 3);
				batch.addAngledSprite(9, posX, posY, 10, -10 - j * 3);
			}
		}
		else if (step == 290) {
			for (int j = 0; j < 8; j++) {
				batch.addAngledSprite(9, posX, posY, 10, 50 - j * 3);
				batch.addAngledSprite(9, posX, posY, 10, -30 - j * 3);
			}
		} else if (step >= 300) {
			enabled = false;
		}
	}

	/**
	 * drawSetH's schedule with sprite indices 3, 4, 7 and 10, clearing enabled from step 180.
	 */
	public static void drawSetJ(BulletBatch batch, int step, float posX0, float posY0, byte offset) {
		posX = posX0;
		posY = posY0;
		applyOffset(posX0, posY0, offset, (byte)(9));

		if ((step >= 24) && (step <= 36)) {
			if (step % 6 == 0) {
				for (int j = 0; j < 6; j++)
					batch.addAngledSprite(3, posX, posY, 10, 50 - j * 20);
			} else if (step % 6 == 3) {
				for (int j = 0; j < 5; j++)
					batch.addAngledSprite(4, posX, posY, 10, 40 - j * 20);
			}
		}
		else if ((step >= 76) && (step <= 80)) {
			if (step % 2 == 0) {
				for (int j = 0; j < 4; j++) {
					applyOffset(posX0, posY0, offset, (byte)(7));
					batch.addAngledSprite(7, posX, posY, 11, 30 - j * 20 + 4 - SpriteLayout.step * 4);
					applyOffset(posX0, posY0, offset, (byte)(8));
					batch.addAngledSprite(7, posX, posY, 11, 30 - j * 20 + 4 - SpriteLayout.step * 4);
				}
				++SpriteLayout.step;
			}
			if (step == 80)
				SpriteLayout.step = 0;
		}
		else if ((step >= 120) && (step < 136)) {
			if ((step % 8 == 0) || (step % 8 == 4)) {
				if (step < 128) {
					for (int j = 0; j < 12; j++) {
						applyOffset(posX0, posY0, offset, (byte)7);
						batch.addAngledSprite(4, posX, posY, 11, j * 30);
					}
				} else {
					for (int j = 0; j < 12; j++) {
						applyOffset(posX0, posY0, offset, (byte)8);
						batch.addAngledSprite(4, posX, posY, 11, j * 30);
					}
				}
			}
		}
		else if (step == 170) {
			for (int j = 0; j < 8; j++) {
				batch.addAngledSprite(10, posX, posY, 10, 10 - j * 3);
			}
		} else if (step >= 180) {
			enabled = false;
		}
	}

	/**
	 * drawSetI's schedule with sprite indices 3, 4, 7 and 10, setting enabled to true from step
	 * 300.
	 */
	public static void drawSetK(BulletBatch batch, int step, float posX0, float posY0) {
		posX = posX0;
		posY = posY0;
		applyOffset(posX0, posY0,(byte)(6), (byte)(9));

		if ((step >= 24) && (step <= 36)) {
			if (step % 6 == 0) {
				for (int j = 0; j < 6; j++)
					batch.addAngledSprite(3, posX, posY, 10, 50 - j * 20);
			} else if (step % 6 == 3) {
				for (int j = 0; j < 5; j++)
					batch.addAngledSprite(4, posX, posY, 10, 40 - j * 20);
			}
		}
		else if ((step >= 76) && (step <= 80)) {
			if (step % 2 == 0) {
				for (int j = 0; j < 4; j++) {
					applyOffset(posX0, posY0,(byte)(6), (byte)(7));
					batch.addAngledSprite(7, posX, posY, 11, 30 - j * 20 + 4 - SpriteLayout.step * 4);
					applyOffset(posX0, posY0,(byte)(6), (byte)(8));
					batch.addAngledSprite(7, posX, posY, 11, 30 - j * 20 + 4 - SpriteLayout.step * 4);
				}
				++SpriteLayout.step;
			}
			if (step == 80)
				SpriteLayout.step = 0;
		}
		else if ((step >= 120) && (step < 136)) {
			if ((step % 8 == 0) || (step % 8 == 4)) {
				if (step < 128) {
					for (int j = 0; j < 12; j++) {
						applyOffset(posX0, posY0,(byte)(6), (byte)(7));
						batch.addAngledSprite(4, posX, posY, 11, j * 30);
					}
				} else {
					for (int j = 0; j < 12; j++) {
						applyOffset(posX0, posY0,(byte)(6), (byte)(8));
						batch.addAngledSprite(4, posX, posY, 11, j * 30);
					}
				}
			}
		}
		else if ((step >= 170) && (step <= 190)) {
			if (step % 2 == 0) {
				for (int j = 0; j < 4; j++) {
					batch.addAngledSprite(7, posX, posY, 14, j * 10 - 45);
					batch.addAngledSprite(7, posX, posY, 14, 45 - j * 10);
				}
			}
		}
		else if (step == 230) {
			for (int j = 0; j < 8; j++) {
				batch.addAngledSprite(10, posX, posY, 10, 10 - j * 3);
			}
		}
		else if (step == 260) {
			for (int j = 0; j < 8; j++) {
				batch.addAngledSprite(10, posX, posY, 10, 30 - j * 3);
				batch.addAngledSprite(10, posX, posY, 10, -10 - j * 3);
			}
		}
		else if (step == 290) {
			for (int j = 0; j < 8; j++) {
				batch.addAngledSprite(10, posX, posY, 10, 50 - j * 3);
				batch.addAngledSprite(10, posX, posY, 10, -30 - j * 3);
			}
		} else if (step >= 300) {
			enabled = true;
		}
	}

	/**
	 * On the given emitter type: five expanding rings on steps 20 to 36, a two-sided fan on every
	 * step 70 to 90, mirrored side fans at 130, 150 and 170, a four-shot spray from each side on
	 * every step 200 to 220, and enabled cleared from 230.
	 */
	public static void drawSetL(BulletBatch batch, int step, float posX0, float posY0, byte offset) {
		posX = posX0;
		posY = posY0;
		applyOffset(posX0, posY0, offset, (byte)(9));

		if ((step >= 20) && (step <= 36)) {
			// Steps 20, 24, 28, 32 and 36 fire rings of eighteen shots 20 apart. With the counter
			// at 0 on entry, ring k has fourth argument 8 + 3k (8, 11, 14, 17, 20) and is turned
			// by 20k, so the fifth ring starts at 80.
			if (step % 4 == 0) {
				for (int j = 0; j < 18; j++)
					batch.addAngledSprite(10, posX, posY, 8 + SpriteLayout.step * 3, j * 20 + SpriteLayout.step * 20);
				++SpriteLayout.step;
			}
			// The reset runs after the last increment, so the next pattern sees 0 only if step 36
			// was passed.
			if (step == 36)
				SpriteLayout.step = 0;
		}
		else if ((step >= 70) && (step <= 90)) {
			// Fires on each of the 21 steps. The left point covers 0 to -60 and the right point 0
			// to 60, in 20s.
			applyOffset(posX0, posY0, offset, (byte)(7));
			batch.addAngledSprite(2, posX, posY, 16, 0);
			batch.addAngledSprite(2, posX, posY, 16, -20);
			batch.addAngledSprite(2, posX, posY, 16, -40);
			batch.addAngledSprite(2, posX, posY, 16, -60);
			applyOffset(posX0, posY0, offset, (byte)(8));
			batch.addAngledSprite(2, posX, posY, 16, 0);
			batch.addAngledSprite(2, posX, posY, 16, 20);
			batch.addAngledSprite(2, posX, posY, 16, 40);
			batch.addAngledSprite(2, posX, posY, 16, 60);
		}
		else if ((step >= 130) && (step <= 170)) {
			if (step == 130) {
				// Fifteen pairs with fourth argument 8 + 1.2j (8 to 24.8), so that parameter of
				// addAngledSprite takes floating-point values. Left angles run from 75 down to 19;
				// the right ones are their negatives.
				for (int j = 0; j < 15; j++) {
					applyOffset(posX0, posY0, offset, (byte)(7));
					batch.addAngledSprite(1, posX, posY, 8 + j * 1.2f, 75 - j * 4);
					applyOffset(posX0, posY0, offset, (byte)(8));
					batch.addAngledSprite(1, posX, posY, 8 + j * 1.2f, -75 + j * 4);
				}
			} else if (step == 150) {
				// Eight pairs each time: 45 to 17 and -45 to -17 at step 150, then 15 to -13 and
				// -15 to 13 at step 170, where the two fans cross.
				for (int j = 0; j < 8; j++) {
					applyOffset(posX0, posY0, offset, (byte)(7));
					batch.addAngledSprite(1, posX, posY, 8 + j * 1.2f, 45 - j * 4);
					applyOffset(posX0, posY0, offset, (byte)(8));
					batch.addAngledSprite(1, posX, posY, 8 + j * 1.2f, -45 + j * 4);
				}
			} else if (step == 170) {
				for (int j = 0; j < 8; j++) {
					applyOffset(posX0, posY0, offset, (byte)(7));
					batch.addAngledSprite(1, posX, posY, 8 + j * 1.2f, 15 - j * 4);
					applyOffset(posX0, posY0, offset, (byte)(8));
					batch.addAngledSprite(1, posX, posY, 8 + j * 1.2f, -15 + j * 4);
				}
			}
		}
		else if ((step >= 200) && (step <= 220)) {
			// Fires on all 21 steps, with four shots from each side at ±15 and ±45.
			applyOffset(posX0, posY0, offset, (byte)(7));
			batch.addAngledSprite(9, posX, posY, 14, 45);
			batch.addAngledSprite(9, posX, posY, 14, 15);
			batch.addAngledSprite(9, posX, posY, 14, -15);
			batch.addAngledSprite(9, posX, posY, 14, -45);
			applyOffset(posX0, posY0, offset, (byte)(8));
			batch.addAngledSprite(9, posX, posY, 14, 45);
			batch.addAngledSprite(9, posX, posY, 14, 15);
			batch.addAngledSprite(9, posX, posY, 14, -15);
			batch.addAngledSprite(9, posX, posY, 14, -45);
		} else if (step >= 230)
			enabled = false;
	}
	
	/**
	 * drawSetL on emitter type 3 without the 130 to 170 fans. Its side spray moves to 110 to 130,
	 * and enabled is set to true from 140.
	 */
	public static void drawSetM(BulletBatch batch, int step, float posX0, float posY0) {
		posX = posX0;
		posY = posY0;
		// Type 3 centre: posX0 with posY0 + 86 unmirrored or posY0 + 147 mirrored. The sides are
		// at ±79.
		applyOffset(posX0, posY0, (byte)(3), (byte)(9));

		if ((step >= 20) && (step <= 36)) {
			if (step % 4 == 0) {
				for (int j = 0; j < 18; j++)
					batch.addAngledSprite(10, posX, posY, 8 + SpriteLayout.step * 3, j * 20 + SpriteLayout.step * 20);
				++SpriteLayout.step;
			}
			if (step == 36)
				SpriteLayout.step = 0;
		}
		else if ((step >= 70) && (step <= 90)) {
			applyOffset(posX0, posY0, (byte)(3), (byte)(7));
			batch.addAngledSprite(2, posX, posY, 16, 0);
			batch.addAngledSprite(2, posX, posY, 16, -20);
			batch.addAngledSprite(2, posX, posY, 16, -40);
			batch.addAngledSprite(2, posX, posY, 16, -60);
			applyOffset(posX0, posY0, (byte)(3), (byte)(8));
			batch.addAngledSprite(2, posX, posY, 16, 0);
			batch.addAngledSprite(2, posX, posY, 16, 20);
			batch.addAngledSprite(2, posX, posY, 16, 40);
			batch.addAngledSprite(2, posX, posY, 16, 60);
		}
		else if ((step >= 110) && (step <= 130)) {
			applyOffset(posX0, posY0, (byte)(3), (byte)(7));
			batch.addAngledSprite(9, posX, posY, 14, 45);
			batch.addAngledSprite(9, posX, posY, 14, 15);
			batch.addAngledSprite(9, posX, posY, 14, -15);
			batch.addAngledSprite(9, posX, posY, 14, -45);
			applyOffset(posX0, posY0, (byte)(3), (byte)(8));
			batch.addAngledSprite(9, posX, posY, 14, 45);
			batch.addAngledSprite(9, posX, posY, 14, 15);
			batch.addAngledSprite(9, posX, posY, 14, -15);
			batch.addAngledSprite(9, posX, posY, 14, -45);
		} else if (step >= 140)
			enabled = true;
	}
	
	/**
	 * drawSetM's schedule on the emitter type passed in, with sprite indices 11, 3 and 10,
	 * clearing enabled from step 140.
	 */
	public static void drawSetN(BulletBatch batch, int step, float posX0, float posY0, byte offset) {
		posX = posX0;
		posY = posY0;
		applyOffset(posX0, posY0, offset, (byte)(9));

		if ((step >= 20) && (step <= 36)) {
			if (step % 4 == 0) {
				for (int j = 0; j < 18; j++)
					batch.addAngledSprite(11, posX, posY, 8 + SpriteLayout.step * 3, j * 20 + SpriteLayout.step * 20);
				++SpriteLayout.step;
			}
			if (step == 36)
				SpriteLayout.step = 0;
		}
		else if ((step >= 70) && (step <= 90)) {
			applyOffset(posX0, posY0, offset, (byte)(7));
			batch.addAngledSprite(3, posX, posY, 16, 0);
			batch.addAngledSprite(3, posX, posY, 16, -20);
			batch.addAngledSprite(3, posX, posY, 16, -40);
			batch.addAngledSprite(3, posX, posY, 16, -60);
			applyOffset(posX0, posY0, offset, (byte)(8));
			batch.addAngledSprite(3, posX, posY, 16, 0);
			batch.addAngledSprite(3, posX, posY, 16, 20);
			batch.addAngledSprite(3, posX, posY, 16, 40);
			batch.addAngledSprite(3, posX, posY, 16, 60);
		}
		else if ((step >= 110) && (step <= 130)) {
			applyOffset(posX0, posY0, offset, (byte)(7));
			batch.addAngledSprite(10, posX, posY, 14, 45);
			batch.addAngledSprite(10, posX, posY, 14, 15);
			batch.addAngledSprite(10, posX, posY, 14, -15);
			batch.addAngledSprite(10, posX, posY, 14, -45);
			applyOffset(posX0, posY0, offset, (byte)(8));
			batch.addAngledSprite(10, posX, posY, 14, 45);
			batch.addAngledSprite(10, posX, posY, 14, 15);
			batch.addAngledSprite(10, posX, posY, 14, -15);
			batch.addAngledSprite(10, posX, posY, 14, -45);
		} else if (step >= 140)
			enabled = false;
	}

	/**
	 * On emitter type 5: two-sided fans on even steps 20 to 60, two-sided rings at 100, 110 and
	 * 120, a centre fan at 144 to 148, side fans at 162, 165 and 168, and enabled cleared after
	 * 170.
	 */
	public static void drawSetO(BulletBatch batch, int step, float posX0, float posY0) {
		posX = posX0;
		posY = posY0;
		applyOffset(posX0, posY0, (byte)(5), (byte)(9));

		if ((step >= 20) && (step <= 60)) {
			// 21 even steps, each with five shots per side at -60, -30, 0, 30 and 60.
			if (step % 2 == 0) {
				for (int j = 0; j < 5; j++) {
					applyOffset(posX0, posY0, (byte)(5), (byte)(7));
					batch.addAngledSprite(5, posX, posY, 16, j * 30 - 60);
					applyOffset(posX0, posY0, (byte)(5), (byte)(8));
					batch.addAngledSprite(5, posX, posY, 16, j * 30 - 60);
				}
			}
		}
		else if ((step >= 100) && (step <= 120)) {
			// Steps 100, 110 and 120 each fire an eighteen-shot ring (0 to 340 in 20s) from each
			// side point.
			if (step % 10 == 0) {
				for (int j = 0; j < 18; j++) {
					applyOffset(posX0, posY0, (byte)(5), (byte)(7));
					batch.addAngledSprite(4, posX, posY, 12, j * 20);
					applyOffset(posX0, posY0, (byte)(5), (byte)(8));
					batch.addAngledSprite(4, posX, posY, 12, j * 20);
				}
			}
		}
		else if ((step >= 140) && (step <= 170)) {
			// Steps 144, 146 and 148 fire nine shots from the centre, 20 down to -20 in 5s. Steps
			// 162, 165 and 168 fire six per side, from 90 down to -60 in 30s. Step 170 is not a
			// multiple of 3, and because this window includes it, the step >= 170 branch below
			// takes effect only from 171.
			if ((step >= 144) && (step <= 148) && (step % 2 == 0)) {
				for (int j = 0; j < 9; j++)
					batch.addAngledSprite(3, posX, posY, 16, 20 - j * 5);
			} else if ((step >= 160) && (step <= 170) && (step % 3 == 0)) {
				for (int j = 0; j < 6; j++) {
					applyOffset(posX0, posY0, (byte)(5), (byte)(7));
					batch.addAngledSprite(8, posX, posY, 12, 90 - j * 30);
					applyOffset(posX0, posY0, (byte)(5), (byte)(8));
					batch.addAngledSprite(8, posX, posY, 12, 90 - j * 30);
				}
			}
		} else if (step >= 170)
			enabled = false;
	}

	/**
	 * On emitter type 4: the four- and six-shot volleys of drawSetD at steps 20 and 30, a 48-shot
	 * grid at 70, and a 20-shot grid at 110 placed 55 further along y. enabled is set to true from
	 * 120.
	 */
	public static void fireRing(BulletBatch batch, int step, float posX0, float posY0) {
		posX = posX0;
		posY = posY0;
		applyOffset(posX0, posY0, (byte)(4), (byte)(9));

		if (step == 20) {
			batch.addAngledSprite(6, posX, posY, 10, 0);
			batch.addAngledSprite(6, posX, posY, 12, 0);
			batch.addAngledSprite(6, posX, posY, 11, 20);
			batch.addAngledSprite(6, posX, posY, 11, -20);
		} else if (step == 30) {
			batch.addAngledSprite(6, posX, posY, 12, 6);
			batch.addAngledSprite(6, posX, posY, 12, -6);
			batch.addAngledSprite(6, posX, posY, 12, 30);
			batch.addAngledSprite(6, posX, posY, 12, -30);
			batch.addAngledSprite(6, posX, posY, 12, 25);
			batch.addAngledSprite(6, posX, posY, 12, -25);
		}
		else if (step == 70) {
			for (int i = 0; i < 8; i++)
				for (int j = 0; j < 6; j++) {
					// Eight directions 45 apart, with six shots each 10 apart and fourth argument
					// 6 + j. For i = 0 the angles span 0 to 50; for i = 7 they span 315 to 365,
					// past 360.
					batch.addAngledSprite(5, posX, posY, j * 1 + 6, i * 45 + j * 10);
				}
		}
		else if (step == 110) {
			for (int i = 0; i < 5; i++)
				for (int j = 0; j < 4; j++) {
					// Five rows 20 apart, each of four shots 2 apart. Row 0 runs from 40 to 34 and
					// row 4 from -40 to -46. Only the y passed here gets the +55; posY itself is
					// unchanged.
					batch.addAngledSprite(9, posX, 55+posY, j + 8, 40 - i * 20 - j * 2);
				}
		} else if (step >= 120) {
			enabled = true;
		}
	}

	/**
	 * fireRing's schedule with sprite indices 7, 6 and 10, clearing enabled from step 120.
	 */
	public static void fireBurst(BulletBatch batch, int step, float posX0, float posY0) {
		posX = posX0;
		posY = posY0;
		applyOffset(posX0, posY0, (byte)(4), (byte)(9));

		if (step == 20) {
			batch.addAngledSprite(7, posX, posY, 10, 0);
			batch.addAngledSprite(7, posX, posY, 12, 0);
			batch.addAngledSprite(7, posX, posY, 11, 20);
			batch.addAngledSprite(7, posX, posY, 11, -20);
		} else if (step == 30) {
			batch.addAngledSprite(7, posX, posY, 12, 6);
			batch.addAngledSprite(7, posX, posY, 12, -6);
			batch.addAngledSprite(7, posX, posY, 12, 30);
			batch.addAngledSprite(7, posX, posY, 12, -30);
			batch.addAngledSprite(7, posX, posY, 12, 25);
			batch.addAngledSprite(7, posX, posY, 12, -25);
		}
		else if (step == 70) {
			for (int i = 0; i < 8; i++)
				for (int j = 0; j < 6; j++) {
					batch.addAngledSprite(6, posX, posY, j * 1 + 6, i * 45 + j * 10);
				}
		}
		else if (step == 110) {
			for (int i = 0; i < 5; i++)
				for (int j = 0; j < 4; j++) {
					// This is the same grid as fireRing at step 110, without the 55 shift on y.
					batch.addAngledSprite(10, posX, posY, j + 8, 40 - i * 20 - j * 2);
				}
		} else if (step >= 120) {
			// Steps 111 to 119 emit nothing before this is reached.
			enabled = false;
		}
	}
}
