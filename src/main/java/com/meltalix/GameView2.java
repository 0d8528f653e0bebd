/*
 * Runs a screen as a small state machine in state: draw picks what to paint for each state, and
 * the touch handlers react only in state 2, with one start button, and state 5, with left and
 * right buttons. enter must run first, since it loads every bitmap and sets itemCount, which
 * drawPanel and advance use as a modulus. The screen fades in over another view and shows three
 * stat rows from GameScene plus a scrolling strip of 15 reward items. applyReward grants the item
 * for an index and hands off to view.rewardScreen with this screen's view.state 22 as the return
 * state.
 */
package com.meltalix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lgame.airplane.R;

public final class GameView2 {
    /**
     * Set by a press inside the start box in state 2, and cleared when the finger leaves the box
     * or a release moves to state 3; draw shows the pressed art while it is set.
     */
    private boolean startPressed = false;
    public boolean leftPressed = false;
    private boolean rightPressed = false;

    /**
     * Screen phase read by draw and by every touch handler; enter starts it at 0.
     */
    int state;
    /**
     * Fade step in states 0, 1, 10, 21 and 22, where 0 to 10 maps to alpha; onTouchUp also sets it
     * to 40..99 on leaving state 2 and to 10 on leaving state 5.
     */
    int timer;
    /**
     * Index of the reward item drawn in the centre slot, kept in 0..itemCount-1 by the modulo in
     * advance.
     */
    int currentIndex;
    int selection;

    /**
     * Horizontal shift of the reward strip in pixels: at 0 the strip is drawn at rest, below 0 it
     * is drawn shifted left, and above 0 no items are drawn.
     */
    float scrollOffset;
    float scrollSpeed;
    /**
     * Number of reward items; drawItem and applyReward handle indices 0..14, matching the 15 that
     * enter sets.
     */
    int itemCount;

    Bitmap background;
    Bitmap footer;
    Bitmap numberSheet;
    Bitmap frame;
    Bitmap[] numberImages = new Bitmap[3];
    Bitmap[] iconImages = new Bitmap[6];
    Bitmap slotFrame;
    Bitmap startButton;
    Bitmap startButtonPressed;
    Bitmap rightButton;
    Bitmap rightButtonPressed;
    Bitmap leftButton;
    Bitmap leftButtonPressed;
    Bitmap menuButton;

    final int slotSpacing = 60;

    GameView view;

    public GameView2(GameView view) {
        super();
        this.view = view;
    }

    /**
     * Opens the result screen after a won level: loads its art and starts at state 0, the fade
     * over the game, with the roulette's 15 items.
     */
    public final void enter() {
        Resources res = view.resources;
        background = BitmapFactory.decodeResource(res, R.drawable.js_bg);
        footer = BitmapFactory.decodeResource(res, R.drawable.js_footer);
        numberSheet = BitmapFactory.decodeResource(res, R.drawable.cj_num);
        frame = BitmapFactory.decodeResource(res, R.drawable.js_frame);
        numberImages[0] = BitmapFactory.decodeResource(res, R.drawable.js_zi1);
        numberImages[1] = BitmapFactory.decodeResource(res, R.drawable.js_zi2);
        numberImages[2] = BitmapFactory.decodeResource(res, R.drawable.js_zi3);
        // In the order drawItem uses them: plane 4, specials, bombs, money, plane 2, plane 3.
        iconImages[0] = BitmapFactory.decodeResource(res, R.drawable.jl_zu_fei4);
        iconImages[1] = BitmapFactory.decodeResource(res, R.drawable.jl_zu_bs);
        iconImages[2] = BitmapFactory.decodeResource(res, R.drawable.jl_zu_bh);
        iconImages[3] = BitmapFactory.decodeResource(res, R.drawable.jl_zu_sj);
        iconImages[4] = BitmapFactory.decodeResource(res, R.drawable.jl_zu_fei2);
        iconImages[5] = BitmapFactory.decodeResource(res, R.drawable.jl_zu_fei3);
        slotFrame = BitmapFactory.decodeResource(res, R.drawable.js_slot);
        startButton = BitmapFactory.decodeResource(res, R.drawable.js_start1);
        startButtonPressed = BitmapFactory.decodeResource(res, R.drawable.js_start2);
        leftButton = BitmapFactory.decodeResource(res, R.drawable.js_left1);
        leftButtonPressed = BitmapFactory.decodeResource(res, R.drawable.js_left2);
        rightButton = BitmapFactory.decodeResource(res, R.drawable.js_right1);
        rightButtonPressed = BitmapFactory.decodeResource(res, R.drawable.js_right2);
        menuButton = BitmapFactory.decodeResource(res, R.drawable.js_kuang);
        itemCount = 15;
        currentIndex = 0;
        scrollOffset = 0.0f;
        scrollSpeed = 10.0f;
        state = 0;
        timer = 0;
        view.state = 22;
    }

