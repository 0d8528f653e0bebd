package com.meltalix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class StageBanner {
    Bitmap backgroundImage;
    Bitmap titleImage;

    GameView game;
    Bitmap banner;


    /**
     * Banner type. Types 2-5 also highlight an on-screen element and show a
     * blinking indicator next to it.
     */
    int stage;
    int param;
    int tick;
    int alphaMax;
    int frameDelay;

    /**
     * Banner position is originX/originY plus a per-stage offset added in draw.
     */
    float originX = 144f, originY = 223f;
    Bitmap flashFrame;
    Bitmap normalFrame;
    int frameX;
    int frameY;

    public StageBanner(GameView game) {
        this.game = game;
    }

    // Every fifth tick shows the flash frame instead of the normal one.
    private void drawFrame(Canvas buf, Paint paint, float x, float y) {

        if (tick % 5 == 0) {
            buf.drawBitmap(flashFrame, x, y, paint);
        } else {
            buf.drawBitmap(normalFrame, x, y, paint);
        }

    }

    /**
     * Resets tick to 0, so the first drawn indicator frame is the flash frame, then switches
     * game.state to 4.
     */
    public final void init(int stage, int param) {
        frameX = 0;
        frameY = 0;
        this.param = param;
        this.stage = stage;
        tick = 0;
        alphaMax = 100;
        frameDelay = 8;

        if (this.stage == 5) {
            UpgradeScreen.loaded = false;
        }

        game.state = 4;
    }

    public final void draw(Canvas buf, int alpha, Paint paint) {
        // Stages not listed here (0, 6-9, above 14) draw nothing.
        switch (stage) {
            case 1:
                buf.drawBitmap(banner, originX + 62, originY + 14, paint);
                break;

            case 2:
                buf.drawBitmap(banner, originX + 64, originY + 28, paint);
                // alphaMax is a percentage of the caller's alpha for the highlighted element;
                // alpha 200 with alphaMax 100 stays 200. The caller's alpha is restored before the
                // indicator is drawn.
                paint.setAlpha((alpha * alphaMax) / 100);
                game.gameScene.drawRightLives(buf, true, paint);
                paint.setAlpha(alpha);
                drawFrame(buf, paint, 430, 725);
                break;

            case 3:
                buf.drawBitmap(banner, originX + 56, originY + 23, paint);
                paint.setAlpha((alpha * alphaMax) / 100);
                game.gameScene.drawLeftLives(buf, true, paint);
                paint.setAlpha(alpha);
                drawFrame(buf, paint, 38, 730);
                break;

            case 4:
                buf.drawBitmap(banner, originX + 100, originY + 40, paint);
                paint.setAlpha((alpha * alphaMax) / 100);
                buf.drawBitmap(game.resultScreen.tipImage, 51, 620, paint);
                paint.setAlpha(alpha);
                drawFrame(buf, paint, 137, 660);
                break;

            case 5:
                buf.drawBitmap(banner, originX + 65, originY + 28, paint);
                paint.setAlpha((alpha * alphaMax) / 100);
                buf.drawBitmap(game.upgradeScreen.tipImage, 360, 290, paint);
                paint.setAlpha(alpha);
                drawFrame(buf, paint, 385, 345);
                break;

            case 10:
            case 11:
            case 12:
            case 13:
                buf.drawBitmap(banner, originX + 60, originY + 14, paint);
                break;

            case 14:
                buf.drawBitmap(banner, originX + 60, originY + 11, paint);
                break;
        }
    }
}
