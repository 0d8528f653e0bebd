/*
 * Drives a two-form boss through five integer states: 0 descends into place, 1 fires its first
 * form, 2 plays a 24-tick transition, 3 fires its second form, and 4 runs a 60-update death before
 * the sprite deactivates. updateSprite advances the current state and its tick each frame, and
 * drawSprite renders from that same state and tick. collide applies damage, and when health runs
 * out it calls updateScore, which performs each hand-off between states. Pattern progress is
 * shared through SpriteLayout's static step, enabled, mirrored and posX/posY fields, and health is
 * published to GameScene's static boss fields.
 */
package com.meltalix.boss;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.BulletBatch;
import com.meltalix.GameView;
import com.meltalix.GameScene;
import com.meltalix.sprite.SpriteLayout;

public final class BossSprite2 extends BossSprite3
{
    /**
     * Counts second-form updates for the extra barrage schedule in updateSprite; once it reaches
     * 400 it wraps to 0, together with spiralStep.
     */
    int attackTimer;
    /**
     * Advances by one per spiral shot pair, so each pair's angle arguments are 20 larger than the
     * last; it is reset only alongside attackTimer.
     */
    int spiralStep;
    /**
     * Selects which half of a two-part pattern runPattern plays for types 105, 113, 114, 212 and
     * 115; starts at 1.
     */
    private byte patternPhase = 1;
    Bitmap[] frames;
    /**
     * 0 descending, 1 first form, 2 transition, 3 second form, 4 dying; only updateSprite and
     * updateScore change it after construction.
     */
    int state;
    /**
     * Per-state frame counter; runPattern and updateScore reset it so each pattern phase and state
     * change starts again from 0.
     */
    int tick;
    int auxCounter;
    float auxValue;
    /**
     * One Paint is reused for every translucent draw in drawSprite, and it keeps the last alpha
     * set, so each use sets the alpha first.
     */
    Paint fadePaint;

    public BossSprite2(Bitmap[] frames, float x, float startY, int bossType)
    {
        this.frames = frames;
        this.baseX = x;
        this.x = x;
        this.y = startY;
        this.type = bossType;
        this.state = 0;
        this.tick = 0;
        this.auxCounter = 0;
        this.auxValue = 0.0F;
        // Health is derived from type, so type must already be assigned when this runs.
        initHealth();
        this.active = true;
        this.fadePaint = new Paint();
        // Publishes the starting health as both current and maximum; the int cast drops any
        // fraction.
        GameScene.bossHealth = GameScene.bossMaxHp = ((int) this.health);
        GameScene.bossPhase = 1;
        // mirrored starts false and becomes true only when the transition ends in updateSprite's
        // state 2.
        SpriteLayout.mirrored = false;
    }

    private void initHealth() {
        // Scales with the last two digits of the type: type 106 gives 6*200+300 = 1500, and type
        // 212 gives 12*200+300 = 2700, which the bonus below raises to 3000.
        this.health = this.type % 100 * 200.0F + 300.0F;
        if (this.type == 212) {
            this.health += 300.0F;
        }
    }