    /**
     * Draws reward item itemIndex around posX in the bottom strip. Indices and amounts line up
     * with applyReward, so item 10 shows 800 beside iconImages[3], and applyReward(10) adds 800 to
     * GameScene.distance. Items 5, 13 and 14 show only a plane image and carry no number, and any
     * index outside 0..14 draws nothing.
     */
    private void drawItem(Canvas canvas, int itemIndex, float posX, Paint paint) {
        Bitmap digits = null;
        switch(itemIndex) {
        case 0:
            // Three-digit amounts are drawn 35 or 40 px left of posX and single digits 0 or 5 px
            // left, placing the number under its icon.
            digits = BitmapUtils.drawNumberSpaced(numberSheet, 100, 0);
            canvas.drawBitmap(iconImages[3], posX - 25, 510, paint);
            canvas.drawBitmap(digits, posX - 35, 555, paint);
            break;
        case 1:
            digits = BitmapUtils.drawNumberSpaced(numberSheet, 1, 0);
            canvas.drawBitmap(iconImages[2], posX - 32, 503, paint);
            canvas.drawBitmap(digits, posX - 5, 555, paint);
            break;
        case 2:
            digits = BitmapUtils.drawNumberSpaced(numberSheet, 500, 0);
            canvas.drawBitmap(iconImages[3], posX - 25, 510, paint);
            canvas.drawBitmap(digits, posX - 35, 555, paint);
            break;
        case 3:
            digits = BitmapUtils.drawNumberSpaced(numberSheet, 3, 0);
            canvas.drawBitmap(iconImages[1], posX - 32, 503, paint);
            canvas.drawBitmap(digits, posX - 5, 555, paint);
            break;
        case 4:
            digits = BitmapUtils.drawNumberSpaced(numberSheet, 100, 0);
            canvas.drawBitmap(iconImages[3], posX - 25, 510, paint);
            canvas.drawBitmap(digits, posX - 35, 555, paint);
            break;
        case 5:
            canvas.drawBitmap(iconImages[0], posX - 70, 500, paint);
            break;
        case 6:
            digits = BitmapUtils.drawNumberSpaced(numberSheet, 1, 0);
            canvas.drawBitmap(iconImages[1], posX - 32, 503, paint);
            canvas.drawBitmap(digits, posX - 5, 555, paint);
            break;
        case 7:
            digits = BitmapUtils.drawNumberSpaced(numberSheet, 1, 0);
            canvas.drawBitmap(iconImages[2], posX - 32, 503, paint);
            canvas.drawBitmap(digits, posX, 555, paint);
            break;
        case 8:
            digits = BitmapUtils.drawNumberSpaced(numberSheet, 100, 0);
            canvas.drawBitmap(iconImages[3], posX - 25, 510, paint);
            canvas.drawBitmap(digits, posX - 35, 555, paint);
            break;
        case 9:
            digits = BitmapUtils.drawNumberSpaced(numberSheet, 500, 0);
            canvas.drawBitmap(iconImages[3], posX - 25, 510, paint);
            canvas.drawBitmap(digits, posX - 35, 555, paint);
            break;
        case 10:
            digits = BitmapUtils.drawNumberSpaced(numberSheet, 800, 0);
            canvas.drawBitmap(iconImages[3], posX - 25, 510, paint);
            canvas.drawBitmap(digits, posX - 40, 555, paint);
            break;
        case 11:
            digits = BitmapUtils.drawNumberSpaced(numberSheet, 500, 0);
            canvas.drawBitmap(iconImages[3], posX - 25, 510, paint);
            canvas.drawBitmap(digits, posX - 35, 555, paint);
            break;
        case 12:
            digits = BitmapUtils.drawNumberSpaced(numberSheet, 100, 0);
            canvas.drawBitmap(iconImages[3], posX - 25, 510, paint);
            canvas.drawBitmap(digits, posX - 35, 555, paint);
            break;
        case 13:
            canvas.drawBitmap(iconImages[5], posX - 70, 495, paint);
            break;
        case 14:
            canvas.drawBitmap(iconImages[4], posX - 70, 495, paint);
            break;
        }
    }

