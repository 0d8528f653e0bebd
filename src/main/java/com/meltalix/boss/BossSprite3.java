/*
 * Defines the common shape of a boss: subclasses supply drawing, a per-frame update that may add
 * bullets to a BulletBatch, and a hit test that takes damage. updateScore holds the shared reward
 * step that subclasses run first when a phase is won. While the boss is active it counts a kill
 * and adds one to GameScene.elapsedTime. At totals of 500, 1000 and 2000 it unlocks achievements
 * 10, 11 and 12, showing each tip once.
 */
package com.meltalix.boss;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.Achievements;
import com.meltalix.BulletBatch;
import com.meltalix.GameScene;

public abstract class BossSprite3 {
    public boolean active;
    public float baseX;
    public float health;
    public int hitState;
    public static int disappearTimer2 = 0;
    public static int disappearTimer3 = 0;
    public int type;
    public float x;
    public float y;

    public abstract void drawSprite(Canvas canvas, Paint paint);

    public abstract void updateSprite(BulletBatch bullets);

    public void updateScore(GameScene scene) {
        if(this.active) {
            ++Distance.killCount;
            GameScene.elapsedTime += 1.0F;

            if(!Achievements.unlocked[10] && GameScene.elapsedTime >= 500.0F) {
                Achievements.unlocked[10] = true;
                scene.game.tipScreen.show(20, 240.0F, 60.0F, 20);
            }

            if(!Achievements.unlocked[11] && GameScene.elapsedTime >= 1000.0F) {
                Achievements.unlocked[11] = true;
                scene.game.tipScreen.show(21, 240.0F, 60.0F, 20);
            }

            if(!Achievements.unlocked[12] && GameScene.elapsedTime >= 2000.0F) {
                Achievements.unlocked[12] = true;
                scene.game.tipScreen.show(22, 240.0F, 60.0F, 20);
            }

            // Types -1 to -4 drop pickup kind type + 6, so -1 drops kind 5 and -4 drops kind 2.
            // Other types drop nothing.
            switch(this.type) {
                case -1:
                case -2:
                case -3:
                case -4: {
                    scene.pickups.spawn(this.type + 6, this.x, this.y);
                }
            }
        }
    }

    public abstract boolean collide(float hitX, float hitY, float damage, GameScene scene);
}
