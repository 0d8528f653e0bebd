/*
 * Handles touches for a panel and responds only while state is 1. A press in the strip from y 640
 * to 720 sets selected at once: 1 left of x 240 and 2 otherwise. The back area below y 720 and
 * right of x 320 needs both press and release inside it, and then moves to state 2 with timer
 * reset to 0. Sliding out of the back area cancels the press.
 */
package com.meltalix;

import android.graphics.Bitmap;

public final class MenuPanel {
    private boolean backPressed = false;

    Bitmap panelBitmap;
    Bitmap imageTwo;
    Bitmap leftButtonBitmap;
    Bitmap rightButtonBitmap;
    int state;
    int timer;
    int selected;
    int offset;
    int leftGlow;
    int rightGlow;

    GameView game;

    public MenuPanel(GameView game) {
        super();
        this.game = game;
    }

    public final void onTouchDown(float posX, float posY) {
        switch(state) {
        case 1:
            if (posY > 640.0f && posY < 720.0f) {
                if (posX < 240.0f) {
                    selected = 1;
                    GameView.playSoundEvent(1);
                } else {
                    selected = 2;
                    GameView.playSoundEvent(1);
                }
            } else if (posY > 720.0f && posX > 320.0f) {
                backPressed = true;
                GameView.playSoundEvent(1);
            }
            break;
        default:
            return;
        }
    }

    public final void onTouchUp(float posX, float posY) {
        switch(state) {
        case 1:
            if (posY > 720.0f && posX > 320.0f && backPressed) {
                backPressed = false;
                state = 2;
                timer = 0;
            }
            break;
        default:
            return;
        }
    }

    public final void onTouchMove(float posX, float posY) {
        switch(state) {
        case 1:
            if (!((posY > 720.0f && posX > 320.0f)) && backPressed) {
                backPressed = false;
            }
            break;
        default:
            return;
        }
    }
}
