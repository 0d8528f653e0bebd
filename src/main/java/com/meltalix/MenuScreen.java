/*
 * Runs the main menu as a frame-stepped state machine: update advances state and frame once per
 * tick, draw renders the layout for the current state, and the touch handlers act only in state 5,
 * the interactive one. After enter, states 0 to 4 play an intro: a short pause, the clouds part,
 * the panels settle, the flyer slides off and the level icons fade in. After reset, state 6 slides
 * the panels back in and then hands over to state 4 for the fade. A release in state 5 records a
 * choice in the static nextAction. Update then either reloads an overlay while staying in state 5,
 * or plays the exit animation in state 6, loads the target screen's bitmaps and hands control to
 * it. Draw reads the bitmap fields, so one of the load methods must run first.
 */
package com.meltalix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lgame.airplane.R;

public final class MenuScreen {
    /**
     * Static, and enter does not reset it, so it keeps its value from the last menu visit;
     * update in state 0 reloads the screen for values 1, 2 and 8.
     */
    public static int nextAction;
    public static Bitmap background;
    /**
     * Open flags for level slots 0 and 1; slot 2 has no flag and is always treated as open. A
     * closed slot draws the lock icon and, when released on, shows a tip instead of leaving the
     * menu.
     */
    public static boolean[] slotOpen = new boolean[2];
    /**
     * Set to 1 when the centre badge is chosen and to 2 when slot 0 is chosen; the other choices
     * leave it unchanged.
     */
    public static byte pendingLevel = 0;
    Bitmap bottomPanel;
    Bitmap centerBadge;
    Bitmap centerBadgeDown;
    Bitmap cloudA;
    Bitmap cloudB;
    Bitmap flyer;
    GameView game;
    Bitmap giftIcon;
    /**
     * Each pressed flag is set by onTouchDown and drawn as the pressed image in state 5.
     * onTouchMove clears it when the finger leaves that button, and onTouchUp consumes it.
     */
    private boolean giftPressed = false;
    int alpha;
    int fadeSpeed;
    /**
     * Per-state animation step, mostly 0 to 10; state 0 counts it down from 8, and the leaving
     * branch of state 6 starts it at -1.
     */
    int frame;
    private boolean leftPressed = false;
    Bitmap leftButton;
    Bitmap leftButtonDown;
    Bitmap lockIcon;
    Bitmap menuButton;
    Bitmap[] levelIcons = new Bitmap[3];
    Bitmap[] levelIconsLit = new Bitmap[3];
    Bitmap rightButton;
    Bitmap rightButtonDown;
    private boolean rightPressed = false;
    private boolean resetPressed = false;
    int state;
    /**
     * Second counter: falls from 10 to 0 during state 2 to raise the bottom panel, and drives the
     * slide-in path of state 6.
     */
    int tick;
    private boolean slot0Pressed = false;
    private boolean slot1Pressed = false;
    private boolean slot2Pressed = false;

    public MenuScreen(GameView gameView) {
        this.game = gameView;
        // background is static, so constructing a MenuScreen replaces the one shared bitmap;
        // releaseBitmaps leaves it in place.
        background = BitmapFactory.decodeResource(this.game.resources, R.drawable.menu_wsa_bg1);
    }

    /**
     * Drops every per-instance bitmap but keeps the static background; a load method must run
     * again before the next draw.
     */
    public final void releaseBitmaps() {
        this.giftIcon = null;
        this.bottomPanel = null;
        this.rightButton = null;
        this.rightButtonDown = null;
        this.leftButton = null;
        this.leftButtonDown = null;
        this.centerBadge = null;
        this.centerBadgeDown = null;
        this.cloudA = null;
        this.cloudB = null;
        this.flyer = null;
        this.menuButton = null;
        this.lockIcon = null;
        for (int i = 0; i < this.levelIcons.length; i++) {
            this.levelIcons[i] = null;
            this.levelIconsLit[i] = null;
        }
    }