    /**
     * alpha is a step from 0 to 10 scaled by 25, so 10 gives 250 and 0 gives a transparent layer.
     * The paint is reset to 255 afterwards, so a caller that wants a faded panel must set its
     * alpha after this call, as draw does in states 1 and 10.
     */
    private void drawBackground(Canvas canvas, Paint paint, int alpha) {
        paint.setAlpha(alpha * 25);
        canvas.drawBitmap(frame, 14, 80, paint);
        canvas.drawBitmap(background, 0, 0, paint);
        canvas.drawBitmap(footer, 0, 433, paint);
        paint.setAlpha(255);
    }

    /**
     * The code here sets no alpha, so the stat rows and reward items take whatever alpha the
     * caller left on the paint, which lets draw fade the whole panel.
     */
    private void drawPanel(Canvas canvas, Paint paint) {
        int i;
        // Rows are 70 px apart starting at y 140, and each label sits 10 px inside its slot frame.
        for(i = 0; i < 3; i++) {
            canvas.drawBitmap(slotFrame, 100, i * 70 + 140, paint);
            canvas.drawBitmap(numberImages[i], 110, i * 70 + 150, paint);
        }
        // The GameScene totals are truncated to int before they are rendered.
        Bitmap digits = BitmapUtils.drawNumberSpaced(numberSheet, (int)GameScene.score, -2);
        canvas.drawBitmap(digits, 230, 155, paint);
        digits = BitmapUtils.drawNumberSpaced(numberSheet, (int)GameScene.distance, -2);
        canvas.drawBitmap(digits, 230, 225, paint);
        digits = BitmapUtils.drawNumberSpaced(numberSheet, (int)GameScene.elapsedTime, -2);
        canvas.drawBitmap(digits, 230, 295, paint);

        // At rest the previous, current and next items sit at x 100, 240 and 380. Adding itemCount
        // before the modulo keeps the previous index non-negative: with currentIndex 0 it is (0 +
        // 15 - 1) % 15 = 14.
        if (scrollOffset == 0.0f) {
            drawItem(canvas, currentIndex, 240.0f, paint);
            drawItem(canvas, (currentIndex + 1) % itemCount, 380.0f, paint);
            drawItem(canvas, (currentIndex + itemCount - 1) % itemCount, 100.0f, paint);
        } else if(scrollOffset < 0.0f) {
            drawItem(canvas, currentIndex, 240.0f + scrollOffset, paint);
            drawItem(canvas, (currentIndex + 1) % itemCount, 390.0f + scrollOffset, paint);
            drawItem(canvas, (currentIndex + 2) % itemCount, 540.0f + scrollOffset, paint);
            drawItem(canvas, (currentIndex + itemCount - 1) % itemCount, 90.0f + scrollOffset, paint);
        }
        canvas.drawBitmap(menuButton, 166, 485, paint);
        // The second menu frame is the same bitmap mirrored and placed at x 240, beside the first.
        BitmapUtils.drawFlipped(canvas, menuButton, 240, 485, paint);
    }

