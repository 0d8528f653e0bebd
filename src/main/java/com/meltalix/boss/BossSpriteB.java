/*
 * Runs a two-phase boss that drops to y = 250, fires, unfolds when its first health bar empties,
 * fires again with extra volleys, and then blinks out. A state field from 0 to 4 drives the flow:
 * 0 descends, 1 fires, 2 unfolds, 3 fires with extras, 4 dies. During the unfold the body lowers,
 * the lower arms open and the wings swing while two parts drop. The extra volleys follow a
 * 180-frame cycle. collide drains health and calls updateScore to move the state on, while
 * updateSprite and drawSprite read the state each frame. Static SpriteLayout and GameScene fields
 * carry pattern progress and the health bar.
 */
package com.meltalix.boss;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.BitmapUtils;
import com.meltalix.BulletBatch;
import com.meltalix.GameView;
import com.meltalix.GameScene;
import com.meltalix.sprite.SpriteLayout;

public final class BossSpriteB extends BossSprite3 {
    private byte patternPhase;
    /**
     * lowerOffset, armAngle, wingAngle and partDrop start at 0 and grow only in state 2, ending at
     * 56, 16, 90 and 9. drawSprite reads them for the opened pose.
     */
    float lowerOffset;
    float partDrop;
    float wingAngle;
    /**
     * Frame counter of the 180-frame extra volley cycle in state 3.
     */
    int circleCount;
    /**
     * Counts frames spent so far in the 90-to-150 window and is used to rotate each fan. It is
     * cleared together with circleCount at 180.
     */
    int volleyIndex;
    /**
     * Counts frames in the current step. It is zeroed when a pattern set ends or the state
     * changes, and it times the blinking and the death sequence in state 4.
     */
    int timer;
    int state;
    /**
     * Part images. Indexes 0 to 8 and 10 are drawn for every type, and index 11 only for types
     * whose type % 100 is 3 or 9.
     */
    Bitmap[] bitmaps;
    int disappearTimer;
    float armAngle;

    /**
     * Starts in state 0 at pattern phase 1, with health from the type published as both current
     * and maximum. Phase 1 is shown and mirrored is cleared until the unfold ends.
     */
    public BossSpriteB(Bitmap[] bitmaps, float x, float y, int type) {
        this.patternPhase = 1;
        this.bitmaps = bitmaps;
        this.baseX = x;
        this.x = x;
        this.y = y;
        this.type = type;
        this.state = 0;
        this.timer = 0;
        this.disappearTimer = 0;
        this.armAngle = 0.0F;
        this.resetHealth();
        this.active = true;
        GameScene.bossHealth = GameScene.bossMaxHp = ((int) this.health);
        GameScene.bossPhase = 1;
        SpriteLayout.mirrored = false;
    }

    /**
     * Sets health to 300 + 200 * (type % 100), plus 300 for type 209. So type 203 gets 900 and
     * type 209 gets 300 + 1800 + 300 = 2400. The second call at the end of phase 1 gives the same
     * value, matching the bossMaxHp set at construction.
     */
    private void resetHealth() {
        this.health = 300.0F + 200.0F*(type % 100);
        if(type == 209){
            health += 300.0F;
        }
    }

