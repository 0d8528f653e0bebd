package com.meltalix;

import android.graphics.Bitmap;

public final class LevelIntro {
    Bitmap levelImage;
    Bitmap levelLabelImage;
    Bitmap levelUpImage;
    GameView game;
    int kind;
    int level;
    float speedX;
    float speedY;
    int animTick;
    int animStep;

    public LevelIntro(GameView game) {
        this.game = game;
    }

    public final void init(int kind, float speedX, float speedY, int level) {
        animStep = animTick = 0;
        this.kind = kind;
        this.level = level;
        this.speedX = speedX;
        this.speedY = speedY;
        // Kinds above 5 ignore the given speedY and always use 350.
        if (this.kind > 5) {
            this.speedY = 350;
        }

        this.game.state = 5;
    }
}