    /**
     * Moves the centre to the next item and adds one 150 px spacing to scrollOffset, so in the
     * scrolling layout the new centre stays where it was drawn. With offset -160 the next item
     * sits at 390 - 160 = 230; after the call it is the centre, at 240 - 10 = 230. itemCount must
     * be non-zero, which enter ensures.
     */
    public final void advance() {
        currentIndex = (currentIndex + 1) % itemCount;
        scrollOffset += 150.0f;
    }

    /**
     * Only records which button is held and plays sound event 1; the state change waits for
     * onTouchUp inside the same box.
     */
    public final void onTouchDown(float posX, float posY) {
        switch(state) {
        case 2:
            // The start box spans x 150..330 and y 620..710, around the button drawn at (154,
            // 620).
            if (posX > 150.0f && posX < 330.0f && posY > 620.0f && posY < 710.0f) {
                startPressed = true;
                GameView.playSoundEvent(1);
            }
            break;
        case 5:
            // The left and right boxes overlap for x 216..225; left is tested first, so a press
            // there holds the left button.
            if (posX > 50.0f && posX < 225.0f && posY > 620.0f && posY < 710.0f) {
                leftPressed = true;
                GameView.playSoundEvent(1);
            } else if (posX > 216.0f && posX < 390.0f && posY > 620.0f && posY < 710.0f) {
                rightPressed = true;
                GameView.playSoundEvent(1);
            }
            break;
        default:
            return;
        }
    }

    /**
     * Grants the reward for rewardType using the same 0..14 numbering as drawItem. The three-digit
     * amounts add to GameScene.distance, 1 and 7 add one to rightLives, 3 adds three and 6 adds
     * one to leftLives, and 5, 13 and 14 set MenuView.unlocked[2], [1] and [0].
     */
    public final void applyReward(int rewardType) {
        switch(rewardType) {
        case 0:
            GameScene.distance += 100.0f;
            break;
        case 1:
            GameScene.rightLives++;
            break;
        case 2:
            GameScene.distance += 500.0f;
            break;
        case 3:
            GameScene.leftLives += 3;
            break;
        case 4:
            GameScene.distance += 100.0f;
            break;
        case 5:
            MenuView.unlocked[2] = true;
            break;
        case 6:
            GameScene.leftLives++;
            break;
        case 7:
            GameScene.rightLives++;
            break;
        case 8:
            GameScene.distance += 100.0f;
            break;
        case 9:
            GameScene.distance += 500.0f;
            break;
        case 10:
            GameScene.distance += 800.0f;
            break;
        case 11:
            GameScene.distance += 500.0f;
            break;
        case 12:
            GameScene.distance += 100.0f;
            break;
        case 13:
            MenuView.unlocked[1] = true;
            break;
        case 14:
            MenuView.unlocked[0] = true;
            break;
        }
        // Runs for every rewardType, even one with no case. Adding 10 maps 0..14 onto drawRewards
        // variants 10..24, so reward 10 shows as variant 20 with 800. setStage switches view.state
        // to 7 and keeps 22 as the state to return to.
        view.rewardScreen.setStage(rewardType + 10, 22);
    }

