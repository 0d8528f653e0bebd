package com.meltalix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class CharacterView {
    final int panelWidth = 12;
    final int panelHeight = 246;

    Bitmap[] rewardBitmaps;
    Bitmap characterBitmap;
    Bitmap frameBitmap;

    int phase;
    int returnState;
    int timer;
    int rewardType;

    GameView view;

    public CharacterView(GameView view) {
        super();
        this.view = view;
    }

    /**
     * Drops all bitmaps. rewardBitmaps must be non-null when this is called, and it must be assigned
     * again before drawRewards, which indexes it with no check.
     */
    public final void release() {
        characterBitmap = null;
        frameBitmap = null;
        for(int i = 0; i < rewardBitmaps.length; i++) {
            rewardBitmaps[i] = null;
        }
        rewardBitmaps = null;
    }

    /**
     * Every call also sets view.state to 7 and restarts phase and timer from 0.
     */
    public final void setStage(int rewardType, int returnState) {
        this.rewardType = rewardType;
        this.returnState = returnState;
        phase = 0;
        timer = 0;
        view.state = 7;
    }

    /**
     * variant picks a layout. Variants 10–24 use rewardBitmaps[0] as an image and rewardBitmaps[1] as the number
     * sheet. A three-digit number goes at x 160, a four-digit one at 152 and a single digit at
     * 150. Variants 0–6 draw rewardBitmaps[0] plus one, two or three more sprites, so variant 6 needs
     * four entries. Variants 7–9 and others draw nothing.
     */
    public final void drawRewards(Canvas canvas, int variant, Paint paint) {
        switch(variant) {
        default:
            break;
        case 15:
        case 23:
        case 24:
            canvas.drawBitmap(rewardBitmaps[0], 30, 286, paint);
            break;
        case 10:
        case 14:
        case 18:
        case 22:
            canvas.drawBitmap(rewardBitmaps[0], 30, 286, paint);
            Bitmap digits = BitmapUtils.drawNumberSpaced(rewardBitmaps[1], 100, -3);
            canvas.drawBitmap(digits, 160, 279, paint);
            break;
        case 13:
            canvas.drawBitmap(rewardBitmaps[0], 30, 286, paint);
            digits = BitmapUtils.drawNumberSpaced(rewardBitmaps[1], 3, -3);
            canvas.drawBitmap(digits, 150, 279, paint);
            break;
        case 16:
        case 17:
        case 11:
            canvas.drawBitmap(rewardBitmaps[0], 30, 286, paint);
            digits = BitmapUtils.drawNumberSpaced(rewardBitmaps[1], 1, -3);
            canvas.drawBitmap(digits, 150, 279, paint);
            break;
        case 20:
            canvas.drawBitmap(rewardBitmaps[0], 30, 286, paint);
            digits = BitmapUtils.drawNumberSpaced(rewardBitmaps[1], 800, -3);
            canvas.drawBitmap(digits, 152, 279, paint);
            break;
        case 19:
        case 21:
        case 12:
            canvas.drawBitmap(rewardBitmaps[0], 30, 286, paint);
            digits = BitmapUtils.drawNumberSpaced(rewardBitmaps[1], 500, -3);
            canvas.drawBitmap(digits, 160, 279, paint);
            break;
        case 3:
            canvas.drawBitmap(rewardBitmaps[0], 102, 269, paint);
            canvas.drawBitmap(rewardBitmaps[1], 57, 302, paint);
            canvas.drawBitmap(rewardBitmaps[2], 162, 302, paint);
            break;
        case 1:
            canvas.drawBitmap(rewardBitmaps[0], 102, 269, paint);
            canvas.drawBitmap(rewardBitmaps[1], 57, 302, paint);
            canvas.drawBitmap(rewardBitmaps[2], 162, 302, paint);
            break;
        case 0:
        case 2:
        case 4:
        case 5:
            canvas.drawBitmap(rewardBitmaps[0], 102, 269, paint);
            canvas.drawBitmap(rewardBitmaps[1], 87, 302, paint);
            break;
        case 6:
            canvas.drawBitmap(rewardBitmaps[0], 102, 269, paint);
            canvas.drawBitmap(rewardBitmaps[1], 29, 302, paint);
            canvas.drawBitmap(rewardBitmaps[2], 118, 302, paint);
            canvas.drawBitmap(rewardBitmaps[3], 207, 302, paint);
            break;
        }
    }
}