    /**
     * Feeds the timer and position to a SpriteLayout set each frame, passing anchor 6 to the sets
     * that take one. Single-set types restart their set by zeroing timer and step and flipping
     * enabled back. Types 108 and 106 do this when enabled reads true, and 107 when it reads
     * false.
     */
    private void firePattern(BulletBatch bulletBatch) {
        switch(this.type){
            case 108: {
                SpriteLayout.drawSetK(bulletBatch, this.timer, this.x, this.y);
                if(!SpriteLayout.enabled) break;
                this.timer = 0;
                SpriteLayout.step = 0;
                SpriteLayout.enabled = false;
                break;
            }
            case 107: {
                SpriteLayout.drawSetJ(bulletBatch, this.timer, this.x, this.y, (byte)6);
                if(SpriteLayout.enabled) break;
                this.timer = 0;
                SpriteLayout.step = 0;
                SpriteLayout.enabled = true;
                break;
            }
            case 106: {
                SpriteLayout.drawSetH(bulletBatch, this.timer, this.x, this.y, (byte)6);
                if(!SpriteLayout.enabled) break;
                this.timer = 0;
                SpriteLayout.step = 0;
                SpriteLayout.enabled = false;
                break;
            }
            case 117: {
                if(this.patternPhase == 1) {
                    SpriteLayout.drawSetD(bulletBatch, this.timer, this.x, this.y, (byte)6);
                    if(!SpriteLayout.enabled) break;
                    this.patternPhase = 2;
                    this.timer = 0;
                    SpriteLayout.step = 0;
                } else {
                    SpriteLayout.drawSetI(bulletBatch, this.timer, this.x, this.y);
                    if(SpriteLayout.enabled) break;
                    this.patternPhase = 1;
                    this.timer = 0;
                    SpriteLayout.step = 0;
                }
                break;
            }
            case 116:
            case 209: {
                // Types 116, 209, 115 and 203 all alternate sets J and H. J runs until enabled
                // reads false, then H runs until enabled reads true.
                if(this.patternPhase == 1) {
                    SpriteLayout.drawSetJ(bulletBatch, this.timer, this.x, this.y, (byte)6);
                    if(!SpriteLayout.enabled) {
                        this.patternPhase = 2;
                        this.timer = 0;
                        SpriteLayout.step = 0;
                    }
                } else {
                    SpriteLayout.drawSetH(bulletBatch, this.timer, this.x, this.y, (byte)6);
                    if(SpriteLayout.enabled) {
                        this.patternPhase = 1;
                        this.timer = 0;
                        SpriteLayout.step = 0;
                    }
                }
                break;
            }
            case 115:
            case 203: {
                if(this.patternPhase == 1) {
                    SpriteLayout.drawSetJ(bulletBatch, this.timer, this.x, this.y, (byte)6);
                    if(!SpriteLayout.enabled) {
                        this.patternPhase = 2;
                        this.timer = 0;
                        SpriteLayout.step = 0;
                    }
                } else {
                    SpriteLayout.drawSetH(bulletBatch, this.timer, this.x, this.y, (byte)6);
                    if(SpriteLayout.enabled) {
                        this.patternPhase = 1;
                        this.timer = 0;
                        SpriteLayout.step = 0;
                    }
                }
                break;
            }
        }

    }

