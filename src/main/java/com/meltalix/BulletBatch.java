/*
 * Keeps a pool of moving sprites that the add methods fill, draw paints and release empties. Each
 * add turns a speed and a direction in degrees into an x/y velocity and appends one Sprite. The
 * direction is either given or aimed at the tracked position plus the scene offset. Every Sprite
 * receives the same bitmaps array.
 */
package com.meltalix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.sprite.Sprite;

/**
 * Holds up to 500 sprites packed at indexes 0 to count-1; draw and release rely on that
 * packing.
 */
public final class BulletBatch {
    int count;
    Bitmap[] bitmaps = new Bitmap[24];
    GameScene game;
    Sprite[] sprites;

    public BulletBatch(GameScene gameScene) {
        this.game = gameScene;
        this.sprites = new Sprite[500];
    }

    /**
     * Appends at index count; once all 500 slots are live, the request is dropped with no signal
     * to the caller.
     */
    private void addSprite(int type, float x, float y, float vx, float vy, float angle) {
        if (this.count < this.sprites.length) {
            this.sprites[this.count] = new Sprite(type, this.bitmaps, x, y, vx, vy, angle);
            this.count++;
        }
    }

    public final void clear() {
        if (this.sprites != null) {
            for (int i = 0; i < this.sprites.length; i++) {
                this.sprites[i] = null;
            }
        }
        this.count = 0;
    }

    public final void addAngledSprite(int type, float x, float y, float speed, float angle) {
        // 3.1415 approximates pi. Velocity is (-speed*sin, speed*cos): angle 0 gives (0, speed),
        // and speed 4 at 90 degrees gives about (-4, 0).
        float radians = (3.1415f * angle) / 180.0f;
        addSprite(type, x, y, (float) (-speed * Math.sin(radians)), (float) (speed * Math.cos(radians)), angle);
    }

    public final void draw(Canvas canvas, Paint paint) {
        for (int i = 0; i < this.count; i++) {
            this.sprites[i].draw(canvas, paint);
        }
    }

    public final void release(ParticleSpawner particleSpawner) {
        // Each pass emits one particle at slot 0 and moves the last live sprite into that slot.
        // With 3 sprites, particles come from the sprites first at 0, 2, then 1.
        while (this.count > 0) {
            particleSpawner.spawn(1, this.sprites[0].x, this.sprites[0].y);
            this.sprites[0] = this.sprites[this.count - 1];
            this.sprites[this.count - 1] = null;
            this.count--;
        }
    }

    // Spawns a sprite aimed toward the tracked position, rotated by angleOffset degrees.
    public final void addAimedSprite(int type, float x, float y, float speed, float angleOffset) {
        // Feeding atan2 with (x - targetX, targetY - y) makes the shared velocity formula point at
        // the target: from (100, 0) to a target at (100, 200), the angle is 0 and the velocity is
        // (0, speed).
        float angle = angleOffset + (float) Math.atan2(x - (BulletState.playerX + GameScene.sceneOffsetX), BulletState.playerY - y) * 180.0f / 3.1415f;
        float radians = (3.1415f * angle) / 180.0f;
        addSprite(type, x, y, (float) (-speed * Math.sin(radians)), (float) (speed * Math.cos(radians)), angle);
    }

    // The bosses' aimed fans: angleOffset degrees off the line to the tracked position.
    public final void addSprite(int type, float x, float y, float speed, float angleOffset) {
        addAimedSprite(type, x, y, speed, angleOffset);
    }
}
