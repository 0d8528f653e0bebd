/*
 * Handles touches for a two-button panel whose bitmaps loadBitmaps decodes. reset opens the panel
 * by setting game state 33. A press in either button zone plays click sound 1 and arms selected. A
 * release in a zone sets game state 10 and MenuScreen.nextAction to 0.
 */
package com.meltalix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public final class LowGiftPanel {
    Bitmap panelBitmap;
    Bitmap leftButtonBitmap;
    Bitmap rightButtonBitmap;
    private boolean selected = false;
    GameView game;

    public LowGiftPanel(GameView game) {
        this.game = game;
    }

    /** Opens the panel over the menu, from the menu's gift icon. */
    public final void reset() {
        selected = false;
        game.state = 33;
    }

    public final void loadBitmaps() {
        panelBitmap = BitmapFactory.decodeResource(game.resources, com.lgame.airplane.R.drawable.dlb_im);
        leftButtonBitmap = BitmapFactory.decodeResource(game.resources, com.lgame.airplane.R.drawable.dlb_an1);
        rightButtonBitmap = BitmapFactory.decodeResource(game.resources, com.lgame.airplane.R.drawable.dlb_an2);
    }

    public final void onTouchDown(float tx, float ty) {
        Log.e("lowGift", "点击的tx = " + tx + ",ty = " + ty);
        // Both zones share the band 450 < y < 550. The left zone spans x 50-250 and the right
        // spans 250-415.
        if (tx > 50 && ty > 450 && tx < 250 && ty < 550) {
            Log.e("lowGift", "点击的tx = " + tx + ",ty = " + ty);
            GameView.playSoundEvent(1);
            selected = true;
        } else if (tx > 250 && ty > 450 && tx < 415 && ty < 550) {
            GameView.playSoundEvent(1);
            selected = true;
        }

    }


    public final void onTouchUp(float tx, float ty) {
        // Only the right zone needs an armed press. A release inside the left zone closes the
        // panel either way.
        if (tx > 250 && ty > 450 && tx < 415 && ty < 550 && selected) {
            selected = false;
            game.state = 10;
            MenuScreen.nextAction = 0;
        } else if (tx > 50 && ty > 450 && tx < 250 && ty < 550) {
            selected = false;
            game.state = 10;
            MenuScreen.nextAction = 0;
        }

    }

    public final void onTouchMove(float tx, float ty) {
        // Moving outside the right zone clears selected.
        if (!(tx > 250 && ty > 450 && tx < 415 && ty < 550) && selected) {
            selected = false;
        }
    }


}
