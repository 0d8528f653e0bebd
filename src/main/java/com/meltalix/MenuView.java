/*
 * Runs a plane-selection menu: four plane boxes, Return and Play buttons along the bottom, lock
 * icons over planes not yet unlocked, and a preview of the chosen plane with its bullets.
 * loadBitmaps must run before draw, and enter or reset sets the defaults. update then steps a
 * small state machine once per frame: 0 fades in, 1 takes input, and 20 fades out and hands
 * control back to MenuScreen. The touch handlers act only in state 1. They set the selection and
 * press flags, and a released Play sets a short timer that update later turns into loading the
 * next screen.
 */
package com.meltalix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.qz.game01.R;

public final class MenuView {
    /**
     * Host view; its state field, its resources and the other screens this menu loads or releases
     * are all reached through it.
     */
    GameView game;
    /**
     * Chosen plane, 0 to 3. It indexes planeImages and picks the highlight, and BulletState.level
     * is always set to selected + 1.
     */
    int selected;
    /**
     * Its update is given bulletPool each interactive frame, before the pool's own bullets are
     * stepped.
     */
    BulletState playerShip;
    SpriteManager2 bulletPool;
    /**
     * Set on a touch-down inside the Return area, cleared by onTouchMove once the finger leaves
     * it, and acted on only in onTouchUp; playPressed works the same way for Play.
     */
    private boolean returnPressed = false;
    private boolean playPressed = false;
    /**
     * Screen phase: 0 is fade-in, 1 is interactive, 20 is fade-out; draw also renders 2 at full
     * opacity.
     */
    int state;
    Bitmap aboutButton;
    Bitmap background;
    Bitmap[] planeImages;
    Bitmap box1;
    Bitmap box2;
    Bitmap box3;
    Bitmap box4;
    Bitmap bottomBar;
    Bitmap[] fireFrames;
    Bitmap highlight1;
    Bitmap highlight2;
    Bitmap highlight3;
    Bitmap highlight4;
    Bitmap editButton;
    Bitmap lockIcon;
    Bitmap playButtonDown;
    Bitmap playButtonUp;
    Bitmap returnButtonDown;
    Bitmap returnButtonUp;
    /**
     * Shared by all phases. In state 0 it counts up to 10. In state 1 zero means idle and a
     * positive value is a countdown to launch. In state 20 it counts down from 10.
     */
    int timer;
    /**
     * Pulses between 100 and 255 in steps of alphaStep on each update.
     */
    int alpha;
    int alphaStep;
    /**
     * Top-left corners of the four plane boxes, the same points drawMenu draws box1 to box4 at.
     * Boxes 0 to 2 are 136 wide, box 3 is 304 wide, and all are 108 tall.
     */
    int[] buttonX;
    int[] buttonY;
    /**
     * Lock icon positions, indexed like unlocked, so entry k sits over plane box k + 1.
     */
    int[] lockX;
    int[] lockY;
    /**
     * unlocked[k] covers plane k + 1. Plane 0 has no flag and is always selectable and playable.
     */
    public static boolean[] unlocked;
    /**
     * Records the box whose unlock prompt was opened, for box 1 and box 3 only.
     */
    int selectedIndex;

    /**
     * Only sizes the arrays and fixes the layout tables; every bitmap stays null until loadBitmaps
     * runs.
     */
    public MenuView(GameView game) {
        this.planeImages = new Bitmap[4];
        this.fireFrames = new Bitmap[2];
        this.buttonX = new int[]{22, 175, 324, 98};
        this.buttonY = new int[]{432, 432, 432, 569};
        this.lockX = new int[]{219, 368, 224};
        this.lockY = new int[]{468, 468, 605};
        this.selectedIndex = 0;
        this.game = game;
        this.playerShip = new BulletState(this.game);
        this.bulletPool = new SpriteManager2();
    }

