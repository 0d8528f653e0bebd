/*
 * A sound-settings overlay. draw paints the menu screen, dims it, and adds a panel with on/off
 * toggles and a back button. Touches on the toggles change GameView.soundOn and call playMusic.
 * The back button works as press then release: onTouchDown arms pressed, onTouchMove clears it
 * when the finger leaves, and onTouchUp inside the button returns to game state 10 with
 * MenuScreen.nextAction 0.
 */
package com.meltalix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lgame.airplane.R;

public final class MenuScreen2 {
    Bitmap panelImage;
    Bitmap titleImage;
    int animTick;
    int animStep;
    Bitmap backButton;
    Bitmap checkedImage;
    Bitmap uncheckedImage;
    Bitmap onLabel;
    Bitmap offLabel;
    GameView game;

    /**
     * 如果被按下
     */
    private boolean pressed = false;

    public MenuScreen2(GameView game) {
        this.game = game;
    }

    /**
     * 加载图片
     */
    public final void loadBitmaps() {



        panelImage = BitmapFactory.decodeResource(this.game.resources, R.drawable.sz_im);
        titleImage = BitmapFactory.decodeResource(this.game.resources, R.drawable.sz_zi);
        backButton = BitmapFactory.decodeResource(this.game.resources, R.drawable.sz_back1);
        checkedImage = BitmapFactory.decodeResource(this.game.resources, R.drawable.sz_an);
        uncheckedImage = BitmapFactory.decodeResource(this.game.resources, R.drawable.sz_an1);
        onLabel = BitmapFactory.decodeResource(this.game.resources, R.drawable.sz_ka);
        offLabel = BitmapFactory.decodeResource(this.game.resources, R.drawable.sz_guan);



    }

    public final void onTouchDown(float tx, float ty) {
        if (ty > 480 && ty < 525 && tx > 90 && tx < 210)
        {
            // Nothing happens if sound is already on. Here the click sound follows the switch,
            // while in the off branch it comes before it.
            if (!GameView.soundOn) {
                GameView.soundOn = true;
                GameView.playMusic(GameView.gameMusic, GameView.stageMusic, GameView.menuMusic);
                GameView.playSoundEvent(1);
            }

        } else if (ty > 480 && ty < 525 && tx > 280 && tx < 390) {
            GameView.playSoundEvent(1);

            if (GameView.soundOn) {
                GameView.soundOn = false;
                GameView.playMusic(GameView.gameMusic, GameView.stageMusic, GameView.menuMusic);
            }

        }

        else if (tx > 350 && ty > 300 && tx < 415 && ty < 355) {
            GameView.playSoundEvent(1);
            pressed = true;
        }

    }


    public final void draw(Canvas buf, Paint paint) {
        this.game.menuScreen.draw(buf, paint);
        // Black at alpha 0x99 dims the menu drawn underneath.
        buf.drawColor(0x99000000);







        // One panel image is placed four ways: as is, mirrored horizontally, mirrored vertically,
        // and turned 180 degrees. The rotated copy uses pivot (192, 172) placed at (240, 452),
        // which maps the image's origin to (432, 624).
        buf.drawBitmap(panelImage, 48, 280, paint);
        BitmapUtils.drawFlipped(buf, panelImage, 240, 280, paint);
        BitmapUtils.drawFlippedVertical(buf, panelImage, 48, 452, paint);
        BitmapUtils.drawRotatedIfVisible(buf, panelImage, 240, 452, 180,192,172, paint);


        buf.drawBitmap(titleImage, 147, 370, paint);



        buf.drawBitmap(backButton, 360, 310, paint);
        // The checked image sits at the on option (x 145) when sound is on and at the off option
        // (x 337) when it is off.
        if (!GameView.soundOn) {
            buf.drawBitmap(uncheckedImage, 145, 478, paint);
            buf.drawBitmap(checkedImage, 337, 478, paint);
        }
        else
        {

            buf.drawBitmap(checkedImage, 145, 478, paint);
            buf.drawBitmap(uncheckedImage, 337, 478, paint);
        }


        buf.drawBitmap(onLabel, 95, 483, paint);
        buf.drawBitmap(offLabel, 287, 483, paint);
    }



    /**
     * Opens the overlay by clearing the animation counters and setting game state 12.
     */
    public final void reset() {
        animTick = animStep = 0;
        game.state = 12;
    }
    public final void onTouchUp(float tx, float ty) {
        if (tx > 350 && ty > 300 && tx < 415 && ty < 355) {
            if (pressed) {
                pressed = false;
                game.state = 10;
                MenuScreen.nextAction = 0;
            }
        }
    }

    public final void onTouchMove(float tx, float ty) {
        if (!(tx > 350 && ty > 300 && tx < 415 && ty < 355) && pressed)
        {
            pressed = false;
        }
    }
}
