/*
 * Models one collectible item moving in world coordinates. The constructor sets up per-kind
 * motion, update advances one tick and applies the pickup effect to GameScene fields, and draw
 * renders the item at screen x = world x - GameScene.scrollX. Kind 1 drifts randomly for 20 ticks,
 * then homes in on the player. Kinds 2-5 bounce inside 0-480 by 0-800 until the player comes near,
 * then home in. Setting alive to false is how a collected item reports itself.
 */
package com.meltalix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Enemy {
    /**
     * Added to GameScene.distance for each kind 1 pickup; shared by every instance.
     */
    public static float scale = 1;
    boolean alive;
    Bitmap[] frames;
    final int frameCount = 10;

    /**
     * 种类
     * 1 - adds to GameScene.distance when caught, frames 0-2
     * <p>
     * 2 - left lives +1, frames 3+4
     * 3 - right lives +1, frames 5+6
     * 4 - HP +1 (up to 5), frames 7+8
     * <p>
     * 5 - advances the stage, frames 9+10 (blinking)
     */
    int kind;
    /**
     * 0 while moving freely, 1 while homing in on the player.
     */
    int phase;

    int timer;

    int frameIndex;

    float x, y;
    float velX, velY;

    float angle;
    int alpha;
    int alphaStep;

    public Enemy(Bitmap[] frames, int kind, float x, float y) {
        this.frames = frames;
        this.kind = kind;
        this.x = x;
        this.y = y;
        switch (this.kind) {
            case 1:
                this.phase = 0;
                this.timer = 0;
                // A random start in 0-11 keeps kind 1 items from animating in step. Each velocity
                // component lies in [-2, 2).
                this.frameIndex = Math.abs(GameView.random.nextInt() % 12);
                this.velX = GameView.random.nextFloat() * 4 - 2;
                this.velY = GameView.random.nextFloat() * 4 - 2;
                break;

            case 2:
            case 3:
            case 4:
                this.phase = 0;
                this.timer = 0;
                // angle lies in [0, π), so velX = 10 sin(angle) starts non-negative while velY can
                // take either sign. Speed is 10 per tick.
                this.angle = GameView.random.nextFloat() * 3.1415f;
                this.velX = (float) (Math.sin(this.angle) * 10);
                this.velY = (float) (Math.cos(this.angle) * 10);
                // Converted to degrees for the rotation in draw. Kind 5 keeps radians, and its
                // drawing does not use angle.
                this.angle = this.angle * 180 / 3.1415f;
                break;

            case 5:
                this.phase = 0;
                this.timer = 0;
                this.angle = GameView.random.nextFloat() * 3.1415f;
                this.velX = (float) (Math.sin(this.angle) * 10);
                this.velY = (float) (Math.cos(this.angle) * 10);

                // 闪烁
                this.alpha = Math.abs(GameView.random.nextInt() % 255);
                this.alphaStep = Math.abs(GameView.random.nextInt() % 150) + 105;
                break;
        }
        this.alive = true;
    }

    final void update() {
        switch (this.kind) {
            case 1:
                // frameIndex cycles 0-11 and draw uses frameIndex / 4, so each of frames 0-2 shows
                // for four ticks.
                this.frameIndex++;
                if (this.frameIndex >= 12) {
                    this.frameIndex = 0;
                }

                switch (this.phase) {
                    case 0:     // 随机漂移 20 帧
                        this.timer++;
                        this.x += this.velX;
                        this.y += this.velY;
                        if (this.timer >= 20) {
                            this.timer = 0;
                            this.phase = 1;
                        }
                        break;

                    case 1:     // 飞向玩家
                        // BulletState.playerX is screen space, so scrollX is added to compare it with
                        // world x.
                        float dx = BulletState.playerX + GameScene.scrollX - this.x;
                        float dy = BulletState.playerY - this.y;
                        float dist = (float) Math.sqrt(dx * dx + dy * dy);
                        // Each step moves exactly 50 toward the player, and capture happens below
                        // 50, so the item never overshoots. Starting 120 away from a still player,
                        // it moves to 70, then 20, and is caught on the next tick.
                        if (dist < 50) {
                            System.out.println(scale);
                            GameScene.distance += scale;
                            // Sets the pending effect only when none is queued, so an earlier
                            // value is not overwritten.
                            if (GameScene.pendingEffect == 0) {
                                GameScene.pendingEffect = 2;
                            }

                            this.alive = false;
                            return;
                        }

                        this.velX = 50 * dx / dist;
                        this.velY = 50 * dy / dist;
                        this.x += this.velX;
                        this.y += this.velY;
                        break;
                }
                return;

            case 5:
                // 透明度在 0 到 255 之间往返
                this.alpha += this.alphaStep;
                if (this.alpha > 255) {
                    this.alpha = 255;
                    this.alphaStep = -Math.abs(this.alphaStep);
                } else if (this.alpha < 0) {
                    this.alpha = 0;
                    this.alphaStep = Math.abs(this.alphaStep);
                }
                // fall through: moves and is caught like kinds 2-4
            case 2:
            case 3:
            case 4:
                this.angle += 20;
                switch (this.phase) {
                    case 0:     // 运动规则
                        this.x += this.velX;
                        this.y += this.velY;
                        // The velocity sign is set, not negated, so an item past an edge keeps
                        // heading back instead of flipping every tick.
                        if (this.x < 0) {
                            this.velX = Math.abs(this.velX);
                        } else if (this.x > 480) {
                            this.velX = -Math.abs(this.velX);
                        }
                        if (this.y < 0) {
                            this.velY = Math.abs(this.velY);
                        } else if (this.y > 800) {
                            this.velY = -Math.abs(this.velY);
                        }
                        // The proximity test is a 150-pixel square on both axes, not a circle.
                        if (Math.abs(BulletState.playerX + GameScene.scrollX - this.x) < 150 && Math.abs(BulletState.playerY - this.y) < 150) {
                            this.phase = 1;
                        }
                        break;

                    case 1:     // 抓住
                        float dx = BulletState.playerX + GameScene.scrollX - this.x;
                        float dy = BulletState.playerY - this.y;
                        float dist = (float) Math.sqrt(dx * dx + dy * dy);
                        if (dist < 30) {
                            switch (this.kind) {
                                case 2:
                                    GameScene.leftLives++;
                                    break;
                                case 3:
                                    GameScene.rightLives++;
                                    break;
                                case 4:
                                    // HP stops at 5, but a pickup at 5 still plays the sound and
                                    // removes the item.
                                    if (GameScene.hpCount < 5) {
                                        GameScene.hpCount++;
                                    }
                                    break;
                                case 5:
                                    GameScene.advanceStage();
                                    break;
                            }
                            GameView.playSoundEvent(6);



                            this.alive = false;
                            SoundPlayer.stopPickupEffect();
                            SoundPlayer.startPickupEffect();
                            return;
                        }

                        this.velX = 30 * dx / dist;
                        this.velY = 30 * dy / dist;
                        this.x += this.velX;
                        this.y += this.velY;
                        break;
                }
                break;
        }
    }

    final void draw(Canvas buf, Paint paint) {
        switch (this.kind) {
            case 1:
                // The sprite's top-left sits 32 pixels up and left of the item's screen position.
                buf.drawBitmap(frames[this.frameIndex / 4], this.x - GameScene.scrollX - 32, this.y - 32, paint);
                break;

            case 2:
            case 3:

            case 4:
                // 底图加旋转的外圈
                buf.drawBitmap(frames[this.kind * 2 - 1], this.x - GameScene.scrollX - 55.5f, this.y - 39, paint);
                BitmapUtils.drawRotatedIfVisible(buf, frames[this.kind * 2], this.x - GameScene.scrollX, this.y, this.angle, 55.5f, 39, paint);
                break;

            case 5:     // 闪烁
                buf.drawBitmap(frames[9], this.x - GameScene.scrollX - 55.5f, this.y - 39, paint);
                paint.setAlpha(this.alpha);
                buf.drawBitmap(frames[10], this.x - GameScene.scrollX - 55.5f, this.y - 39, paint);
                // Paint is shared with the caller, so its alpha goes back to fully opaque.
                paint.setAlpha(255);
                break;
        }
    }
}