    /**
     * In state 4 only frames with timer % 4 of 2 or 3 are drawn. The closed pose in states 0 and 1
     * already passes armAngle to the rotated parts. armAngle is still 0 there, so they sit
     * unrotated.
     */
    @Override
    public final void drawSprite(Canvas canvas, Paint paint) {
        // While dying the sprite blinks
        if(this.state != 4 || this.timer % 4 >= 2) {
            switch(this.state) {
                case 1: {
                }
                case 0: {
                    canvas.drawBitmap(this.bitmaps[0], this.x - 86.0F, this.y - 70.0F + 28.0F, paint);
                    BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[2], this.x - 45.0F, this.y - 30.0F, this.armAngle, 50.0F, 100.0F, paint);
                    BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[1], 45.0F + this.x, this.y - 30.0F, this.armAngle, 0.0F, 100.0F, paint);
                    BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[3], this.x - 30.0F, 20.0F + this.y, this.armAngle, 0.0F, 90.0F, paint);
                    BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[4], this.x + 30.0F, 20.0F + this.y, this.armAngle, 24.0F, 90.0F, paint);
                    canvas.drawBitmap(this.bitmaps[5], this.x - 59.0F, this.y - 37.0F + 28.0F, paint);
                    canvas.drawBitmap(this.bitmaps[6], this.x - 70.0F, this.y - 55.0F, paint);
                    canvas.drawBitmap(this.bitmaps[7], this.x - 26.0F, this.y - 30.0F + 44.0F, paint);
                    // bitmaps[8] is drawn twice at 1.5 scale, at x - 34 and x - 2, each with its
                    // own random vertical jitter of 0 to 6 px.
                    BitmapUtils.drawScaledRotated(canvas, this.bitmaps[8], this.x - 12.0F - 22.0F, this.y - 24.0F - 100.0F + GameView.random.nextFloat()*6.0F, 0.0F, 0.0F, 1.5F, 1.5F, paint);
                    BitmapUtils.drawScaledRotated(canvas, this.bitmaps[8], 10.0F + (this.x - 12.0F), this.y - 24.0F - 100.0F + GameView.random.nextFloat()*6.0F, 0.0F, 0.0F, 1.5F, 1.5F, paint);
                    break;
                }
                case 2: {
                }
                case 3: {
                }
                case 4: {
                    // In the opened pose the body part moves down by 1.6 times lowerOffset, which
                    // is 89.6 px at 56. The lower arms rise by 0.8 times it (44.8 px) and turn by
                    // ±armAngle, and the wings turn by ±wingAngle.
                    canvas.drawBitmap(this.bitmaps[0], this.x - 86.0F, this.y - 70.0F + 28.0F + this.lowerOffset*1.6F, paint);
                    BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[2], this.x - 37.0F, this.y - 34.0F, -this.wingAngle, 50.0F, 100.0F, paint);
                    BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[1], 37.0F + this.x, this.y - 34.0F, this.wingAngle, 0.0F, 100.0F, paint);
                    BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[3], this.x - 30.0F, this.y + 20.0F - this.lowerOffset*0.8F, -this.armAngle, 0.0F, 90.0F, paint);
                    BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[4], this.x + 30.0F, this.y + 20.0F - this.lowerOffset*0.8F, this.armAngle, 24.0F, 90.0F, paint);
                    // partDrop ends at 9, so bitmaps[5] ends 32.4 px lower and bitmaps[7] ends 63
                    // px lower.
                    canvas.drawBitmap(this.bitmaps[5], this.x - 59.0F, this.y - 37.0F + 28.0F + this.partDrop*3.6F, paint);
                    canvas.drawBitmap(this.bitmaps[6], this.x - 70.0F, this.y - 55.0F, paint);
                    canvas.drawBitmap(this.bitmaps[7], this.x - 27.0F, this.y - 30.0F + 44.0F + this.partDrop*7.0F, paint);
                    // Fully opened: draw the shaking extra parts
                    if(this.armAngle == 16.0F) {
                        // armAngle climbs 0, 2, …, 16 in exact float steps, so the equality holds
                        // once that step of the unfold is done. Each of the four bitmaps[10]
                        // copies is pushed along the sine and cosine of its angle by a fresh
                        // random 0 to 6. The upper pair, 34 px out, uses armAngle, and the lower
                        // pair, 53 px out, uses three times it.
                        float shake = GameView.random.nextFloat()*6.0F;
                        BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[10], this.x - 34.0F - ((float)Math.sin(this.armAngle))*shake,
                                this.y - 91.0F - ((float)Math.cos(this.armAngle))*shake,
                                -this.armAngle, 18.0F, 75.0F, paint);
                        float shakeRight = GameView.random.nextFloat()*6.0F;
                        BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[10], this.x + 34.0F + ((float)Math.sin(this.armAngle))*shakeRight,
                                this.y - 91.0F - ((float)Math.cos(this.armAngle))*shakeRight,
                                this.armAngle, 18.0F, 75.0F, paint);
                        float shakeLower = GameView.random.nextFloat()*6.0F;
                        BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[10], this.x - 53.0F - ((float)Math.sin(this.armAngle*3.0F))*shakeLower,
                                this.y - 34.0F - ((float)Math.cos(this.armAngle*3.0F))*shakeLower,
                                -this.armAngle*3.0F, 18.0F, 75.0F, paint);
                        shakeRight = GameView.random.nextFloat()*6.0F;
                        BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[10], this.x + 53.0F + ((float)Math.sin(this.armAngle*3.0F))*shakeRight,
                                this.y - 34.0F - ((float)Math.cos(this.armAngle*3.0F))*shakeRight,
                                this.armAngle*3.0F, 18.0F, 75.0F, paint);
                    }

                    // In state 3, bitmaps[11] flashes three frames on and three off. Its placement
                    // depends on type % 100: 9 draws it at (x - 150, y - 196) and 3 at (x - 135, y
                    // - 26). Other types draw nothing here.
                    if(this.state == 3 && this.timer%6 < 3) {
                        switch(this.type%100) {
                            case 9: {
                                canvas.drawBitmap(this.bitmaps[11], this.x - 150.0F, this.y - 196.0F, paint);
                                break;
                            }
                            case 3: {
                                canvas.drawBitmap(this.bitmaps[11], this.x - 135.0F, this.y - 26.0F, paint);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Runs once per frame. It follows the scene scroll through baseX, runs the current state, and
     * then publishes health.
     */
    @Override
    public final void updateSprite(BulletBatch bulletBatch) {
        this.x = this.baseX - GameScene.sceneOffsetX;
        switch(this.state) {
            // Drops 10 px a frame and is clamped at y = 250 on the first frame past it, then
            // starts firing.
            case 0: {
                this.y += 10.0F;
                if(this.y > 250.0F) {
                    this.y = 250.0F;
                    this.state = 1;
                }
            }
            break;
            case 1: {
                ++this.timer;
                this.firePattern(bulletBatch);
            }
                break;
            // Runs the unfold steps one after another. lowerOffset reaches 56 in 14 frames, then
            // armAngle reaches 16 in 8. wingAngle then reaches 90 in 9 frames while partDrop
            // counts to 9. One more frame sets mirrored and enters state 3, for 32 frames in all.
            case 2: {
                if(this.lowerOffset < 56.0F) {
                    this.lowerOffset += 4.0F;
                } else if(this.armAngle < 16.0F) {
                    this.armAngle += 2.0F;
                } else if(this.wingAngle < 90.0F) {
                    this.wingAngle += 10.0F;
                    this.partDrop += 1.0F;
                } else {
                    SpriteLayout.mirrored = true;
                    this.state = 3;
                }
            }
            break;
            case 3: {
                ++this.timer;
                this.firePattern(bulletBatch);
                // Only some boss types fire the extra volleys
                if(this.type >= 100 && this.type != 105 && this.type != 114 && this.type != 209) {
                    break;
                }

                SpriteLayout.applyOffset(this.x, this.y, ((byte)6), ((byte)7));

                // circleCount runs a 180-frame cycle: rings at 30 to 40, single rings at 60 and
                // 64, and skewed fans at 90 to 150. Nothing else fires until the reset at 180.
                ++this.circleCount;

                // On frames 30, 33, 36 and 39, each of anchors 7 and 8 fires 18 kind 4 bullets at
                // speed 10. The angles run from 0 to 340 in steps of 20, and both rings use the
                // same angles.
                if(this.circleCount >= 30 && this.circleCount <= 40){
                    if(this.circleCount % 3 == 0) {
                        int shot = 0;
                        while(shot < 18) {
                            SpriteLayout.applyOffset(this.x, this.y, ((byte)6), ((byte)7));
                            bulletBatch.addAngledSprite(4, SpriteLayout.posX,
                                    SpriteLayout.posY, 10.0F, shot*20);
                            SpriteLayout.applyOffset(this.x, this.y, ((byte)6), ((byte)8));
                            bulletBatch.addAngledSprite(4, SpriteLayout.posX,
                                    SpriteLayout.posY, 10.0F, shot*20);
                            ++shot;
                        }
                    }
                }else if(this.circleCount != 60 && this.circleCount != 64){
                    // On every third frame from 90 to 150, 21 volleys in all, 9 kind 9 bullets
                    // fire at speed 12. They are spaced 40 apart starting at 20 and shifted by -2
                    // per volleyIndex. volleyIndex rises on every frame of the window, not only on
                    // firing frames. So the fan at frame 90 starts at 20, the one at 93 starts at
                    // 14, and each volley turns by 6.
                    if(this.circleCount >= 90 && this.circleCount <= 150){
                        if(this.circleCount % 3 == 0){
                            for(int shot = 0; shot < 9; ++shot) {
                                SpriteLayout.applyOffset(this.x, this.y, ((byte)6), ((byte)9));
                                bulletBatch.addAngledSprite(9, SpriteLayout.posX, SpriteLayout.posY, 12.0F, 20 - shot*40 - this.volleyIndex*2 );
                            }
                        }

                        ++this.volleyIndex;
                    }else if(this.circleCount >= 180) {
                        this.circleCount = 0;
                        this.volleyIndex = 0;
                    }
                }else{
                    // Reached only on frames 60 and 64, firing one ring of 18 kind 4 bullets at
                    // speed 10 from anchor 9.
                    for(int shot = 0; shot < 18; ++shot) {
                        SpriteLayout.applyOffset(this.x, this.y, ((byte)6), ((byte)9));
                        bulletBatch.addAngledSprite(4, SpriteLayout.posX, SpriteLayout.posY, 10.0F, shot*20);
                    }
                }
            }
            break;
            // At timer 20, updateScore reports the defeat to the player. At 60 the boss goes
            // inactive and adds scoreTable[6] plus 5 per type unit, so type 209 adds 1045 on top
            // of the table entry.
            case 4: {
                ++this.timer;
                if(this.timer == 20) {
                    this.updateScore(GameScene.instance);
                } else if(this.timer == 60) {
                    this.active = false;
                    GameScene.score += GameScene.scoreTable[6] + this.type*5;
                }
                // A particle spawns only when nextInt() % 2 is 0, on about half the frames, within
                // 119 px of the centre either way.
                if(GameView.random.nextInt() % 2 != 0) break;
                GameScene.instance.particleSystem.spawn(1, this.x + GameView.random.nextInt() % 120, this.y + GameView.random.nextInt() % 120, 0, 10);
            }
        }

        // Publishes health for the boss bar every frame, truncated to int.
        GameScene.bossHealth = ((int)this.health);
    }

    /**
     * Runs the reward step first, then the phase change. State 1 refills health, zeroes timer,
     * starts the unfold, calls enemyBullets.release with scene.pickups and shows phase 2. State 3
     * zeroes timer, releases the bullets the same way and starts dying. State 4 calls
     * player.onBossDefeated. Each call while active counts another kill, three per full fight.
     */
    @Override
    public final void updateScore(GameScene scene) {
        super.updateScore(scene);
        switch(this.state) {
            case 1: {
                this.resetHealth();
                this.timer = 0;
                this.state = 2;
                scene.enemyBullets.release(scene.pickups);
                GameScene.bossPhase = 2;
            }
            break;
            case 3: {
                this.timer = 0;
                this.state = 4;
                scene.enemyBullets.release(scene.pickups);
            }
            break;
            case 4: {
                scene.player.onBossDefeated();
            }
        }
    }

    /**
     * Returns true for any point within 80 px each way before the unfold, or within 120 px across
     * and 80 px up or down from state 2 on, whatever the state. Only states 1 and 3 lose health
     * and set hitState to 2. A hit that brings health to 0 or below calls updateScore. Its refill,
     * or its switch to state 4, keeps later hits from calling it again in the same phase.
     */
    @Override
    public final boolean collide(float posX, float posY, float dmg, GameScene scene) {
        if(this.state < 2) {
            if(Math.abs(this.x - posX) < 80.0F && Math.abs(this.y - posY) < 80.0F) {
                switch(this.state) {
                    case 1: {
                        this.health -= dmg;
                        this.hitState = 2;
                        if(this.health <= 0.0F) {
                            this.updateScore(scene);
                        }
                    }
                }
            } else {
                return false;
            }
        } else if(Math.abs(this.x - posX) < 120.0F && Math.abs(this.y - posY) < 80.0F) {
            switch(this.state) {
                case 3: {
                    this.health -= dmg;
                    this.hitState = 2;
                    if(this.health <= 0.0F) {
                        this.updateScore(scene);
                    }
                }
            }
        } else {
            return false;
        }

        return true;
    }
}