    public final void draw(Canvas canvas, Paint paint) {
        switch(state) {
        // States 0, 21 and 22 draw another screen first, then lay the background over it with
        // alpha taken from timer.
        case 0:
            view.gameScene.draw(canvas, paint);
            drawBackground(canvas, paint, timer);
            break;
        // Fade-in: timer 0–10 gives the panel alpha 5–255. The start button is drawn after
        // alpha is restored, so it always shows fully.
        case 1:
            drawBackground(canvas, paint, 10);
            paint.setAlpha(timer * 25 + 5);
            drawPanel(canvas, paint);
            paint.setAlpha(255);
            canvas.drawBitmap(startButton, 154, 620, paint);
            break;
        // State 2 waits for the start button and shows the pressed art only while startPressed is
        // set.
        case 2:
            drawBackground(canvas, paint, 10);
            drawPanel(canvas, paint);
            if(startPressed) {
                canvas.drawBitmap(startButtonPressed, 154, 620, paint);
            } else {
                canvas.drawBitmap(startButton, 154, 620, paint);
            }
            break;
        // States 3 and 4 keep the start button drawn pressed after it was released.
        case 3:
            drawBackground(canvas, paint, 10);
            drawPanel(canvas, paint);
            canvas.drawBitmap(startButtonPressed, 154, 620, paint);
            break;
        case 4:
            drawBackground(canvas, paint, 10);
            drawPanel(canvas, paint);
            canvas.drawBitmap(startButtonPressed, 154, 620, paint);
            break;
        // State 5 draws each side button pressed while its flag is set.
        case 5:
            drawBackground(canvas, paint, 10);
            drawPanel(canvas, paint);
            if(leftPressed) {
                canvas.drawBitmap(leftButtonPressed, 51, 620, paint);
            } else {
                canvas.drawBitmap(leftButton, 51, 620, paint);
            }
            if(rightPressed) {
                canvas.drawBitmap(rightButtonPressed, 261, 620, paint);
            } else {
                canvas.drawBitmap(rightButton, 261, 620, paint);
            }
            break;
        // State 10 fades the panel and both buttons by timer, so a timer of 10 draws them
        // fully opaque.
        case 10:
            drawBackground(canvas, paint, 10);
            paint.setAlpha(timer * 25 + 5);
            drawPanel(canvas, paint);
            canvas.drawBitmap(leftButton, 51, 620, paint);
            canvas.drawBitmap(rightButton, 261, 620, paint);
            paint.setAlpha(255);
            break;
        case 21:
            view.upgradeScreen.draw(canvas, paint);
            drawBackground(canvas, paint, timer);
            break;
        case 22:
            view.menuView.draw(canvas, paint);
            drawBackground(canvas, paint, timer);
            break;
        }
    }

    /**
     * Acts only when the finger lifts inside the box it pressed while that press flag is still
     * set; a lift anywhere else leaves the state unchanged.
     */
    public final void onTouchUp(float posX, float posY) {
        switch(state) {
        case 2:
            if (posX > 150.0f && posX < 330.0f && posY > 620.0f && posY < 710.0f) {
                if(startPressed) {
                    startPressed = false;
                    state = 3;
                    // nextInt() % 60 lies in -59..59, so the abs is 0..59 and timer lands in
                    // 40..99.
                    timer = Math.abs(GameView.random.nextInt() % 60) + 40;
                }
            }
            break;
        case 5:
            // selection 1 means left and 2 means right. timer 10 starts state 10 at full
            // alpha.
            if (posX > 50.0f && posX < 225.0f && posY > 620.0f && posY < 710.0f && leftPressed) {
                leftPressed = false;
                selection = 1;
                timer = 10;
                state = 10;
            } else if (posX > 216.0f && posX < 390.0f && posY > 620.0f && posY < 710.0f && rightPressed) {
                rightPressed = false;
                selection = 2;
                timer = 10;
                state = 10;
            }
            break;
        default:
            return;
        }
    }

    /**
     * Cancels a held button once the finger slides out of its box, so lifting afterwards triggers
     * nothing.
     */
    public final void onTouchMove(float posX, float posY) {
        switch(state) {
        case 2:
            if (!((posX > 150.0f && posX < 330.0f && posY > 620.0f && posY < 710.0f)) && startPressed) {
                startPressed = false;
            }
            break;
        case 5:
            // If the finger has left the left box while left is held, this move clears only
            // leftPressed. Otherwise it clears rightPressed when the finger is outside the right
            // box.
            if ((posX > 50.0f && posX < 225.0f && posY > 620.0f && posY < 710.0f) || !leftPressed) {
                if (!((posX > 216.0f && posX < 390.0f && posY > 620.0f && posY < 710.0f)) && rightPressed) {
                    rightPressed = false;
                }
            } else {
                leftPressed = false;
            }
            break;
        default:
            return;
        }
    }
}