    /**
     * Presses count only in state 5. The regions are tested in order and don't overlap; the first
     * hit sets one pressed flag and plays sound event 1.
     */
    public final void onTouchDown(float x, float y) {
        switch (this.state) {
            case 5:
                if (x < 103.0f && y > 696.0f) {
                    this.leftPressed = true;
                    GameView.playSoundEvent(1);
                    return;
                } else if (x > 378.0f && y > 696.0f) {
                    this.rightPressed = true;
                    GameView.playSoundEvent(1);
                    return;
                } else if (x == -100.0f && y == -100.0f) {
                    this.resetPressed = true;
                    GameView.playSoundEvent(1);
                    onTouchUp(-100.0f, -100.0f);
                    return;
                } else if (x > 170.0f && x < 310.0f && y > 635.0f && y < 780.0f) {
                    this.giftPressed = true;
                    GameView.playSoundEvent(1);
                    return;
                } else if (y > 300.0f && y < 377.0f && x > 45.0f && x < 435.0f) {
                    this.slot0Pressed = true;
                    GameView.playSoundEvent(1);
                    return;
                } else if (y > 400.0f && y < 477.0f && x > 45.0f && x < 435.0f) {
                    this.slot1Pressed = true;
                    GameView.playSoundEvent(1);
                    return;
                } else if (y > 500.0f && y < 577.0f && x > 45.0f && x < 435.0f) {
                    this.slot2Pressed = true;
                    GameView.playSoundEvent(1);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Decodes every bitmap that draw uses in states 0 to 6, including flyer, which the intro draws
     * in states 0 to 3.
     */
    public final void loadBitmaps(Resources resources) {
        this.bottomPanel = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an2);
        this.giftIcon = BitmapFactory.decodeResource(resources, R.drawable.libao);
        this.rightButton = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an31);
        this.rightButtonDown = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an32);
        this.leftButton = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an241);
        this.leftButtonDown = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an242);
        this.centerBadge = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an1_1);
        this.centerBadgeDown = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an52);
        this.cloudA = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_gai1);
        this.cloudB = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_gai2);
        this.flyer = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_fei2);
        this.menuButton = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_bt1);
        this.lockIcon = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_suo);
        this.levelIcons[0] = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an61);
        this.levelIcons[1] = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an71);
        this.levelIcons[2] = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an81);
        this.levelIconsLit[0] = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an62);
        this.levelIconsLit[1] = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an72);
        this.levelIconsLit[2] = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an82);
    }

    public final void draw(Canvas canvas, Paint paint) {
        switch (this.state) {
            case 0:
                canvas.drawBitmap(background, 0.0f, 0.0f, paint);
                canvas.drawBitmap(this.bottomPanel, 0.0f, 611.0f, paint);
                BitmapUtils.drawFlipped(canvas, this.bottomPanel, 240.0f, 611.0f, paint);
                canvas.drawBitmap(this.cloudB, 40.0f, -119.0f, paint);
                BitmapUtils.drawFlipped(canvas, this.cloudB, 240.0f, -119.0f, paint);
                canvas.drawBitmap(this.cloudA, 0.0f, -68.0f, paint);
                BitmapUtils.drawFlipped(canvas, this.cloudA, 240.0f, -68.0f, paint);
                canvas.drawBitmap(this.flyer, 80.0f, 183.0f, paint);
                canvas.drawBitmap(this.menuButton, 96.0f, 50.0f, paint);
                canvas.drawBitmap(this.centerBadge, 169.0f, 635.0f, paint);
                canvas.drawBitmap(this.leftButton, 2.0f, 696.0f, paint);
                canvas.drawBitmap(this.rightButton, 378.0f, 696.0f, paint);
                return;
            // Cloud A rises 50 px per frame while the bottom group sinks 19 px. At frame 10, these
            // reach -568 and 611 + 190 = 801, the values where state 2 takes them over.
            case 1:
                canvas.drawBitmap(background, 0.0f, 0.0f, paint);
                canvas.drawBitmap(this.cloudB, 40.0f, -119.0f, paint);
                canvas.drawBitmap(this.giftIcon, 0.0f, 90.0f, paint);
                BitmapUtils.drawFlipped(canvas, this.cloudB, 240.0f, -119.0f, paint);
                canvas.drawBitmap(this.cloudA, 0.0f, -68 - this.frame * 50, paint);
                BitmapUtils.drawFlipped(canvas, this.cloudA, 240.0f, -68 - this.frame * 50, paint);
                canvas.drawBitmap(this.flyer, 80.0f, 183.0f, paint);
                canvas.drawBitmap(this.menuButton, 96.0f, 50.0f, paint);
                canvas.drawBitmap(this.bottomPanel, 0.0f, 611 + this.frame * 19, paint);
                BitmapUtils.drawFlipped(canvas, this.bottomPanel, 240.0f, 611 + this.frame * 19, paint);
                canvas.drawBitmap(this.centerBadge, 169.0f, 635 + this.frame * 19, paint);
                canvas.drawBitmap(this.leftButton, 2.0f, 696 + this.frame * 19, paint);
                canvas.drawBitmap(this.rightButton, 378.0f, 696 + this.frame * 19, paint);
                return;
            // frame rises as tick falls, so the gift icon, cloud B and menu button drop 10 px per
            // frame (gift 90 to 190). Meanwhile the bottom group climbs from 801 back to 611,
            // ending at the fixed positions of state 3.
            case 2:
                canvas.drawBitmap(background, 0.0f, 0.0f, paint);
                canvas.drawBitmap(this.flyer, 80.0f, 183.0f, paint);
                canvas.drawBitmap(this.giftIcon, 0.0f, 90 + this.frame * 10, paint);
                canvas.drawBitmap(this.cloudB, 40.0f, -119 + this.frame * 10, paint);
                BitmapUtils.drawFlipped(canvas, this.cloudB, 240.0f, -119 + this.frame * 10, paint);
                canvas.drawBitmap(this.menuButton, 96.0f, 50 + this.frame * 10, paint);
                canvas.drawBitmap(this.cloudA, 0.0f, -568.0f, paint);
                BitmapUtils.drawFlipped(canvas, this.cloudA, 240.0f, -568.0f, paint);
                canvas.drawBitmap(this.bottomPanel, 0.0f, 611 + this.tick * 19, paint);
                BitmapUtils.drawFlipped(canvas, this.bottomPanel, 240.0f, 611 + this.tick * 19, paint);
                canvas.drawBitmap(this.centerBadge, 169.0f, 635 + this.tick * 19, paint);
                canvas.drawBitmap(this.leftButton, 2.0f, 696 + this.tick * 19, paint);
                canvas.drawBitmap(this.rightButton, 378.0f, 696 + this.tick * 19, paint);
                return;
            // Only the flyer moves, by (-42, -49) per frame, reaching (-340, -307) at frame 10,
            // past the top-left corner.
            case 3:
                canvas.drawBitmap(background, 0.0f, 0.0f, paint);
                canvas.drawBitmap(this.flyer, 80 - this.frame * 42, 183 - this.frame * 49, paint);
                canvas.drawBitmap(this.giftIcon, 0.0f, 190.0f, paint);
                canvas.drawBitmap(this.cloudB, 40.0f, -19.0f, paint);
                BitmapUtils.drawFlipped(canvas, this.cloudB, 240.0f, -19.0f, paint);
                canvas.drawBitmap(this.menuButton, 96.0f, 150.0f, paint);
                canvas.drawBitmap(this.cloudA, 0.0f, -568.0f, paint);
                BitmapUtils.drawFlipped(canvas, this.cloudA, 240.0f, -568.0f, paint);
                canvas.drawBitmap(this.bottomPanel, 0.0f, 611.0f, paint);
                BitmapUtils.drawFlipped(canvas, this.bottomPanel, 240.0f, 611.0f, paint);
                canvas.drawBitmap(this.centerBadge, 169.0f, 635.0f, paint);
                canvas.drawBitmap(this.leftButton, 2.0f, 696.0f, paint);
                canvas.drawBitmap(this.rightButton, 378.0f, 696.0f, paint);
                return;
            case 4:
                // The first draw in state 4 drops the flyer reference. No later state draws it,
                // which is why loadBitmapsLite can leave it out.
                this.flyer = null;
                canvas.drawBitmap(background, 0.0f, 0.0f, paint);
                canvas.drawBitmap(this.cloudB, 40.0f, -19.0f, paint);
                canvas.drawBitmap(this.giftIcon, 0.0f, 190.0f, paint);
                BitmapUtils.drawFlipped(canvas, this.cloudB, 240.0f, -19.0f, paint);
                canvas.drawBitmap(this.menuButton, 96.0f, 150.0f, paint);
                canvas.drawBitmap(this.cloudA, 0.0f, -568.0f, paint);
                BitmapUtils.drawFlipped(canvas, this.cloudA, 240.0f, -568.0f, paint);
                canvas.drawBitmap(this.bottomPanel, 0.0f, 611.0f, paint);
                BitmapUtils.drawFlipped(canvas, this.bottomPanel, 240.0f, 611.0f, paint);
                canvas.drawBitmap(this.centerBadge, 169.0f, 635.0f, paint);
                canvas.drawBitmap(this.leftButton, 2.0f, 696.0f, paint);
                canvas.drawBitmap(this.rightButton, 378.0f, 696.0f, paint);
                // Fades in the level icons and locks at alpha frame * 25, so frame 4 gives 100.
                // Update leaves state 4 at frame 10, so the highest value drawn is 225. The paint
                // passed in is put back to opaque afterwards so later drawing with it isn't faded.
                paint.setAlpha(this.frame * 25);
                for (int i = 0; i < 3; i++) {
                    canvas.drawBitmap(this.levelIcons[i], 45.0f, 300.0f + i * 100.0f, paint);
                    if (i < 2 && !slotOpen[i]) {
                        canvas.drawBitmap(this.lockIcon, 100.0f, 319.0f + i * 100.0f, paint);
                    }
                }
                paint.setAlpha(255);
                return;
            case 5:
                canvas.drawBitmap(background, 0.0f, 0.0f, paint);
                canvas.drawBitmap(this.cloudB, 40.0f, -19.0f, paint);
                canvas.drawBitmap(this.giftIcon, 0.0f, 190.0f, paint);
                BitmapUtils.drawFlipped(canvas, this.cloudB, 240.0f, -19.0f, paint);
                canvas.drawBitmap(this.menuButton, 96.0f, 150.0f, paint);
                canvas.drawBitmap(this.cloudA, 0.0f, -568.0f, paint);
                BitmapUtils.drawFlipped(canvas, this.cloudA, 240.0f, -568.0f, paint);
                canvas.drawBitmap(this.bottomPanel, 0.0f, 611.0f, paint);
                BitmapUtils.drawFlipped(canvas, this.bottomPanel, 240.0f, 611.0f, paint);
                // Each button shows its pressed image while its flag is set; slots 0 and 1 light
                // up only when also open, while slot 2 lights whenever pressed.
                if (this.giftPressed) {
                    canvas.drawBitmap(this.centerBadgeDown, 169.0f, 635.0f, paint);
                } else {
                    canvas.drawBitmap(this.centerBadge, 169.0f, 635.0f, paint);
                }
                if (this.leftPressed) {
                    canvas.drawBitmap(this.leftButtonDown, 2.0f, 696.0f, paint);
                } else {
                    canvas.drawBitmap(this.leftButton, 2.0f, 696.0f, paint);
                }
                if (this.rightPressed) {
                    canvas.drawBitmap(this.rightButtonDown, 378.0f, 696.0f, paint);
                } else {
                    canvas.drawBitmap(this.rightButton, 378.0f, 696.0f, paint);
                }
                if (this.slot0Pressed && slotOpen[0]) {
                    canvas.drawBitmap(this.levelIconsLit[0], 45.0f, 300.0f, paint);
                } else {
                    canvas.drawBitmap(this.levelIcons[0], 45.0f, 300.0f, paint);
                }
                if (this.slot1Pressed && slotOpen[1]) {
                    canvas.drawBitmap(this.levelIconsLit[1], 45.0f, 400.0f, paint);
                } else {
                    canvas.drawBitmap(this.levelIcons[1], 45.0f, 400.0f, paint);
                }
                if (this.slot2Pressed) {
                    canvas.drawBitmap(this.levelIconsLit[2], 45.0f, 500.0f, paint);
                } else {
                    canvas.drawBitmap(this.levelIcons[2], 45.0f, 500.0f, paint);
                }
                // Locks are drawn after the slot images so they sit on top of them.
                for (int i = 0; i < 2; i++) {
                    if (!slotOpen[i]) {
                        canvas.drawBitmap(this.lockIcon, 100.0f, 319.0f + i * 100.0f, paint);
                    }
                }
                return;
            case 6:
                // Both reset and leaving state 5 use this state. The frame -1 set on leaving
                // draws nothing until update moves it to 0.
                if (this.frame >= 0) {
                    canvas.drawBitmap(background, 0.0f, 0.0f, paint);
                    // Cloud B rises 30 px per frame, the menu button 25 and cloud A 15, while the
                    // bottom group sinks 32. Leaving draws frames from 0 upward. The reset path
                    // draws 10 down to 1, so the same formulas slide everything back in.
                    canvas.drawBitmap(this.cloudB, 40.0f, -19 - this.frame * 30, paint);
                    BitmapUtils.drawFlipped(canvas, this.cloudB, 240.0f, -19 - this.frame * 30, paint);
                    canvas.drawBitmap(this.menuButton, 96.0f, 150 - this.frame * 25, paint);
                    canvas.drawBitmap(this.cloudA, 0.0f, -568 - this.frame * 15, paint);
                    BitmapUtils.drawFlipped(canvas, this.cloudA, 240.0f, -568 - this.frame * 15, paint);
                    canvas.drawBitmap(this.bottomPanel, 0.0f, 611 + this.frame * 32, paint);
                    BitmapUtils.drawFlipped(canvas, this.bottomPanel, 240.0f, 611 + this.frame * 32, paint);
                    canvas.drawBitmap(this.centerBadge, 169.0f, 635 + this.frame * 32, paint);
                    canvas.drawBitmap(this.leftButton, 2.0f, 696 + this.frame * 32, paint);
                    canvas.drawBitmap(this.rightButton, 378.0f, 696 + this.frame * 32, paint);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Starts the intro at state 0 with frame 8 as a pause and tick 10 for state 2, and sets the
     * owning view's state to 10, the same value reset uses.
     */
    public final void enter() {
        this.state = 0;
        this.frame = 8;
        this.tick = 10;
        this.game.upgradeScreen.applyUpgradeStats();
        this.alpha = 255;
        this.fadeSpeed = 15;
        this.game.state = 10;
        GameView.playMusic(GameView.stageMusic, GameView.gameMusic, GameView.menuMusic);
    }

    /**
     * Turns a release in state 5 into a choice. Left, right, the centre badge and slot 2 act only
     * if their press flag is set. Choices that leave the menu move to state 6 with frame -1, so
     * update loads the target on the next tick. Right sets nextAction 2 but stays in state 5,
     * where update resets and loads menuScreen2.
     */
    public final void onTouchUp(float x, float y) {
        switch (this.state) {
            case 5:
                if (x < 103.0f && y > 696.0f && this.leftPressed) {
                    this.leftPressed = false;
                    nextAction = 3;
                    this.state = 6;
                    this.frame = -1;
                } else if (x > 378.0f && y > 696.0f && this.rightPressed) {
                    this.rightPressed = false;
                    nextAction = 2;
                } else if (x != -100.0f || y != -100.0f) {
                    if (x > 170.0f && x < 310.0f && y > 635.0f && y < 780.0f && this.giftPressed) {
                        this.giftPressed = false;
                        pendingLevel = 1;
                        nextAction = 4;
                        this.state = 6;
                        this.frame = -1;
                    } else if (y > 300.0f && y < 377.0f && x > 45.0f && x < 435.0f) {
                        if (slotOpen[0] && this.slot0Pressed) {
                            this.slot0Pressed = false;
                            pendingLevel = 2;
                            nextAction = 6;
                            this.state = 6;
                            this.frame = -1;
                        } else if (!slotOpen[0] && this.slot0Pressed) {
                            this.game.tipScreen.show(1, 240.0f, 380.0f, 10);
                        }
                        this.slot0Pressed = false;
                    } else if (y > 400.0f && y < 477.0f && x > 45.0f && x < 435.0f) {
                        if (slotOpen[1] && this.slot1Pressed) {
                            this.slot1Pressed = false;
                            nextAction = 5;
                            this.state = 6;
                            this.frame = -1;
                        } else if (!slotOpen[1] && this.slot1Pressed) {
                            this.game.tipScreen.show(1, 240.0f, 380.0f, 10);
                        }
                        this.slot1Pressed = false;
                    } else if (y > 500.0f && y < 577.0f && x > 45.0f && x < 435.0f && this.slot2Pressed) {
                        this.slot2Pressed = false;
                        nextAction = 7;
                        this.state = 6;
                        this.frame = -1;
                    } else if (y > 200.0f && y < 300.0f && x >= 0.0f && x < 100.0f) {
                        nextAction = 8;
                    }
                } else if (this.resetPressed) {
                    nextAction = 1;
                    this.resetPressed = false;
                }
            default:
        }
    }

    /**
     * Same as loadBitmaps but leaves flyer unset. It only suits paths that skip states 0 to 3,
     * such as reset, which enters at state 6.
     */
    public final void loadBitmapsLite(Resources resources) {
        this.bottomPanel = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an2);
        this.giftIcon = BitmapFactory.decodeResource(resources, R.drawable.libao);
        this.rightButton = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an31);
        this.rightButtonDown = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an32);
        this.leftButton = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an241);
        this.leftButtonDown = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an242);
        this.centerBadge = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an1_1);
        this.centerBadgeDown = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an52);
        this.cloudA = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_gai1);
        this.cloudB = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_gai2);
        this.menuButton = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_bt1);
        this.lockIcon = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_suo);
        this.levelIcons[0] = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an61);
        this.levelIcons[1] = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an71);
        this.levelIcons[2] = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an81);
        this.levelIconsLit[0] = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an62);
        this.levelIconsLit[1] = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an72);
        this.levelIconsLit[2] = BitmapFactory.decodeResource(resources, R.drawable.menu_wsa_an82);
    }

    /**
     * Re-enters the menu at state 6 with frame and tick at 10. The slide-in branch of update runs
     * only while nextAction is 0. With any other value, frame goes to 11, skips the load and takes
     * the hand-off branch on the first tick.
     */
    public final void reset() {
        this.state = 6;
        this.frame = 10;
        this.tick = 10;
        if (GameView.soundOn) {
            GameView.playSoundEvent(2);
        }
        this.alpha = 255;
        this.fadeSpeed = 15;
        this.game.state = 10;
    }

    /**
     * Each test reads as "outside this button's region while its flag is set" and clears that
     * flag, so lifting the finger later won't activate the button. As an if-else chain, one move
     * event clears at most one flag, checked in the order left, right, badge, then slots 0 to 2.
     */
    public final void onTouchMove(float x, float y) {
        if (this.state == 5) {
            if (!((x < 103.0f && y > 696.0f) || !this.leftPressed)) {
                this.leftPressed = false;
            } else if (!((x > 378.0f && y > 696.0f) || !this.rightPressed)) {
                this.rightPressed = false;
            } else if (!((x > 170.0f && x < 310.0f && y > 635.0f && y < 780.0f) || !this.giftPressed)) {
                this.giftPressed = false;
            } else if (!((y > 300.0f && y < 377.0f && x > 45.0f && x < 435.0f) || !this.slot0Pressed)) {
                this.slot0Pressed = false;
            } else if (!((y > 400.0f && y < 477.0f && x > 45.0f && x < 435.0f) || !this.slot1Pressed)) {
                this.slot1Pressed = false;
            } else if (!((y > 500.0f && y < 577.0f && x > 45.0f && x < 435.0f) || !this.slot2Pressed)) {
                this.slot2Pressed = false;
            }
        }
    }

    public final void update() {
        MenuPanel menuPanel;
        switch (this.state) {
            case 0:
                // Counts the starting frame (8 from enter) down to 0 before the clouds start
                // moving.
                if (this.frame > 0) {
                    this.frame--;
                    if (this.frame <= 0) {
                        this.frame = 0;
                        this.state = 1;
                    }
                }
                // These reloads run on every state-0 tick for whichever overlay nextAction still
                // names, so 8 times after enter.
                if (nextAction == 1) {
                    this.game.exitDialog.reset();
                    this.game.exitDialog.loadBitmaps(this.game.resources);
                }
                if (nextAction == 2) {
                    this.game.menuScreen2.reset();
                    this.game.menuScreen2.loadBitmaps();
                }
                if (nextAction == 8) {
                    this.game.lowGiftPanel.reset();
                    this.game.lowGiftPanel.loadBitmaps();
                    return;
                }
                return;
            case 1:
                // States 1, 3 and 4 each last ten ticks and end by resetting frame to 0 for the
                // next state.
                this.frame++;
                if (this.frame >= 10) {
                    this.frame = 0;
                    this.state = 2;
                    return;
                }
                return;
            case 2:
                this.frame++;
                // tick falls from 10 to 0 while frame rises from 0 to 10; tick goes back to 10 on
                // exit so state 6 can use it.
                this.tick--;
                if (this.frame >= 10) {
                    this.frame = 0;
                    this.tick = 10;
                    this.state = 3;
                    return;
                }
                return;
            case 3:
                this.frame++;
                if (this.frame >= 10) {
                    this.frame = 0;
                    this.state = 4;
                    return;
                }
                return;
            case 4:
                this.frame++;
                if (this.frame >= 10) {
                    // checkDay runs once per intro, when the fade-in ends and the menu becomes
                    // interactive.
                    this.game.dailyCalendar.checkDay();
                    this.frame = 0;
                    this.state = 5;
                    return;
                }
                return;
            case 5:
                // Acts on nextAction on every tick while it keeps that value. Value 0 drops the
                // exitDialog and menuScreen2 bitmaps; 1, 2 and 8 reset and reload their overlay.
                switch (nextAction) {
                    case 0:
                        ExitDialog exitDialog = this.game.exitDialog;
                        exitDialog.yesNormal = null;
                        exitDialog.yesPressed = null;
                        exitDialog.exitText = null;
                        exitDialog.panel = null;
                        exitDialog.backButton = null;
                        MenuScreen2 menuScreen2 = this.game.menuScreen2;
                        menuScreen2.panelImage = null;
                        menuScreen2.titleImage = null;
                        menuScreen2.backButton = null;
                        menuScreen2.checkedImage = null;
                        menuScreen2.uncheckedImage = null;
                        menuScreen2.onLabel = null;
                        menuScreen2.offLabel = null;
                        return;
                    case 1:
                        this.game.exitDialog.reset();
                        this.game.exitDialog.loadBitmaps(this.game.resources);
                        return;
                    case 2:
                        this.game.menuScreen2.reset();
                        this.game.menuScreen2.loadBitmaps();
                        return;
                    case 8:
                        this.game.lowGiftPanel.reset();
                        this.game.lowGiftPanel.loadBitmaps();
                        return;
                    default:
                        return;
                }
            case 6:
                // nextAction 0 is the reset slide-in: frame copies tick before it falls, so frames
                // 10 down to 1 are drawn. On the pass that copies 1, tick reaches 0, so state 4
                // begins at frame 1 and its fade takes 9 ticks. That pass also frees the bitmaps
                // of the achievements, shop, upgrade, menuPanel and menuView screens.
                if (nextAction == 0) {
                    this.frame = this.tick;
                    this.tick--;
                    if (this.tick <= 0) {
                        this.tick = 10;
                        this.state = 4;
                        this.game.achievements.releaseBitmaps();
                        this.game.shopScreen.release();
                        this.game.upgradeScreen.releaseBitmaps();
                        menuPanel = this.game.menuPanel;
                        menuPanel.panelBitmap = null;
                        menuPanel.leftButtonBitmap = null;
                        menuPanel.rightButtonBitmap = null;
                        menuPanel.imageTwo = null;
                        this.game.menuView.recycle();
                        return;
                    }
                    return;
                }
                // Leaving path: frame goes from -1 to 0 on the first tick, and the target screen's
                // bitmaps load then, ready before the hand-off at frame 10.
                this.frame++;
                if (this.frame == 0) {
                    switch (nextAction) {
                        case 3:
                            this.game.achievements.loadBitmaps(this.game.resources);
                            break;
                        case 4:
                            this.game.menuView.loadBitmaps(this.game.resources);
                            break;
                        case 5:
                            this.game.upgradeScreen.loadBitmaps(this.game.resources);
                            break;
                        case 6:
                            this.game.shopScreen.loadBitmaps(this.game.resources);
                            break;
                        case 7:
                            menuPanel = this.game.menuPanel;
                            menuPanel.panelBitmap = BitmapFactory.decodeResource(menuPanel.game.resources, R.drawable.help_im);
                            menuPanel.leftButtonBitmap = BitmapFactory.decodeResource(menuPanel.game.resources, R.drawable.help_help);
                            menuPanel.rightButtonBitmap = BitmapFactory.decodeResource(menuPanel.game.resources, R.drawable.help_about);
                            break;
                    }
                }
                if (this.frame >= 10) {
                    switch (nextAction) {
                        case 3:
                            this.game.achievements.reset();
                            return;
                        case 4:
                            this.game.menuView.enter();
                            // hpCount must take the old maxStage before maxStage is set to 3; in
                            // the other order it would copy 3.
                            GameScene.hpCount = GameScene.maxStage;
                            GameScene.maxStage = 3;
                            GameScene.musicSource = SoundPlayer.currentSource;
                            return;
                        case 5:
                            this.game.upgradeScreen.reset();
                            return;
                        case 6:
                            this.game.shopScreen.reset();
                            GameScene.hpCount = GameScene.maxStage;
                            GameScene.maxStage = 3;
                            return;
                        case 7:
                            menuPanel = this.game.menuPanel;
                            menuPanel.state = 0;
                            menuPanel.offset = 0;
                            menuPanel.timer = 10;
                            menuPanel.leftGlow = 0;
                            menuPanel.rightGlow = 0;
                            if (GameView.soundOn) {
                                GameView.playSoundEvent(2);
                            }
                            // Unlike the other targets, which call their own reset or enter,
                            // menuPanel's fields are set here and the owning view's state becomes
                            // 11.
                            menuPanel.game.state = 11;
                            return;
                        default:
                            return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
