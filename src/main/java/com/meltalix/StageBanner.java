/*
 * Shows an instruction banner chosen by type. init stores type and param, resets its counters and
 * sets view state 4. drawContent draws the banner text at a per-type offset from the origin. Types
 * 2-5 also redraw one element taken from another screen object at reduced alpha: the right or left
 * lives, a result-screen button, or an upgrade badge. Next to that element they draw a blinking
 * hand.
 */
package com.meltalix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class StageBanner {
    Bitmap personBitmap;
    Bitmap frameBitmap;

    GameView view;
    Bitmap textBitmap;


    /**
     * Banner type. Types 2-5 also highlight an on-screen element and show a
     * blinking indicator next to it.
     */
    int type;
    int param;
    int tick;
    /**
     * Percentage of the caller's alpha used for the highlighted element. 100 leaves it unchanged,
     * and 50 turns alpha 200 into 100.
     */
    int alphaMax;
    int pulseStep;

    /**
     * Banner position is originX/originY plus a per-stage offset added in drawContent.
     */
    float originX = 144f, originY = 223f;
    Bitmap handBitmap1;
    Bitmap handBitmap2;
    int phase;
    int timer;

    public StageBanner(GameView game) {
        this.view = game;
    }

    // Every fifth tick shows the flash frame instead of the normal one.
    private void drawFrame(Canvas buf, Paint paint, float x, float y) {

        if (tick % 5 == 0) {
            buf.drawBitmap(handBitmap1, x, y, paint);
        } else {
            buf.drawBitmap(handBitmap2, x, y, paint);
        }

    }

    /**
     * Resets tick to 0, so the first drawn indicator frame is the flash frame, then switches
     * game.state to 4.
     */
    public final void init(int stage, int param) {
        phase = 0;
        timer = 0;
        this.param = param;
        this.type = stage;
        tick = 0;
        alphaMax = 100;
        pulseStep = 8;

        if (this.type == 5) {
            UpgradeScreen.loaded = false;
        }

        view.state = 4;
    }

    public final void drawContent(Canvas buf, int alpha, Paint paint) {
        switch (type) {
            case 1:
                buf.drawBitmap(textBitmap, originX + 62, originY + 14, paint);
                break;

            case 2:
                buf.drawBitmap(textBitmap, originX + 64, originY + 28, paint);
                // Multiplying before dividing keeps small alphas from truncating to 0. Restoring
                // the caller's alpha afterwards lets the hand draw at full banner alpha.
                paint.setAlpha((alpha * alphaMax) / 100);
                view.gameScene.drawRightLives(buf, true, paint);
                paint.setAlpha(alpha);
                drawFrame(buf, paint, 430, 725);
                break;

            case 3:
                buf.drawBitmap(textBitmap, originX + 56, originY + 23, paint);
                paint.setAlpha((alpha * alphaMax) / 100);
                view.gameScene.drawLeftLives(buf, true, paint);
                paint.setAlpha(alpha);
                drawFrame(buf, paint, 38, 730);
                break;

            case 4:
                buf.drawBitmap(textBitmap, originX + 100, originY + 40, paint);
                paint.setAlpha((alpha * alphaMax) / 100);
                buf.drawBitmap(view.resultScreen.leftButton, 51, 620, paint);
                paint.setAlpha(alpha);
                drawFrame(buf, paint, 137, 660);
                break;

            case 5:
                buf.drawBitmap(textBitmap, originX + 65, originY + 28, paint);
                paint.setAlpha((alpha * alphaMax) / 100);
                buf.drawBitmap(view.upgradeScreen.badgeNormal, 360, 290, paint);
                paint.setAlpha(alpha);
                drawFrame(buf, paint, 385, 345);
                break;

            // Types 1 and 10-14 draw text only, and any other type draws nothing.
            case 10:
            case 11:
            case 12:
            case 13:
                buf.drawBitmap(textBitmap, originX + 60, originY + 14, paint);
                break;

            case 14:
                buf.drawBitmap(textBitmap, originX + 60, originY + 11, paint);
                break;
        }
    }
}
