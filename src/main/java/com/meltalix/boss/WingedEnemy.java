/*
 * Runs a winged enemy whose moveMode picks one of eight flight patterns. Modes 1 to 3 fly to a
 * stopping point, animate the wings, fire periodic three-shot fans and then dive off the bottom.
 * Modes 4 and 5 sweep diagonally and fire one volley, mode 6 falls without firing, and modes 7 and
 * 8 arc sideways while flapping. updateSprite advances x, y, phase, tick and timer; drawSprite
 * reads timer to pick the wing bitmaps; collide subtracts damage and calls updateScore at zero
 * health.
 */
package com.meltalix.boss;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.BulletBatch;
import com.meltalix.GameScene;
import com.meltalix.GameView;

public final class WingedEnemy
       extends BossSprite3
{
    int moveMode;
    int phase; // step of the current move mode
    int tick;
    int limit;
    int timer; // wing frame: below 3, 6, 9 picks the wing bitmaps
    /**
     * speed is set to 20 only for modes 7 and 8, the only modes that read it, where it is a
     * horizontal step that shrinks by 1 per update.
     */
    float speed;
    Bitmap[] frames;

    public WingedEnemy(Bitmap[] bmps, float x, float y, int border, int mode, int type)
    {
        moveMode = mode;
        frames = bmps;
        this.x = x;
        this.y = y;
        tick = 0;
        phase = 0;
        limit = border;
        timer = 12;
        this.type = type;
        // Health lies in [level*2, level*2 + 8); at level 4 that is 8 to just under 16.
        health = GameScene.level * 2 + GameView.random.nextFloat()*8;
        active = true;

        switch (moveMode)
        {
        default:
            break;
            
        case 7:
        case 8:
            speed = 20;
            break;
        }
    }

    @Override
    public final void drawSprite(Canvas canvas, Paint paint)
    {
        // With timer at 12 the last branch is drawn. As timer falls, 8 to 6 picks frames 21/26, 5
        // to 3 picks 22/27, and 2 or less picks 23/28. Each pair is a left piece drawn left of x
        // and a right piece starting at x+6; the two bitmaps drawn last go on top of them.
        if (timer < 3)
        {
            canvas.drawBitmap(frames[23], (x - 36 - 6) - GameScene.scrollX, y - 10, paint);
            canvas.drawBitmap(frames[28], (x + 6) - GameScene.scrollX, y - 10, paint);
        } else
        if (timer < 6)
        {
            canvas.drawBitmap(frames[22], (x - 51 - 6) - GameScene.scrollX, (y - 26) - 10, paint);
            canvas.drawBitmap(frames[27], (x + 6) - GameScene.scrollX, (y - 26) - 10, paint);
        } else
        if (timer < 9)
        {
            canvas.drawBitmap(frames[21], (x - 41 - 6) - GameScene.scrollX, (y - 48) - 10, paint);
            canvas.drawBitmap(frames[26], (x + 6) - GameScene.scrollX, (y - 48) - 10, paint);
        } else
        {
            canvas.drawBitmap(frames[20], (x - 34 - 6) - GameScene.scrollX, (y - 36) - 10, paint);
            canvas.drawBitmap(frames[25], (x + 6) - GameScene.scrollX, (y - 36) - 10, paint);
        }
        
        canvas.drawBitmap(frames[19], (x - 18) - GameScene.scrollX, y - 27, paint);
        canvas.drawBitmap(frames[24], x - GameScene.scrollX, y - 27, paint);
    }

    @Override
    public final void updateSprite(BulletBatch bullets)
    {
        switch(moveMode)
        {
        case 1:
        {
            switch(phase)
            {
            case 0:
                y += 20F;
                // Mode 1 tests with >=, so y stops exactly on limit without an extra step.
                if (y >= limit)
                {
                    y = limit;
                    phase = 1;
                    if(x < -50 || x > 530 || y < -50 || y > 850)
                    {
                        active = false;
                    }
                }
                break;
            // Phase values without a case here do nothing in this mode.
            default:
                              break;

            case 1:
                // From 12, timer reaches 0 after 12 updates, stepping the wing frames through
                // every branch before firing starts.
                timer--;
                if (timer <= 0)
                {
                    phase = 2;
                    tick = 0;
                }
                break;

            case 2:
                tick++;
                // tick restarts at 0 and is raised before the test, so fans aimed at 0 and ±20
                // fire at ticks 5, 55, …, 255, six in all, before tick 300 ends the phase.
                if (tick % 50 == 5)
                {
                    bullets.addAimedSprite(3, x, y, type/2 + 10, 0);
                    bullets.addAimedSprite(3, x, y, type/2 + 10, 20);
                    bullets.addAimedSprite(3, x, y, type/2 + 10, -20);
                }

                if (tick >= 300)
                {
                    phase = 3;
                }
                break;

            case 3:
                // Counting timer back up to 12 plays the wing frames in reverse before the dive in
                // phase 4.
                timer++;
                if (timer >= 12)
                {
                    phase = 4;
                    tick = 0;
                }
                break;

            case 4:
                y += 20F;
                break;
            }

            // Phase 4 adds 20 to y on every update, so this test is what ends the dive.
            if (y > 850)
            {
                active = false;
                return;
            }
        }
        break;

        case 2:
        {
            switch(phase)
            {
            case 0:
                // Modes 2 and 3 step 10 per update along x, half of mode 1's vertical step, then
                // go through the same wing, firing and dive phases.
                x += 10F;
                if (x > limit)
                {
                    x = limit;
                    phase = 1;
                    if(x < -50 || x > 530 || y < -50 || y > 850)
                    {
                        active = false;
                    }
                }
                break;
            default:
                              break;

            case 1:
                timer--;
                if (timer <= 0)
                {
                    phase = 2;
                    tick = 0;
                }
                break;

            case 2:
                tick++;
                if (tick % 50 == 5)
                {
                    bullets.addAimedSprite(3, x, y, type/2 + 10, 0);
                    bullets.addAimedSprite(3, x, y, type/2 + 10, 20);
                    bullets.addAimedSprite(3, x, y, type/2 + 10, -20);
                }

                if (tick >= 300)
                {
                    phase = 3;
                }
                break;

            case 3:
                timer++;
                if (timer >= 12)
                {
                    phase = 4;
                    tick = 0;
                }
                break;

            case 4:
                y += 20F;
                break;
            }

            // The dive in phase 4 ends when y passes 850; a y below -50 also deactivates the
            // enemy.
            if (y > 850 || y < -50)
            {
                active = false;
            }
        }
        break;

        case 3:
        {
            switch(phase)
            {
            case 0:
                x -= 10F;
                if (x < limit)
                {
                    x = limit;
                    phase = 1;
                    if(x < -50 || x > 530 || y < -50 || y > 850)
                    {
                        active = false;
                    }
                }
                break;
            default:
                              break;

            case 1:
                timer--;
                if (timer <= 0)
                {
                    phase = 2;
                    tick = 0;
                }
                break;

            case 2:
                tick++;
                if (tick % 50 == 5)
                {
                    bullets.addAimedSprite(3, x, y, type/2 + 10, 0);
                    bullets.addAimedSprite(3, x, y, type/2 + 10, 20);
                    bullets.addAimedSprite(3, x, y, type/2 + 10, -20);
                }

                if (tick >= 300)
                {
                    phase = 3;
                }
                break;

            case 3:
                timer++;
                if (timer >= 12)
                {
                    phase = 4;
                    tick = 0;
                }
                break;

            case 4:
                y += 20F;
                break;
            }

            if (y > 850 || y < -50)
            {
                active = false;
            }
        }
        break;

        case 4:
        {
            switch(phase)
            {
            case 0:
                x += 20F;
                // Mode 4 snaps to x=0 and sets timer to 0. This mode never changes timer again, so
                // drawSprite keeps the 23/28 pair for the rest of the flight.
                if (x >= 0)
                {
                    x = 0;
                    timer = 0;
                    phase = 1;
                    if(x < -50 || x > 530 || y < -50 || y > 850)
                    {
                        active = false;
                    }
                }
                break;
            default:
                              break;
            case 1:
                x += 15F;
                y += 6F;
                // Phase 0 never touches tick, so it is still 0 from the constructor and the volley
                // fires on the 18th diagonal step, at x = 18*15 = 270 and 108 below the entry y.
                tick++;
                if (tick == 18)
                {
                    bullets.addAimedSprite(5, x, y, type/2 + 10, 0);
                    bullets.addAimedSprite(5, x, y, type/2 + 10, 20);
                    bullets.addAimedSprite(5, x, y, type/2 + 10, -20);
                }

                if (x > 750 || y > 800)
                {
                    active = false;
                }
                break;
            }
        }
        break;

        case 5:
        {
            switch(phase)
            {
            case 0:
                x -= 20F;
                // Once x is 720 or less it is set to 480, not clamped to the test value. The
                // mirrored sweep then moves 15 left per step, so the volley at tick 18 happens at
                // x = 480 - 270 = 210.
                if (x <= 720)
                {
                    x = 480;
                    timer = 0;
                    phase = 1;
                    if(x < -50 || x > 530 || y < -50 || y > 850)
                    {
                        active = false;
                    }
                }
                break;
            default:
                              break;

            case 1:
                x -= 15F;
                y += 6F;
                tick++;
                if (tick == 18)
                {
                    bullets.addAimedSprite(5, x, y, type/2 + 10, 0);
                    bullets.addAimedSprite(5, x, y, type/2 + 10, 20);
                    bullets.addAimedSprite(5, x, y, type/2 + 10, -20);
                }

                if (x < 0 || y > 800)
                {
                    active = false;
                }
                break;
            }
        }
        break;

        case 6:
        {
            switch(phase)
            {
            case 0:
                // After y passes 0 the enemy keeps falling 20 per update. tick is counted but no
                // bullets are fired, and timer stays at 12.
                y += 20F;
                if (y > 0)
                {
                    phase = 1;
                    if(x < -50 || x > 530 || y < -50 || y > 850)
                    {
                        active = false;
                    }
                }
                break;

            default:
                              break;
            case 1:
                y += 20F;
                tick++;

                if (y > 800)
                {
                    active = false;
                }
                break;
            }
        }
        break;

        case 7:
        {
            // timer counts 11 down to 0, and at -1 it is reset to 12, so the wing frames loop with
            // a 13-update period.
            timer--;
            if (timer < 0)
            {
                timer = 12;
            }
            switch(phase)
            {
            case 0:
                x += 20F;
                if (x > 0)
                {
                    x = 0;
                    phase = 1;
                    if(x < -50 || x > 530 || y < -50 || y > 850)
                    {
                        active = false;
                    }
                }
                break;
            default:
                              break;

            case 1:
                y += 15F;
                // The step starts at 20 and drops by 1 each update. x rises to 210 after 20
                // updates (20+19+…+1) and returns to 0 after 41. Three updates later it is -66,
                // past -50, and the enemy is dropped; meanwhile y grows 15 per update.
                x += speed;
                speed -= 1;
                if (x < -50 || x > 770)
                {
                    active = false;
                }
                break;
            }
        }
        break;

        case 8:
        {
            timer--;
            if (timer < 0)
            {
                timer = 12;
            }
            switch(phase)
            {
            case 0:
                x -= 20F;
                // Mirrors mode 7: after x crosses below 720 it is placed at 480, moves left with
                // the same shrinking step to a turn at 270, then drifts right until x exceeds 770.
                if (x < 720)
                {
                    x = 480;
                    phase = 1;
                    if(x < -50 || x > 530 || y < -50 || y > 850)
                    {
                        active = false;
                    }
                }
                break;
            default:
                              break;
            case 1:
                y += 15F;
                x -= speed;
                speed -= 1;
                if (x < -50 || x > 770)
                {
                    active = false;
                }
                break;
            }
        }
        break;
        }
    }

    @Override
    public final void updateScore(GameScene gc)
    {
        super.updateScore(gc);
        gc.particleSystem.spawn(3, x, y, 0, 10);
        // Pickups number |type|*5 and the score adds scoreTable[2] plus |type|; type 3 gives 15
        // pickups and scoreTable[2] + 3 points.
        for(int i = 0;i < Math.abs(type)*5; i++)
        {
            gc.pickups.spawn(1, x, y);
        }
        // Clearing active makes collide ignore further hits, so a destroyed enemy pays out once
        // through collide.
        active = false;

        GameScene.score += GameScene.scoreTable[2]+ Math.abs(type) * 1.0f;
    }

    @Override
    public final boolean collide(float hitX, float hitY, float hurt, GameScene gc)
    {
        // The hit box is ±30 in x and ±40 in y around (x, y), whichever wing frame is drawn: a hit
        // at (x+29, y+39) counts, and one at (x, y+40) does not.
        if (active && Math.abs(x - hitX) < 30F && Math.abs(y - hitY) < 40F)
        {
            hitState = 2;
            health -= hurt;
            if (health <= 0)
            {
                updateScore(gc);
            }
            return true;
        } else
        {
            return false;
        }
    }
}