    private void runPattern(BulletBatch ps) {
        // Each branch passes tick to a SpriteLayout pattern and then reads SpriteLayout.enabled as
        // the signal that the pattern has reached its switch point. Resetting tick and
        // SpriteLayout.step there restarts the next run from its first step. Types not listed fire
        // no pattern at all.
        switch (this.type) {
        case 206:
            SpriteLayout.fireBurst(ps, this.tick, this.x, this.y);
            // When the burst clears enabled, enabled is set back to true with tick and step at 0,
            // so the same burst repeats indefinitely.
            if (!SpriteLayout.enabled) {
                this.tick = 0;
                SpriteLayout.step = 0;
                SpriteLayout.enabled = true;
            }
            break;
        case 104:
            SpriteLayout.fireBurst(ps, this.tick, this.x, this.y);
            if (!SpriteLayout.enabled) {
                this.tick = 0;
                SpriteLayout.step = 0;
                SpriteLayout.enabled = true;
            }
            break;
        case 105:
        case 113:
            // Alternates: the charge runs until it sets enabled, then drawSetB runs until it
            // clears enabled, then play returns to the charge.
            if (this.patternPhase == 1) {
                SpriteLayout.fireCharge(ps, this.tick, this.x, this.y);
                if (SpriteLayout.enabled) {
                    this.patternPhase = 2;
                    this.tick = 0;
                }
            } else {
                SpriteLayout.drawSetB(ps, this.tick, this.x, this.y, (byte) 4);
                if (!SpriteLayout.enabled) {
                    this.patternPhase = 1;
                    this.tick = 0;
                    SpriteLayout.step = 0;
                }
            }
            break;
        case 106:
            SpriteLayout.fireRing(ps, this.tick, this.x, this.y);
            // Inverse of the burst case: here enabled turning true marks the end of a ring, and it
            // is cleared again so the ring repeats.
            if (SpriteLayout.enabled) {
                this.tick = 0;
                SpriteLayout.step = 0;
                SpriteLayout.enabled = false;
            }
            break;
        case 114:
        case 212:
            // Same two-phase alternation with drawSetB first and the ring second; phase 1 ends
            // when enabled goes false and phase 2 ends when it goes true.
            if (this.patternPhase == 1) {
                SpriteLayout.drawSetB(ps, this.tick, this.x, this.y, (byte) 4);
                if (!SpriteLayout.enabled) {
                    this.patternPhase = 2;
                    this.tick = 0;
                    SpriteLayout.step = 0;
                }
            } else {
                SpriteLayout.fireRing(ps, this.tick, this.x, this.y);
                if (SpriteLayout.enabled) {
                    this.patternPhase = 1;
                    this.tick = 0;
                    SpriteLayout.step = 0;
                }
            }
            break;
        case 115:
            // Alternates drawSetF and drawSetH, following the same enabled rules as types 114 and
            // 212.
            if (this.patternPhase == 1) {
                SpriteLayout.drawSetF(ps, this.tick, this.x, this.y,
                        (byte) 4);
                if (!SpriteLayout.enabled) {
                    this.patternPhase = 2;
                    this.tick = 0;
                    SpriteLayout.step = 0;
                }
            } else {
                SpriteLayout.drawSetH(ps, this.tick, this.x, this.y,
                        (byte) 4);
                if (SpriteLayout.enabled) {
                    this.patternPhase = 1;
                    this.tick = 0;
                    SpriteLayout.step = 0;
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public final void drawSprite(Canvas canvas, Paint paint) {
        // while dying the sprite blinks: hidden on two of every four ticks
        if ((this.state != 4) || (this.tick % 4 >= 2)) {
            // Frame 0 is drawn at (x-98, y-141) in every state. Frame 1 sits at x-182 and frame 2
            // at x+80, both at y-69, while frames 3 to 9 share the anchor (x-194, y-81).
            switch (this.state) {
            case 0:
            case 1:
                canvas.drawBitmap(this.frames[0], this.x - 98.0F, this.y - 141.0F, paint);
                break;
            case 2:
                canvas.drawBitmap(this.frames[0], this.x - 98.0F, this.y - 141.0F, paint);
                // Keyframed transition: each else-if covers a tick range up to 24, the last tick
                // updateSprite reaches in state 2, layering frames 3 to 9 over the body. Frames 1
                // and 2 flicker in at alpha 180 or 100 on ticks 6-7, 12-13, 15-16 and 17, then
                // stay opaque from tick 18 on.
                if (this.tick < 3) {
                    canvas.drawBitmap(this.frames[4], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[5], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[6], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[7], this.x - 194.0F, this.y - 81.0F, paint);
                } else if (this.tick < 6) {
                    canvas.drawBitmap(this.frames[7], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[9], this.x - 194.0F, this.y - 81.0F, paint);
                } else if (this.tick < 8) {
                    this.fadePaint.setAlpha(180);
                    canvas.drawBitmap(this.frames[1], this.x - 102.0F - 80.0F, this.y - 69.0F, this.fadePaint);
                    canvas.drawBitmap(this.frames[2], this.x + 80.0F, this.y - 69.0F, this.fadePaint);
                    canvas.drawBitmap(this.frames[7], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[9], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[4], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[5], this.x - 194.0F, this.y - 81.0F, paint);
                } else if (this.tick < 10) {
                    canvas.drawBitmap(this.frames[3], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[4], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[7], this.x - 194.0F, this.y - 81.0F, paint);
                } else if (this.tick < 12) {
                    canvas.drawBitmap(this.frames[3], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[4], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[7], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[5], this.x - 194.0F, this.y - 81.0F, paint);
                } else if (this.tick < 14) {
                    this.fadePaint.setAlpha(100);
                    canvas.drawBitmap(this.frames[1], this.x - 102.0F - 80.0F, this.y - 69.0F, this.fadePaint);
                    canvas.drawBitmap(this.frames[2], this.x + 80.0F, this.y - 69.0F, this.fadePaint);
                    canvas.drawBitmap(this.frames[3], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[4], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[5], this.x - 194.0F, this.y - 81.0F, paint);
                } else if (this.tick < 15) {
                    canvas.drawBitmap(this.frames[3], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[7], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[9], this.x - 194.0F, this.y - 81.0F, paint);
                } else if (this.tick < 17) {
                    this.fadePaint.setAlpha(100);
                    canvas.drawBitmap(this.frames[1], this.x - 102.0F - 80.0F, this.y - 69.0F, this.fadePaint);
                    canvas.drawBitmap(this.frames[2], this.x + 80.0F, this.y - 69.0F, this.fadePaint);
                    canvas.drawBitmap(this.frames[3], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[7], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[9], this.x - 194.0F, this.y - 81.0F, paint);
                } else if (this.tick < 18) {
                    this.fadePaint.setAlpha(180);
                    canvas.drawBitmap(this.frames[1], this.x - 102.0F - 80.0F, this.y - 69.0F, this.fadePaint);
                    canvas.drawBitmap(this.frames[2], this.x + 80.0F, this.y - 69.0F, this.fadePaint);
                    canvas.drawBitmap(this.frames[3], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[6], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[9], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[5], this.x - 194.0F, this.y - 81.0F, paint);
                } else if (this.tick < 19) {
                    canvas.drawBitmap(this.frames[1], this.x - 102.0F - 80.0F, this.y - 69.0F, paint);
                    canvas.drawBitmap(this.frames[2], this.x + 80.0F, this.y - 69.0F, paint);
                    canvas.drawBitmap(this.frames[3], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[7], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[9], this.x - 194.0F, this.y - 81.0F, paint);
                } else if (this.tick < 20) {
                    canvas.drawBitmap(this.frames[1], this.x - 102.0F - 80.0F, this.y - 69.0F, paint);
                    canvas.drawBitmap(this.frames[2], this.x + 80.0F, this.y - 69.0F, paint);
                    canvas.drawBitmap(this.frames[3], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[9], this.x - 194.0F, this.y - 81.0F, paint);
                } else if (this.tick < 21) {
                    canvas.drawBitmap(this.frames[1], this.x - 102.0F - 80.0F, this.y - 69.0F, paint);
                    canvas.drawBitmap(this.frames[2], this.x + 80.0F, this.y - 69.0F, paint);
                    canvas.drawBitmap(this.frames[4], this.x - 194.0F, this.y - 81.0F, paint);
                    canvas.drawBitmap(this.frames[7], this.x - 194.0F, this.y - 81.0F, paint);
                } else if (this.tick < 22) {
                    canvas.drawBitmap(this.frames[1], this.x - 102.0F - 80.0F, this.y - 69.0F, paint);
                    canvas.drawBitmap(this.frames[2], this.x + 80.0F, this.y - 69.0F, paint);
                    canvas.drawBitmap(this.frames[9], this.x - 194.0F, this.y - 81.0F, paint);
                } else if (this.tick < 23) {
                    canvas.drawBitmap(this.frames[1], this.x - 102.0F - 80.0F, this.y - 69.0F, paint);
                    canvas.drawBitmap(this.frames[2], this.x + 80.0F, this.y - 69.0F, paint);
                    canvas.drawBitmap(this.frames[7], this.x - 194.0F, this.y - 81.0F, paint);
                } else if (this.tick < 24) {
                    canvas.drawBitmap(this.frames[1], this.x - 102.0F - 80.0F, this.y - 69.0F, paint);
                    canvas.drawBitmap(this.frames[2], this.x + 80.0F, this.y - 69.0F, paint);
                    canvas.drawBitmap(this.frames[9], this.x - 194.0F, this.y - 81.0F, paint);
                } else if (this.tick == 24) {
                    canvas.drawBitmap(this.frames[1], this.x - 102.0F - 80.0F, this.y - 69.0F, paint);
                    canvas.drawBitmap(this.frames[2], this.x + 80.0F, this.y - 69.0F, paint);
                }
                break;
            case 3:
            case 4:
                canvas.drawBitmap(this.frames[0], this.x - 98.0F, this.y - 141.0F, paint);
                canvas.drawBitmap(this.frames[1], this.x - 102.0F - 80.0F, this.y - 69.0F,
                        paint);
                canvas.drawBitmap(this.frames[2], this.x + 80.0F, this.y - 69.0F, paint);
                // In state 3 only, frame 10 flashes three ticks on and three off (tick % 6 < 3).
                // frames[10] is read only for types ending in 06 or 12, and each of these uses its
                // own offset.
                if ((this.state == 3) && (this.tick % 6 < 3)) {
                    switch (this.type % 100) {
                    case 6:
                        canvas.drawBitmap(this.frames[10], this.x - 200.0F, this.y - 217.0F,
                                paint);
                        break;
                    case 12:
                        canvas.drawBitmap(this.frames[10], this.x - 98.0F, this.y - 140.0F,
                                paint);
                        break;
                    default:
                        break;
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public final void updateSprite(BulletBatch ps) {
        // x is recomputed from baseX on every update, so the boss follows the scene's horizontal
        // offset instead of keeping its own x.
        this.x = this.baseX - GameScene.sceneOffsetX;
        switch (this.state) {
        case 1:
            this.tick += 1;
            runPattern(ps);
            break;
        case 0:
            // Descends 10 per update and is clamped at 250. From startY 0 this takes 26 updates: y
            // reaches 260, is clamped to 250, and the state becomes 1.
            this.y += 10.0F;
            if (this.y > 250.0F) {
                this.y = 250.0F;
                this.state = 1;
            }
            break;
        case 3:
            this.tick += 1;
            runPattern(ps);
            // only these boss types add their own timed barrages
            if (this.type >= 100 && this.type != 108 && this.type != 212 && this.type != 117) {
                break;
            }
            // The emitters below read SpriteLayout.posX/posY after applyOffset is called with the
            // boss position. Anchor 7 is applied first and anchor 8 before each second shot, so
            // anchor 7 is re-applied at the start of every update.
            SpriteLayout.applyOffset(this.x, this.y, (byte) 4, (byte) 7);
            this.attackTimer += 1;
            // Timer values 30 to 40 inclusive give 11 updates, each firing four shots with angle
            // arguments 30, 10, -10 and -30 from each anchor, 88 shots in all.
            if (this.attackTimer >= 30 && this.attackTimer <= 40) {
                ps.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, 30.0F);
                ps.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, 10.0F);
                ps.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, -10.0F);
                ps.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, -30.0F);
                SpriteLayout.applyOffset(this.x, this.y, (byte) 4, (byte) 8);
                ps.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, 30.0F);
                ps.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, 10.0F);
                ps.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, -10.0F);
                ps.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, -30.0F);
                break;
            }
            // Fires on the first six ticks of each 20 (80-85, 100-105, 120-125, 140-145), giving
            // 24 updates of two shots each. The second shot uses x+40 and anchor 8's posY.
            if (this.attackTimer >= 80 && this.attackTimer < 160 && this.attackTimer % 20 < 6) {
                ps.addAngledSprite(7, SpriteLayout.posX, SpriteLayout.posY, 12.0F, 0.0F);
                SpriteLayout.applyOffset(this.x, this.y, (byte) 4, (byte) 8);
                ps.addAngledSprite(7, 40.0F + this.x, SpriteLayout.posY, 12.0F, 0.0F);
                break;
            }
            if (this.attackTimer >= 200 && this.attackTimer <= 380) {
                // Timer 200 to 380 fires only on even values, 91 pairs in all. Each pair uses
                // spiralStep*20 and that value plus 180, so the last pair passes 1800 and 1980.
                if (this.attackTimer % 2 == 0) {
                    ps.addAngledSprite(11, SpriteLayout.posX, SpriteLayout.posY, 10.0F, this.spiralStep * 20);
                    SpriteLayout.applyOffset(this.x, this.y, (byte) 4, (byte) 8);
                    ps.addAngledSprite(11, 112.0F + this.x, SpriteLayout.posY, 10.0F, this.spiralStep * 20 + 180);
                    this.spiralStep += 1;
                }
                break;
            }
            // Timer values 41-79, 160-199 and 381-399 fire nothing; at 400 the cycle restarts, so
            // each barrage cycle spans 400 updates.
            if (this.attackTimer >= 400) {
                this.attackTimer = 0;
                this.spiralStep = 0;
            }
            break;
        case 4:
            this.tick += 1;
            // Death lasts 60 updates. At tick 20 updateScore finishes the player, and at 60 the
            // sprite deactivates and awards scoreTable[6] plus 5 per type number (type 106 adds
            // 530).
            if (this.tick == 20) {
                updateScore(GameScene.instance);
            } else if (this.tick == 60) {
                this.active = false;
                GameScene.score += GameScene.scoreTable[6] + this.type * 5;
            }
            // nextInt() can be negative, so % 2 yields -1, 0 or 1 and roughly half of the updates
            // spawn a particle. The % 120 offsets range from -119 to 119 around the boss.
            if (GameView.random.nextInt() % 2 == 0) {
                GameScene.instance.particleSystem.spawn(1, this.x + GameView.random.nextInt() % 120, this.y + GameView.random.nextInt() % 120, 0, 10);
            }
            break;
        case 2:
            // tick runs 0 to 24 for the drawSprite keyframes. The update that finds 24 switches
            // state without resetting tick, so the second form's first runPattern call sees tick
            // 25.
            if (this.tick < 24) {
                this.tick += 1;
            } else {
                SpriteLayout.mirrored = true;
                this.state = 3;
            }
            break;
        default:
            break;
        }
        // bossHealth mirrors current health on every update. The int cast truncates any fraction
        // toward zero.
        GameScene.bossHealth = ((int) this.health);
    }

    @Override
    public final void updateScore(GameScene scene) {
        super.updateScore(scene);
        // Acts on the state that has just ended: collide calls this when health reaches zero in
        // state 1 or 3, and updateSprite calls it at tick 20 of state 4.
        switch (this.state) {
        case 1:
            // Refills health for the second form. bossMaxHp is not touched here; the constructor
            // already set it from the same formula.
            initHealth();
            this.tick = 0;
            this.state = 2;
            // The scene's enemyBullets are released together with its pickups at the form change
            // and again at the start of death.
            scene.enemyBullets.release(scene.pickups);
            GameScene.bossPhase = 2;
            break;
        case 3:
            this.tick = 0;
            this.state = 4;
            scene.enemyBullets.release(scene.pickups);
            break;
        case 4:
            // Reached only through updateSprite's tick-20 call, because collide never calls
            // updateScore in state 4.
            scene.player.onBossDefeated();
            break;
        default:
            break;
        }
    }

    @Override
    public final boolean collide(float x, float y, float damage, GameScene s) {
        // The hitbox extends 80 each way from the centre in states 0 and 1, and widens to 120
        // horizontally from state 2. For example, a shot 90 to the side misses in state 1 but hits
        // in state 3.
        if (this.state < 2) {
            if ((Math.abs(this.x - x) < 80.0F) && (Math.abs(this.y - y) < 80.0F)) {
                if (this.state == 1) {
                    this.health -= damage;
                    this.hitState = 2;
                    // Overshooting damage leaves health negative; in state 1, updateScore
                    // overwrites it with a full refill.
                    if (this.health <= 0.0F)
                        updateScore(s);
                }
                // Returns true on any overlap, so in states 0, 2 and 4 a shot still counts as a
                // hit even though the boss takes no damage.
                return true;
            }
        } else if ((Math.abs(this.x - x) < 120.0F)
                && (Math.abs(this.y - y) < 80.0F)) {
            // Damage is taken only in state 3 here, so the transition and death are immune to
            // damage.
            if (this.state == 3) {
                this.health -= damage;
                this.hitState = 2;
                if (this.health <= 0.0F)
                    updateScore(s);
            }
            return true;
        }

        return false;
    }
}
