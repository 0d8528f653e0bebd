package com.meltalix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class CharacterView {
    final int panelWidth = 12;
    final int panelHeight = 246;

    Bitmap[] frames;
    Bitmap sprite;
    Bitmap secondSprite;

    int frameIndex;
    int phase;
    int elapsed;
    int targetX;

    GameView context;

    public CharacterView(GameView context) {
        super();
        this.context = context;
    }

    /**
     * Drops all bitmaps. frames must be non-null when this is called, and it must be assigned
     * again before draw, which indexes it with no check.
     */
    public final void release() {
        sprite = null;
        secondSprite = null;
        for(int i = 0; i < frames.length; i++) {
            frames[i] = null;
        }
        frames = null;
    }

    /**
     * Every call also sets context.state to 7 and restarts frameIndex and elapsed from 0.
     */
    public final void reset(int startX, int characterId) {
        targetX = startX;
        phase = characterId;
        frameIndex = 0;
        elapsed = 0;
        context.state = 7;
    }

    /**
     * variant picks a layout. Variants 10–24 use frames[0] as an image and frames[1] as the number
     * sheet. A three-digit number goes at x 160, a four-digit one at 152 and a single digit at
     * 150. Variants 0–6 draw frames[0] plus one, two or three more sprites, so variant 6 needs
     * four entries. Variants 7–9 and others draw nothing.
     */
    public final void draw(Canvas canvas, int variant, Paint paint) {
        switch(variant) {
        default:
            break;
        case 15:
        case 23:
        case 24:
            canvas.drawBitmap(frames[0], 30, 286, paint);
            break;
        case 10:
        case 14:
        case 18:
        case 22:
            canvas.drawBitmap(frames[0], 30, 286, paint);
            Bitmap digits = BitmapUtils.drawNumberSpaced(frames[1], 100, -3);
            canvas.drawBitmap(digits, 160, 279, paint);
            break;
        case 13:
            canvas.drawBitmap(frames[0], 30, 286, paint);
            digits = BitmapUtils.drawNumberSpaced(frames[1], 3, -3);
            canvas.drawBitmap(digits, 150, 279, paint);
            break;
        case 16:
        case 17:
        case 11:
            canvas.drawBitmap(frames[0], 30, 286, paint);
            digits = BitmapUtils.drawNumberSpaced(frames[1], 1, -3);
            canvas.drawBitmap(digits, 150, 279, paint);
            break;
        case 20:
            canvas.drawBitmap(frames[0], 30, 286, paint);
            digits = BitmapUtils.drawNumberSpaced(frames[1], 1000, -3);
            canvas.drawBitmap(digits, 152, 279, paint);
            break;
        case 19:
        case 21:
        case 12:
            canvas.drawBitmap(frames[0], 30, 286, paint);
            digits = BitmapUtils.drawNumberSpaced(frames[1], 500, -3);
            canvas.drawBitmap(digits, 160, 279, paint);
            break;
        case 3:
            canvas.drawBitmap(frames[0], 102, 269, paint);
            canvas.drawBitmap(frames[1], 57, 302, paint);
            canvas.drawBitmap(frames[2], 162, 302, paint);
            break;
        case 1:
            canvas.drawBitmap(frames[0], 102, 269, paint);
            canvas.drawBitmap(frames[1], 57, 302, paint);
            canvas.drawBitmap(frames[2], 162, 302, paint);
            break;
        case 0:
        case 2:
        case 4:
        case 5:
            canvas.drawBitmap(frames[0], 102, 269, paint);
            canvas.drawBitmap(frames[1], 87, 302, paint);
            break;
        case 6:
            canvas.drawBitmap(frames[0], 102, 269, paint);
            canvas.drawBitmap(frames[1], 29, 302, paint);
            canvas.drawBitmap(frames[2], 118, 302, paint);
            canvas.drawBitmap(frames[3], 207, 302, paint);
            break;
        }
    }
}