    /**
     * Must run before draw, since drawMenu dereferences every one of these fields. The pool's
     * bitmaps are loaded first, and each plane image goes through BitmapUtils.doubleWidth before
     * it is stored.
     */
    public final void loadBitmaps(Resources res) {
        this.bulletPool.loadBitmaps(res);
        this.aboutButton = BitmapFactory.decodeResource(res, R.drawable.gc_center_about);
        this.editButton = BitmapFactory.decodeResource(res, R.drawable.gc_center_edit);
        this.background = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ca_background1);
        this.lockIcon = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.menu_suo);
        this.bottomBar = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.menu_bottom);
        this.highlight1 = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ca_kuang1);
        this.highlight2 = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ca_kuang2);
        this.highlight3 = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ca_kuang3);
        this.highlight4 = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ca_kuang4);
        this.box1 = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ca_kuang1_an);
        this.box2 = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ca_kuang2_an);
        this.box3 = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ca_kuang3_an);
        this.box4 = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ca_kuang4_an);
        this.playButtonDown = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ca_play_a);
        this.playButtonUp = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ca_play_l);
        this.returnButtonDown = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ca_return_a);
        this.returnButtonUp = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ca_return_l);
        this.planeImages[0] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.player1_3));
        this.planeImages[1] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.player2_3));
        this.planeImages[2] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.player3_3));
        this.planeImages[3] = BitmapUtils.doubleWidth(BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.player4_3));
        this.fireFrames[0] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.fire2_1);
        this.fireFrames[1] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.fire2_2);
    }

    /**
     * Drops the references so the decoded bitmaps can be collected; Bitmap.recycle is never
     * called. The arrays keep their lengths, so a later loadBitmaps can refill them, and draw must
     * not run in between.
     */
    public final void recycle() {
    	this.aboutButton = null;
        this.editButton = null;
        this.background = null;
        this.lockIcon = null;
        this.highlight1 = null;
        this.highlight2 = null;
        this.highlight3 = null;
        this.highlight4 = null;
        this.box1 = null;
        this.box2 = null;
        this.box3 = null;
        this.box4 = null;
        this.bottomBar = null;
        this.playButtonDown = null;
        this.playButtonUp = null;
        this.returnButtonDown = null;
        this.returnButtonUp = null;
        for (int i = 0; i < this.planeImages.length; i++) {
        	this.planeImages[i] = null;
		}
        for (int i = 0; i < this.fireFrames.length; i++) {
        	this.fireFrames[i] = null;
		}
        this.bulletPool.clearFrames();
    }

    /**
     * Entry with a fade-in (state 0), a sound and GameView state 15. reset() instead jumps straight to
     * the interactive state 1 with the same defaults.
     */
    public final void enter() {
        // Same defaults as reset: plane 0, level 1, weapon level 3 and the ship at (240, 230).
        this.state = 0;
        this.timer = 0;
        this.selected = 0;
        BulletState.level = 1;
        BulletState.weaponLevel = 3;
        BulletState.playerX = 240.0f;
        BulletState.playerY = 230.0f;
        PlayerStats.posX = 0.0f;
        PlayerStats.posY = 0.0f;
        // Empties the preview pool so bullets from an earlier visit are not drawn again.
        this.bulletPool.clearBullets();
        if (GameView.soundOn) {
            GameView.playSoundEvent(2);
        }
        // The first update makes alpha 25, which falls under the 100 floor, so it is clamped to
        // 100 and the step stays positive.
        this.alpha = 10;
        this.alphaStep = 15;
        game.state = 15;
    }

    public final void reset() {
        this.state = 1;
        this.timer = 0;
        this.selected = 0;
        BulletState.level = 1;
        BulletState.weaponLevel = 3;
        BulletState.playerX = 240.0f;
        BulletState.playerY = 230.0f;
        PlayerStats.posX = 0.0f;
        PlayerStats.posY = 0.0f;
        this.bulletPool.clearBullets();
        this.alpha = 10;
        this.alphaStep = 15;
    }

    public final void update() {
        // Bounces between 100 and 255. From 100 the values run 115, 130 … 250, then 265, which is
        // clamped to 255, and the step turns to -15 for the way down.
        this.alpha += this.alphaStep;
        if (this.alpha >= 255) {
            this.alpha = 255;
            this.alphaStep = -Math.abs(this.alphaStep);
        } else if (this.alpha <= 100) {
            this.alpha = 100;
            this.alphaStep = Math.abs(this.alphaStep);
        }
        switch (this.state) {
            case 0: {
                // Ten updates of fade-in. draw uses timer * 25 here, so opacity climbs 0, 25 … 225
                // and then jumps to 255 once the state becomes 1.
                this.timer++;
                if (this.timer >= 10) {
                    this.timer = 0;
                    this.state = 1;
                    // The main menu's and shop's bitmaps are freed only once this screen has faded
                    // in completely.
                    game.menuScreen.releaseBitmaps();
                    game.shopScreen.release();
                }
                break;
            }
            case 1: {
                // A null slot marks a free entry in pool.bullets, so dead bullets are nulled out
                // to give their slots back.
                this.playerShip.update(this.bulletPool);
                // advance the preview bullets and drop the finished ones
                SpriteManager2 pool = this.bulletPool;
                for (int i = 0; i < pool.bullets.length; i++) {
                    if (pool.bullets[i] != null) {
                        pool.bullets[i].update(null);
                        if (!pool.bullets[i].alive) {
                            pool.bullets[i] = null;
                        }
                    }
                }
                // onTouchUp sets timer to 3 when Play is released. The pre-decrement takes it 3→2,
                // 2→1, then 1→0, so the launch happens on the third update. Resetting it to 10
                // keeps every touch handler blocked, because they need timer == 0.
                if (this.timer > 0 && --this.timer <= 0) {
                    this.timer = 10;
                    BulletState.level = this.selected + 1;
                    // With pendingLevel 1 the level-select panel is loaded and entered; otherwise
                    // the load screen starts at stage 0.
                    if (MenuScreen.pendingLevel == 1) {
                        Resources res = game.resources;
                        game.buttonPanel.leftArrow = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.level_l);
                        game.buttonPanel.rightArrow = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.level_r);
                        game.buttonPanel.topBorder = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.level_top);
                        // The bottom border is a vertical flip of the top, and the right border a
                        // horizontal flip of the left, so only one image of each pair is decoded.
                        game.buttonPanel.bottomBorder = BitmapUtils.flipVertical(game.buttonPanel.topBorder);
                        game.buttonPanel.leftBorder = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.level_left);
                        game.buttonPanel.rightBorder = BitmapUtils.flipHorizontal(game.buttonPanel.leftBorder);
                        game.buttonPanel.showImage = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.level_show_img);
                        game.buttonPanel.showFrame = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.level_show);
                        game.buttonPanel.scanLine = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.level_saomiao);
                        game.buttonPanel.dataButton = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.wd_an1);
                        game.buttonPanel.dataButtonDown = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.wd_an2);
                        game.buttonPanel.achievementsButton = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.cj_an1);
                        game.buttonPanel.achievementsButtonDown = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.cj_an2);
                        game.buttonPanel.rightButton = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.sl_right1);
                        game.buttonPanel.questionMark = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.level_wenhao);
                    	game.buttonPanel.loadBitmaps(res);
                        game.buttonPanel.enter();
                    } else {
                        game.loadScreen.loadBitmaps(game.resources);
                        game.loadScreen.setStage(0);
                    }
                    // Runs after either branch, once per launch.
                    PlayerStats.load();
                }
                // Checked every interactive frame. Setting Achievements.unlocked[8] means tip 18
                // at (240, 60) appears only once, the first time the flag for plane box 3 is seen
                // set.
                if (!Achievements.unlocked[8] && MenuView.unlocked[2]) {
                    Achievements.unlocked[8] = true;
                    game.tipScreen.show(18, 240.0f, 60.0f,
                            15);
                    break;
                }
                break;
            }
            case 20: {
                // Fade-out: Return sets timer to 10, and draw's alpha of timer * 25 falls from 225
                // toward 0. At zero, MenuScreen reloads its lighter bitmaps and resets with
                // nextAction 0.
                this.timer--;
                if (this.timer <= 0) {
                	MenuScreen.nextAction = 0;
                	game.menuScreen.loadBitmapsLite(game.resources);
                	game.menuScreen.reset();
                }
                break;
            }
        }
    }

    public final void onTouchDown(float x, float y) {
        switch (this.state) {
            case 1: {
                // Ignored while a launch countdown is running.
                if (this.timer != 0) {
                    break;
                }
                int i = 0;
                // Hit test with strict bounds. Example: a touch at (200, 500) lies inside box 1 (x
                // 175 to 311, y 432 to 540). The boxes do not overlap, so at most one matches,
                // even though the loop does not stop at a hit.
                while (i < this.buttonX.length) {
                    int w = (i == 3 ? 304 : 136);
                    if (x > this.buttonX[i] && x < this.buttonX[i] + w
                            && y > this.buttonY[i] && y < this.buttonY[i] + 108) {
                        // A locked box still becomes the selection below, so its plane can be
                        // previewed. Play is refused for it later.
                        if (i == 1) {
                            if (!MenuView.unlocked[0]) {
                                this.selectedIndex = i;
                                com.meltalix.billing.BillingHelper.showConfirmDialog((byte)0);
                            }
                        }
                        else if (i == 2) {
                            if (!MenuView.unlocked[1]) {
                                com.meltalix.billing.BillingHelper.showConfirmDialog((byte)1);
                            }
                        }
                        else if (i == 3) {
                            // Box 3 needs SoundPlayer.count of at least 3. Below that, tip 3 is
                            // shown at x 258 (98 + 160), y 569; at or above it, a still-locked box
                            // 3 opens hudOverlay stage 30.
                            if (SoundPlayer.count < 3) {
                                game.tipScreen.show(3,
                                        160 + this.buttonX[3],
                                        this.buttonY[3],
                                        15);
                            }
                            else if (!MenuView.unlocked[2]) {
                                game.hudOverlay.setStage(30, (short) 15);
                                this.selectedIndex = i;
                            }
                        }
                        this.selected = i;
                        BulletState.level = this.selected + 1;
                        this.bulletPool.clearBullets();
                        // Plane box 2 sets BulletState.playerY to 250, 20 below the 230 used by
                        // the others.
                        if (this.selected == 2) {
                            BulletState.playerY = 250.0f;
                        }
                        else {
                            BulletState.playerY = 230.0f;
                        }
                        GameView.playSoundEvent(1);
                    }
                    i++;
                }
                // Return spans x 5 to 150 and Play x 330 to 475, both for y above 744, matching
                // where drawMenu draws the two buttons.
                if (x > 5.0f && x < 150.0f && y > 744.0f) {
                    this.returnPressed = true;
                    GameView.playSoundEvent(1);
                }
                else if (x > 330.0f && y > 744.0f && x < 475.0f) {
                    // Play only arms when the selected plane is playable. Example: with selected 2
                    // and unlocked[1] false, the third clause fails, so there is no sound and no
                    // press.
                    if ((this.selected != 3 || SoundPlayer.count >= 3)
                            && (this.selected != 1 || MenuView.unlocked[0])
                            && (this.selected != 2 || MenuView.unlocked[1])
                            && (this.selected != 3 || MenuView.unlocked[2])) {
                        GameView.playSoundEvent(1);
                        this.playPressed = true;
                    }
                }
                break;
            }
        }
    }

    public final void onTouchUp(float x, float y) {
        switch (this.state) {
            case 1: {
                if (this.timer != 0) {
                    break;
                }
                // A release counts only if the matching press flag is still set, that is, the
                // finger went down inside the same area and never left it.
                if (x > 5.0f && x < 150.0f && y > 744.0f) {
                    if (this.returnPressed) {
                        this.returnPressed = false;
                        // Starts the ten-frame fade-out that update's case 20 turns into a return
                        // to MenuScreen.
                        this.state = 20;
                        this.timer = 10;
                        break;
                    }
                } else if (x > 330.0f && y > 744.0f && x < 475.0f
                        && this.playPressed) {
                    this.playPressed = false;
                    // Starts the three-update launch countdown; no further touch is handled until
                    // it ends.
                    this.timer = 3;
                    break;
                }
                break;
            }
        }
    }

    public final void onTouchMove(float x, float y) {
        switch (this.state) {
            case 1: {
                if (this.timer != 0) {
                    break;
                }
                // Leaving the Return area cancels that press and stops here, so a set
                // returnPressed never reaches the Play check.
                if (!(x > 5.0f && x < 150.0f && y > 744.0f) && this.returnPressed) {
                    this.returnPressed = false;
                    break;
                }

                // Still inside Play; any Play press stays armed.
                if (x > 330.0f && y > 744.0f && x < 475.0f)
                    break;
                if (this.playPressed)
                    this.playPressed = false;
                break;
            }
        }
    }

    public final void draw(Canvas canvas, Paint paint) {
        // MenuScreen.background always goes first, at full screen, whatever the state.
        canvas.drawBitmap(MenuScreen.background, 0.0f, 0.0f, paint);
        switch (this.state) {
            case 0:
            case 20: {
                // The fade opacity comes from the timer, not from the alpha field. It runs 0 to
                // 225 while fading in and 225 to 0 while fading out.
                this.drawMenu(canvas, this.timer * 25, paint);
                // Leaves the shared Paint opaque for whatever is drawn with it next.
                paint.setAlpha(255);
                break;
            }
            case 1:
            case 2: {
                this.drawMenu(canvas, 255, paint);
                paint.setAlpha(255);
                break;
            }
        }
    }

    /**
     * Call order is the layering: background, bullets, engine fire, plane, buttons, boxes, bottom
     * bar, highlight, then the locks on top.
     */
    private void drawMenu(Canvas canvas, int alpha, Paint paint) {
        paint.setAlpha(alpha);
        canvas.drawBitmap(this.background, 14.0f, 57.0f, paint);
        this.bulletPool.draw(canvas, paint);
        
        if (this.selected == 2) {
            // nextInt() % 2 can be -1, 0 or 1, so Math.abs keeps the index at 0 or 1. A new random
            // frame each draw makes the fire flicker.
            canvas.drawBitmap(this.fireFrames[Math.abs(GameView.random.nextInt() % 2)],
                    132.0f, 125.0f, paint);
        }
        else if (this.selected == 3) {
            canvas.drawBitmap(this.fireFrames[Math.abs(GameView.random.nextInt() % 2)],
                    132.0f, 77.0f, paint);
        }
        
        // Plane is centred on (240, 230), the same point enter and reset give
        // BulletState.playerX/playerY.
        canvas.drawBitmap(this.planeImages[this.selected],
                240 - this.planeImages[this.selected].getWidth() / 2,
                230 - this.planeImages[this.selected].getHeight() / 2, paint);
        
        canvas.drawBitmap(this.aboutButton, 0.0f, 0.0f, paint);
        canvas.drawBitmap(this.editButton, 0.0f, 60.0f, paint);
        canvas.drawBitmap(this.box1, 22.0f, 432.0f, paint);
        canvas.drawBitmap(this.box2, 175.0f, 432.0f, paint);
        canvas.drawBitmap(this.box3, 324.0f, 432.0f, paint);
        canvas.drawBitmap(this.box4, 98.0f, 569.0f, paint);
        canvas.drawBitmap(this.bottomBar, 0.0f, 732.0f, paint);
        
        if (this.playPressed) {
            canvas.drawBitmap(this.playButtonDown, 329.0f, 744.0f, paint);
        }
        else {
            canvas.drawBitmap(this.playButtonUp, 329.0f, 744.0f, paint);
        }
        
        if (this.returnPressed) {
            canvas.drawBitmap(this.returnButtonDown, 6.0f, 744.0f, paint);
        }
        else {
            canvas.drawBitmap(this.returnButtonUp, 6.0f, 744.0f, paint);
        }
        
        // The highlight frame is drawn only when the selected plane is unlocked; plane 0 always
        // gets one.
        switch (this.selected) {
            case 0: {
                canvas.drawBitmap(this.highlight1, 22.0f, 432.0f, paint);
                break;
            }
            case 1: {
                if (MenuView.unlocked[0]) {
                    canvas.drawBitmap(this.highlight2, 175.0f, 432.0f, paint);
                }
                break;
            }
            case 2: {
                if (MenuView.unlocked[1]) {
                    canvas.drawBitmap(this.highlight3, 324.0f, 432.0f, paint);
                }
                break;
            }
            case 3: {
                if (MenuView.unlocked[2]) {
                    canvas.drawBitmap(this.highlight4, 98.0f, 569.0f, paint);
                }
                break;
            }
        }
        
        // Each false flag puts lockIcon over its box, at the matching lockX and lockY entry.
        for (int i = 0; i < MenuView.unlocked.length; i++) {
            if (!MenuView.unlocked[i]) {
                canvas.drawBitmap(this.lockIcon, this.lockX[i], this.lockY[i], paint);
            }
        }
    }

    static {
        // All three flags start false when the class loads, so plane boxes 1 to 3 begin locked
        // until something sets them.
        MenuView.unlocked = new boolean[3];
    }
}
