/*
 * Runs a two-phase boss that drops in, fires bullet patterns, unfolds when its first health bar is
 * emptied, fires harder, and then blinks out. A state field drives everything: 0 descends, 1
 * fires, 2 plays the unfold, 3 fires with extra volleys, and 4 is the death sequence. updateSprite
 * advances the state each frame, and drawSprite picks the closed or opened pose from it. collide
 * drains health and calls updateScore at zero, which moves the state on. Pattern progress lives in
 * static SpriteLayout fields (enabled, step, mirrored, posX, posY), and the health bar in static
 * GameScene fields.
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

public final class BossSpriteA extends BossSprite3 {
    /**
     * Selects which set of an alternating pair firePattern plays: 1 for the first set, 2 for the
     * second. It starts at 1 and is read only by the alternating types.
     */
    private byte patternPhase;
    /**
     * lowerOffset, armLift and armAngle start at Java's default 0 and grow only in state 2, ending
     * at 48, 30 and 40. drawSprite reads them for the opened pose in states 2 to 4.
     */
    float lowerOffset;
    float armLift;
    /**
     * Counts the paired shots fired in the 20-to-99 window of the extra volley cycle. It is capped
     * at 10 and cleared when frameTimer wraps at 210.
     */
    int circleCount;
    /**
     * Frame counter for the state-3 extra volley cycle. It runs only for the types that fire those
     * volleys and is never zeroed along with timer.
     */
    int frameTimer;
    int disappearTimer;
    /**
     * Counts frames spent in the current step. firePattern passes it to SpriteLayout and zeroes it
     * whenever a set ends, and updateScore zeroes it on each state change. In state 4 it times the
     * death sequence and the blinking.
     */
    int timer;
    int state;
    /**
     * Part images read at indexes 0 to 7 by drawSprite, so the array needs at least eight entries.
     */
    Bitmap[] bitmaps;
    float armAngle;

    /**
     * Starts in state 0 at pattern phase 1 and fills health from the type. That health is
     * published as both the current and the maximum boss health, with phase 1 shown. mirrored is
     * cleared here and set again only when the unfold ends.
     */
    public BossSpriteA(Bitmap[] bitmaps, float x, float y, int type) {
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
     * Sets health to 300 plus 200 per unit of type % 100, with 300 more for type 211. For example,
     * type 107 gets 300 + 7*200 = 1700, and type 211 gets 300 + 11*200 + 300 = 2800. The second
     * call at the end of phase 1 yields the same value, so the bossMaxHp set in the constructor
     * still matches.
     */
    private void resetHealth() {
        this.health = 300.0F + 200.0F*(type % 100);
        if(type == 211){
            health += 300.0F;
        }
    }

    /**
     * Advances the type's pattern by one frame, passing the current timer and position to a
     * SpriteLayout set. Single-set types replay their set: when enabled reads false after the call
     * (true for 106), timer and step go back to 0 and enabled is flipped back. Types without a
     * case here fire nothing from this method.
     */
    private void firePattern(BulletBatch bulletBatch) {
        switch(this.type){
            case 107: {
                SpriteLayout.drawSetO(bulletBatch, this.timer, this.x, this.y);
                if(SpriteLayout.enabled) break;
                this.timer = 0;
                SpriteLayout.step = 0;
                SpriteLayout.enabled = true;
                break;
            }
            case 106: {
                SpriteLayout.drawSetH(bulletBatch, this.timer, this.x, this.y, (byte)5);
                if(!SpriteLayout.enabled) break;
                this.timer = 0;
                SpriteLayout.step = 0;
                SpriteLayout.enabled = false;
                break;
            }
            case 105: {
                SpriteLayout.drawSetB(bulletBatch, this.timer, this.x, this.y, (byte)5);
                if(SpriteLayout.enabled) break;
                this.timer = 0;
                SpriteLayout.step = 0;
                SpriteLayout.enabled = true;
                break;
            }
            case 116:
            case 205: {
                // Phase 1 plays the first set until enabled reads false, then switches to phase 2
                // with timer and step zeroed. Phase 2 plays the second set until enabled reads
                // true, then hands back to phase 1 the same way.
                if(this.patternPhase == 1) {
                    SpriteLayout.drawSetO(bulletBatch, this.timer, this.x, this.y);
                    if(!SpriteLayout.enabled) {
                        this.patternPhase = 2;
                        this.timer = 0;
                        SpriteLayout.step = 0;
                    }
                } else {
                    SpriteLayout.drawSetD(bulletBatch, this.timer, this.x, this.y, (byte)5);
                    if(SpriteLayout.enabled) {
                        this.timer = 0;
                        SpriteLayout.step = 0;
                        this.patternPhase = 1;
                    }
                }
                break;
            }
            case 115: {
                // Same alternation, with sets N and H.
                if(this.patternPhase == 1) {
                    SpriteLayout.drawSetN(bulletBatch, this.timer, this.x, this.y, (byte)5);
                    if(!SpriteLayout.enabled) {
                        this.patternPhase = 2;
                        this.timer = 0;
                        SpriteLayout.step = 0;
                    }
                } else {
                    SpriteLayout.drawSetH(bulletBatch, this.timer, this.x, this.y, (byte) 5);
                    if(SpriteLayout.enabled) {
                        this.patternPhase = 1;
                        this.timer = 0;
                        SpriteLayout.step = 0;
                    }
                }
                break;
            }
            case 211:
            case 114: {
                // Same alternation, with sets B and H.
                if(this.patternPhase == 1) {
                    SpriteLayout.drawSetB(bulletBatch, this.timer, this.x, this.y, (byte)5);
                    if(!SpriteLayout.enabled) {
                        this.patternPhase = 2;
                        this.timer = 0;
                        SpriteLayout.step = 0;
                    }
                } else {
                    SpriteLayout.drawSetH(bulletBatch, this.timer, this.x, this.y, (byte)5);
                    if(SpriteLayout.enabled) {
                        this.patternPhase = 1;
                        this.timer = 0;
                        SpriteLayout.step = 0;
                    }
                }
            }
        }
    }

    /**
     * In state 4 the boss is drawn only on frames where timer % 4 is 2 or 3, so it shows two
     * frames and hides two. States 0 and 1 draw the closed pose. States 2 to 4 draw the opened
     * pose, which animates while state 2 grows the offsets.
     */
    @Override
    public final void drawSprite(Canvas canvas, Paint paint) {
        // While dying the sprite blinks
        if(this.state != 4 || this.timer % 4 >= 2) {
            switch(this.state) {
                case 1: {
                }
                case 0: {
                    // bitmaps[0] is drawn plain at x - 59 and mirrored through drawFlipped at x +
                    // 35.
                    canvas.drawBitmap(this.bitmaps[0], this.x - 24.0F - 35.0F, this.y - 18.0F, paint);
                    BitmapUtils.drawFlipped(canvas, this.bitmaps[0], this.x + 35.0F, this.y - 18.0F, paint);
                    canvas.drawBitmap(this.bitmaps[1], this.x - 73.0F, this.y - 83.0F, paint);
                    canvas.drawBitmap(this.bitmaps[2], this.x - 52.0F - 70.0F, this.y - 96.0F + 60.0F, paint);
                    canvas.drawBitmap(this.bitmaps[3], this.x - 52.0F + 70.0F, this.y - 96.0F + 60.0F, paint);
                    canvas.drawBitmap(this.bitmaps[4], this.x - 18.0F, this.y + 24.0F, paint);
                    canvas.drawBitmap(this.bitmaps[5], this.x - 47.0F, this.y + 24.0F, paint);
                    // bitmaps[6] is drawn at x - 39 and x + 3, each with a fresh random vertical
                    // jitter of 0 to 6 px every frame.
                    canvas.drawBitmap(this.bitmaps[6], this.x - 18.0F - 21.0F, this.y - 75.0F - 55.0F + GameView.random.nextFloat() * 6.0F, paint);
                    canvas.drawBitmap(this.bitmaps[6], this.x - 18.0F + 21.0F, this.y - 75.0F - 55.0F + GameView.random.nextFloat() * 6.0F, paint);
                    break;
                }
                case 2: {
                }
                case 3: {
                }
                case 4: {
                    // Parts slide down by 1.6, 1.7 and 1.0 times lowerOffset. At its final 48,
                    // that moves them 76.8, 81.6 and 48 px.
                    canvas.drawBitmap(this.bitmaps[0], this.x - 24.0F - 35.0F, this.y - 18.0F + this.lowerOffset*1.6F, paint);
                    BitmapUtils.drawFlipped(canvas, this.bitmaps[0], this.x + 35.0F, this.y - 18.0F + this.lowerOffset*1.6F, paint);
                    canvas.drawBitmap(this.bitmaps[1], this.x - 73.0F, this.y - 83.0F, paint);
                    // Each arm is drawn as three copies rotated about pivot (52, 96) by 3, 2 and 1
                    // times armAngle, plus one unrotated copy. The left arm uses negated angles.
                    // At armAngle 40 the copies sit at 120, 80 and 40.
                    BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[2], this.x - 70.0F, this.y + 60.0F - this.armLift, 3.0F*-this.armAngle, 52.0F, 96.0F, paint);
                    BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[2], this.x - 70.0F, this.y + 60.0F - this.armLift, 2.0F*-this.armAngle, 52.0F, 96.0F, paint);
                    BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[2], this.x - 70.0F, this.y + 60.0F - this.armLift, -this.armAngle, 52.0F, 96.0F, paint);
                    canvas.drawBitmap(this.bitmaps[2], this.x - 52.0F - 70.0F, this.y - 96.0F + 60.0F - this.armLift, paint);
                    BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[3], this.x + 70.0F, this.y + 60.0F - this.armLift, 3.0F*this.armAngle, 52.0F, 96.0F, paint);
                    BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[3], this.x + 70.0F, this.y + 60.0F - this.armLift, 2.0F*this.armAngle, 52.0F, 96.0F, paint);
                    BitmapUtils.drawRotatedIfVisible(canvas, this.bitmaps[3], this.x + 70.0F, this.y + 60.0F - this.armLift, this.armAngle, 52.0F, 96.0F, paint);
                    canvas.drawBitmap(this.bitmaps[3], this.x - 52.0F + 70.0F, this.y - 96.0F + 60.0F - this.armLift, paint);
                    canvas.drawBitmap(this.bitmaps[4], this.x - 18.0F, this.y + 24.0F + this.lowerOffset*1.7F, paint);
                    canvas.drawBitmap(this.bitmaps[5], this.x - 47.0F, this.y + 24.0F + this.lowerOffset, paint);
                    // bitmaps[7] takes the place of bitmaps[6] in this pose, with the same jitter.
                    canvas.drawBitmap(this.bitmaps[7], this.x - 18.0F - 21.0F, this.y - 75.0F - 55.0F + GameView.random.nextFloat() * 6.0F, paint);
                    canvas.drawBitmap(this.bitmaps[7], this.x - 18.0F + 21.0F, this.y - 75.0F - 55.0F + GameView.random.nextFloat() * 6.0F, paint);
                }
            }
        }
    }

    /**
     * Runs once per frame. It recomputes x from baseX minus the scene scroll so the boss moves
     * with the scene, runs the current state, and then copies health to the boss bar.
     */
    @Override
    public final void updateSprite(BulletBatch bulletBatch) {
        this.x = this.baseX - GameScene.sceneOffsetX;
        switch(this.state) {
            // Descends 10 px per frame and is clamped to y = 250 on the first frame it passes that
            // line, then starts firing.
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
            // Runs the unfold steps one after another. lowerOffset reaches 48 in 12 frames, then
            // armLift reaches 30 in 10, then armAngle reaches 40 in 8. One more frame sets
            // mirrored and enters state 3, for 31 frames in all. collide subtracts no health in
            // this state.
            case 2: {
                if(this.lowerOffset < 48.0F) {
                    this.lowerOffset += 4.0F;
                } else if(this.armLift < 30.0F) {
                    this.armLift += 3.0F;
                } else if(this.armAngle < 40.0F) {
                    this.armAngle += 5.0F;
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
                if(this.type >= 100 && this.type != 107 && this.type != 116 && this.type != 211) {
                    break;
                }
                // Anchor 7's position is set first because the first shot of each pair reads posX
                // and posY from it.
                SpriteLayout.applyOffset(this.x, this.y, ((byte)5), ((byte)7));
                ++this.frameTimer;
                // On every fifth frame from 20 to 99, while fewer than 10 pairs are out, a kind 6
                // bullet at speed 12 leaves each anchor. Pair n uses angles -20n and 20n, so ten
                // pairs on frames 20 to 65 sweep 0 to 180 each way.
                if(this.frameTimer >= 20 && this.frameTimer < 100) {
                    if(this.frameTimer % 5 == 0 && this.circleCount < 10) {
                        bulletBatch.addAngledSprite(6, SpriteLayout.posX,
                                SpriteLayout.posY, 12.0F, -this.circleCount*20);
                        SpriteLayout.applyOffset(this.x, this.y, ((byte)5), ((byte)8));
                        bulletBatch.addAngledSprite(6, SpriteLayout.posX,
                                SpriteLayout.posY, 12.0F, this.circleCount*20);
                        ++this.circleCount;
                        if(this.frameTimer == 99) {
                            this.circleCount = 0;
                        }
                        break;
                    }
                } else if(this.frameTimer >= 170 && this.frameTimer <= 200) {
                    if(this.timer%5 != 0) break;
                    for(int shot = 0; shot < 18; ++shot) {
                        SpriteLayout.applyOffset(this.x, this.y, ((byte)5), ((byte)7));
                        bulletBatch.addAngledSprite(3, SpriteLayout.posX,
                                SpriteLayout.posY, 10.0F, shot*-20);
                        SpriteLayout.applyOffset(this.x, this.y, ((byte)5), ((byte)8));
                        bulletBatch.addAngledSprite(3, SpriteLayout.posX,
                                SpriteLayout.posY, 10.0F, shot*20);
                    }
                } else if(this.frameTimer >= 210) {
                    this.circleCount = 0;
                    this.frameTimer = 0;
                }
            }
                break;
            // At timer 20, updateScore runs in state 4 and reports the defeat to the player. At 60
            // the boss goes inactive and pays scoreTable[6] plus 5 per type unit, so type 107 adds
            // 535 on top of the table entry.
            case 4: {
                ++this.timer;
                if(this.timer == 20) {
                    this.updateScore(GameScene.instance);
                } else if(this.timer == 60) {
                    this.active = false;
                    GameScene.score += GameScene.scoreTable[6] + this.type*5;
                }
                // nextInt() % 2 is -1, 0 or 1, so a particle appears on about half the frames,
                // offset by up to 119 px either way.
                if(GameView.random.nextInt() % 2 != 0) break;
                GameScene.instance.particleSystem.spawn(1, this.x + GameView.random.nextInt() % 120, this.y + GameView.random.nextInt() % 120, 0, 10);
            }
        }

        GameScene.bossHealth = ((int)this.health);
    }

    /**
     * Runs the shared reward step first, then ends the current phase. From state 1 it refills
     * health, zeroes timer, starts the unfold, calls enemyBullets.release with scene.pickups and
     * shows phase 2. From state 3 it zeroes timer, releases the bullets the same way and starts
     * dying. In state 4 it calls player.onBossDefeated. The reward step runs on each call while
     * active, so a full fight counts three kills.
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
     * or its move to state 4, keeps later hits from ending the same phase again.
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
