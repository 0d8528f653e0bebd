/*
 * show resets phase and timer, records kind, position and return state, and switches the view to
 * state 5. Kinds above 5 force centerY to 350.
 */
package com.meltalix;

import android.graphics.Bitmap;

public final class LevelIntro {
    Bitmap backgroundBitmap;
    Bitmap textBitmap;
    Bitmap ribbonBitmap;
    GameView view;
    int type;
    int returnState;
    float centerX;
    float centerY;
    int phase;
    int timer;

    public LevelIntro(GameView game) {
        this.view = game;
    }

    public final void show(int kind, float centerX, float centerY, int returnState) {
        timer = phase = 0;
        this.type = kind;
        this.returnState = returnState;
        this.centerX = centerX;
        this.centerY = centerY;
        // Kinds above 5 ignore the given y and always use 350.
        if (this.type > 5) {
            this.centerY = 350;
        }

        this.view.state = 5;
    }
}
