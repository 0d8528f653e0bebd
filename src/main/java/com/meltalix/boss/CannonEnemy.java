/*
 * Runs a gun enemy that moves in a straight line to a stopping coordinate, then fires groups of
 * three volleys on a fixed cycle until it leaves the play area or is destroyed. Each updateSprite
 * call advances the state kept in moveMode, phase and tick, and drawSprite draws two bitmaps at
 * the current position minus the shared scroll. When collide drives health to zero it calls
 * updateScore, which spawns effects and pickups, adds score and clears active so that later hits
 * are ignored.
 */
package com.meltalix.boss;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.BulletBatch;
import com.meltalix.GameScene;
import com.meltalix.GameView;

public final class CannonEnemy
       extends BossSprite3
{
    /**
     * moveMode picks the entry path: 1 moves down along y, 2 moves right and 3 moves left along x;
     * any other value leaves the enemy where it was spawned.
     */
    int moveMode;
    int tick;
    int phase; // 0: moving in, 1: firing
    /**
     * limit is the stopping coordinate on the axis the moveMode travels: y for mode 1, x for modes
     * 2 and 3.
     */
    int limit;
    int timer;
    float speed;
    Bitmap[] frames;

    public CannonEnemy(Bitmap[] bmps, float x, float y, int border, int mode, int type)
    {
        moveMode = mode;
        frames = bmps;
        this.x = x;
        this.y = y;
        tick = 0;
        phase = 0;
        limit = border;
        timer = 8;
        this.type = type;
        // nextFloat returns a value in [0, 1), so health lies in [level*4, level*4 + 8); at level
        // 3 that is 12 to just under 20.
        health = GameScene.level * 4 + GameView.random.nextFloat()*8;
        speed = 15F;
        tick = 0;
        active = true;
    }

    @Override
    public final void drawSprite(Canvas canvas, Paint paint)
    {
        // The first bitmap is drawn 64 pixels left of x and the second starts at x, both with
        // their top at y-64; subtracting scrollX turns world x into screen x. frames must hold at
        // least 31 entries.
        canvas.drawBitmap(frames[29], (x - 64) - GameScene.scrollX, y - 64, paint);
        canvas.drawBitmap(frames[30], x - GameScene.scrollX, y - 64, paint);
    }

    @Override
    public final void updateSprite(BulletBatch bullets)
    {
        switch(moveMode)
        {
        case 1:
            switch(phase)
            {
            case 0:
                // The test is strictly greater, so a y that lands exactly on limit takes one more
                // step before being pulled back. Example: from -100 with limit 100, y is 100 after
                // 10 updates, becomes 120 on the 11th and is clamped to 100.
                y += 20F;
                if (y > limit)
                {
                    y = limit;
                    phase = 1;
                    tick = 0;
                    // After the clamp, a stop point outside x -50..530 or y -50..850 deactivates
                    // the enemy instead of letting it fire.
                    if(x < -50 || x > 530 || y < -50 || y > 850)
                    {
                        active = false;
                    }
                }
                break;

            case 1:
                tick++;

                // tick restarts at 0 on arrival and is raised before this line, so bursts fire on
                // ticks 5, 6 and 7, then 55, 56 and 57, and so on; the other 47 updates of each
                // cycle fire nothing.
                int st = tick % 50;

                if(st == 5) {
                    // type/2 is integer division that truncates toward zero: type 5 gives 14 here
                    // and type -3 gives 11. The three volleys use +12, +13 and +14, and each
                    // volley's last arguments are symmetric about 0.
                    bullets.addAimedSprite(6, x, y, type/2 + 12, 30F);
                    bullets.addAimedSprite(6, x, y, type/2 + 12, -30F);
                    bullets.addAimedSprite(3, x, y, type/2 + 12, 10F);
                    bullets.addAimedSprite(3, x, y, type/2 + 12, 0);
                    bullets.addAimedSprite(3, x, y, type/2 + 12, -10F);
                }

                // 6 发射另一个弹形
                if(st == 6) {
                    bullets.addAimedSprite(6, x, y, type/2 + 13, 30F);
                    bullets.addAimedSprite(6, x, y, type/2 + 13, -30F);
                    bullets.addAimedSprite(3, x, y, type/2 + 13, 15F);
                    bullets.addAimedSprite(3, x, y, type/2 + 13, 5F);
                    bullets.addAimedSprite(3, x, y, type/2 + 13, -5F);
                    bullets.addAimedSprite(3, x, y, type/2 + 13, -15F);
                }

                if(st == 7) {
                    bullets.addAimedSprite(6, x, y, type/2 + 14, 30F);
                    bullets.addAimedSprite(6, x, y, type/2 + 14, -30F);
                    bullets.addAimedSprite(3, x, y, type/2 + 14, 10F);
                    bullets.addAimedSprite(3, x, y, type/2 + 14, 0);
                    bullets.addAimedSprite(3, x, y, type/2 + 14, -10F);
                }

            // Phase 1 has no break and runs on into this label, which only breaks.
            case 2:

                break;
            }

            // Mode 1 never changes x, so this test only catches an enemy spawned outside -50..770.
            if (x < -50 || x > 770)
            {
                active = false;
            }
            break;

        case 2:
            switch(phase)
            {

            case 0:
                x += 20F;
                //limit是目标x坐标
                //currentX大于limit时，到达阻止位
                if (x > limit)
                {
                    x = limit;
                    phase = 1;
                    tick = 0;
                    if(x < -50 || x > 530 || y < -50 || y > 850)
                    {
                        active = false;
                    }
                }
                break;

            case 1:
                tick++;


                int st = tick % 50;

                if(st == 5) {
                    // Mode 2 spreads wider than modes 1 and 3: five shots at ±14, ±7 and 0 in the
                    // first volley and four at ±10 and ±3 in the second, each volley adding the
                    // ±30 pair.
                    bullets.addAimedSprite(6, x, y, type/2 + 12, 30F);
                    bullets.addAimedSprite(6, x, y, type/2 + 12, -30F);
                    // 开始扇形射击
                    bullets.addAimedSprite(3, x, y, type/2 + 12, 14F);
                    bullets.addAimedSprite(3, x, y, type/2 + 12, 7F);
                    bullets.addAimedSprite(3, x, y, type/2 + 12, 0);
                    bullets.addAimedSprite(3, x, y, type/2 + 12, -7F);
                    bullets.addAimedSprite(3, x, y, type/2 + 12, -14F);
                }

                // 6 发射另一个弹形
                if(st == 6) {
                    bullets.addAimedSprite(6, x, y, type/2 + 13, 30F);
                    bullets.addAimedSprite(6, x, y, type/2 + 13, -30F);
                    bullets.addAimedSprite(3, x, y, type/2 + 13, 10F);
                    bullets.addAimedSprite(3, x, y, type/2 + 13, 3F);
                    bullets.addAimedSprite(3, x, y, type/2 + 13, -3F);
                    bullets.addAimedSprite(3, x, y, type/2 + 13, -10F);

                }

                if(st == 7) {
                    bullets.addAimedSprite(6, x, y, type/2 + 14, 30F);
                    bullets.addAimedSprite(6, x, y, type/2 + 14, -30F);
                    bullets.addAimedSprite(3, x, y, type/2 + 14, 14F);
                    bullets.addAimedSprite(3, x, y, type/2 + 14, 7F);
                    bullets.addAimedSprite(3, x, y, type/2 + 14, 0);
                    bullets.addAimedSprite(3, x, y, type/2 + 14, -7F);
                    bullets.addAimedSprite(3, x, y, type/2 + 14, -14F);

                }
            case 2:
                break;
            }

            // Modes 2 and 3 move along x, so here only y is tested against -50..850.
            if (y > 850 || y < -50)
            {
                active = false;
            }
            break;

        case 3:
            switch(phase)
            {
            case 0:
                x -= 20F;
                if (x < limit)
                {
                    x = limit;
                    phase = 1;
                    tick = 0;
                    if(x < -50 || x > 530 || y < -50 || y > 850)
                    {
                        active = false;
                    }
                }
                break;

            case 1:
                tick++;

                int st = tick % 50;

                if(st == 5) {
                    bullets.addAimedSprite(6, x, y, type/2 + 12, 30F);
                    bullets.addAimedSprite(6, x, y, type/2 + 12, -30F);
                    bullets.addAimedSprite(3, x, y, type/2 + 12, 10F);
                    bullets.addAimedSprite(3, x, y, type/2 + 12, 0);
                    bullets.addAimedSprite(3, x, y, type/2 + 12, -10F);
                }

                // 6 发射另一个弹形
                if(st == 6) {
                    bullets.addAimedSprite(6, x, y, type/2 + 13, 30F);
                    bullets.addAimedSprite(6, x, y, type/2 + 13, -30F);
                    bullets.addAimedSprite(3, x, y, type/2 + 13, 15F);
                    bullets.addAimedSprite(3, x, y, type/2 + 13, 5F);
                    bullets.addAimedSprite(3, x, y, type/2 + 13, -5F);
                    bullets.addAimedSprite(3, x, y, type/2 + 13, -15F);
                }

                if(st == 7) {
                    bullets.addAimedSprite(6, x, y, type/2 + 14, 30F);
                    bullets.addAimedSprite(6, x, y, type/2 + 14, -30F);
                    bullets.addAimedSprite(3, x, y, type/2 + 14, 10F);
                    bullets.addAimedSprite(3, x, y, type/2 + 14, 0);
                    bullets.addAimedSprite(3, x, y, type/2 + 14, -10F);
                }
            case 2:
                break;
            }

            if (y > 850 || y < -50)
            {
                active = false;
            }
            break;
        }
    }

    @Override
    public final void updateScore(GameScene gc)
    {
        super.updateScore(gc);
        gc.particleSystem.spawn(3, x, y, 0, 10);
        // Pickups number |type|*5: type -2 gives 10 and type 0 gives none. The score adds
        // scoreTable[3] plus |type|.
        for(int i = 0;i < Math.abs(type)*5; i++)
        {
            gc.pickups.spawn(1, x, y);
        }
        // Clearing active makes collide reject every later hit, so this reward is paid once
        // through collide.
        active = false;

        GameScene.score += GameScene.scoreTable[3]+ Math.abs(type) * 1.0f;
    }

    @Override
    public final boolean collide(float hitX, float hitY, float hurt, GameScene gc)
    {
        // The hit box is 60 wide and 80 tall, centred on (x, y): a hit at (x+29, y-39) counts, and
        // one at (x+30, y) does not.
        if (active && Math.abs(x - hitX) < 30F && Math.abs(y - hitY) < 40F)
        {
            hitState = 2;
            health -= hurt;
            // Health can go below zero. Any value at or below zero starts the reward, and the
            // killing hit still returns true.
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
