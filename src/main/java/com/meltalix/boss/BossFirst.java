/*
 * Runs a two-stage boss as a state machine that updateSprite advances once per tick. State 0
 * slides it down into place, state 1 fires its first-stage pattern, and state 2 spreads its side
 * parts apart. State 3 fires the second-stage pattern, and state 4 blinks and sheds particles
 * until the boss is marked inactive. collide deals damage only in states 1 and 3 and calls
 * updateScore when health runs out, which moves state 1 to 2 with a health refill and state 3 to
 * 4. Attack patterns depend on type and share static progress fields in SpriteLayout, and
 * GameScene statics carry health, phase and score.
 */
package com.meltalix.boss;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.BitmapUtils;
import com.meltalix.BulletBatch;
import com.meltalix.GameScene;
import com.meltalix.GameView;
import com.meltalix.sprite.SpriteLayout;

public final class BossFirst extends BossSprite3 {
   /**
    * Starts in state 0, which moves y down from the given value until it reaches 260, where stage
    * one begins.
    */
   public BossFirst(Bitmap[] sprites, float baseX, float y, int type) {
      this.sprites = sprites;
      this.baseX = baseX;
      this.x = this.baseX;
      this.y = y;
      this.type = type;
      this.state = 0;
      this.stateTicks = 0;
      this.cycles = 0;
      this.initHp();
      this.active = true;
      // bossMaxHp is set only here, and the stage-two refill uses the same formula. bossHealth
      // follows current health every tick in updateSprite.
      GameScene.bossHealth = GameScene.bossMaxHp = (int)this.health;
      GameScene.bossPhase = 1;
      SpriteLayout.mirrored = false;
   }

   /**
    * Health grows with the last two digits of type: type 102 gives 2*200+300 = 700, and type 208
    * gets 300 more, 8*200+300+300 = 1400. updateScore calls this again on entering stage two, so
    * both stages start with the same health.
    */
   private void initHp() {
      this.health = this.type % 100 * 200 + 300;
      if(this.type == 208) {
         this.health += 300.0F;
      }

   }

   /**
    * Runs one tick of the type's bullet pattern, with stateTicks as the pattern clock; types not
    * listed fire nothing from here. Each branch checks SpriteLayout.enabled after the call and,
    * when it holds the value that ends that branch, zeroes stateTicks and SpriteLayout.step so the
    * next cycle starts from its first step.
    */
   private void attack(BulletBatch bullets) {
      switch(this.type) {
      case 102:
         SpriteLayout.drawSetD(bullets, this.stateTicks, this.x, this.y, (byte)2);
         // D-pattern types end a cycle when enabled reads true, and clear it again for the next
         // cycle.
         if(SpriteLayout.enabled) {
            this.stateTicks = 0;
            SpriteLayout.step = 0;
            SpriteLayout.enabled = false;
         }
         break;
      case 103:
         SpriteLayout.drawSetD(bullets, this.stateTicks, this.x, this.y, (byte)2);
         if(SpriteLayout.enabled) {
            this.stateTicks = 0;
            SpriteLayout.step = 0;
            SpriteLayout.enabled = false;
         }
         break;
      case 104:
         SpriteLayout.drawSetF(bullets, this.stateTicks, this.x, this.y, (byte)2);
         // The F pattern ends on the opposite value, so the flag is set back to true here.
         if(!SpriteLayout.enabled) {
            this.stateTicks = 0;
            SpriteLayout.step = 0;
            SpriteLayout.enabled = true;
         }
         break;
      case 111:
      case 113:
         // Alternates two patterns through phase: D runs until enabled turns true, then B runs
         // until it turns false.
         if(this.phase == 1) {
            SpriteLayout.drawSetD(bullets, this.stateTicks, this.x, this.y, (byte)2);
            if(SpriteLayout.enabled) {
               this.phase = 2;
               this.stateTicks = 0;
               SpriteLayout.step = 0;
            }
         } else {
            SpriteLayout.drawSetB(bullets, this.stateTicks, this.x, this.y, (byte)2);
            if(!SpriteLayout.enabled) {
               this.phase = 1;
               this.stateTicks = 0;
            }
         }
         break;
      case 112:
      case 208:
         // Same alternation as above, with F as the second pattern.
         if(this.phase == 1) {
            SpriteLayout.drawSetD(bullets, this.stateTicks, this.x, this.y, (byte)2);
            if(SpriteLayout.enabled) {
               this.phase = 2;
               this.stateTicks = 0;
               SpriteLayout.step = 0;
            }
         } else {
            SpriteLayout.drawSetF(bullets, this.stateTicks, this.x, this.y, (byte)2);
            if(!SpriteLayout.enabled) {
               this.phase = 1;
               this.stateTicks = 0;
               SpriteLayout.step = 0;
            }
         }
         break;
      case 202:
         SpriteLayout.drawSetD(bullets, this.stateTicks, this.x, this.y, (byte)2);
         if(SpriteLayout.enabled) {
            this.stateTicks = 0;
            SpriteLayout.step = 0;
            SpriteLayout.enabled = false;
         }
      }

   }

   @Override
   public final void drawSprite(Canvas canvas, Paint paint) {
      // While exploding, the boss blinks
      if(this.state != 4 || this.stateTicks % 4 >= 2) {
         // In state 4 nothing is drawn on ticks where stateTicks % 4 is 0 or 1, giving a two-on,
         // two-off blink.
         switch(this.state) {
         case 0:
         case 1:
            // Parts are drawn back to front, so the body, sprite 0, drawn last, covers the rest;
            // sprite 3 gets scale arguments of 1.5 and a fresh random drop of up to 8 pixels each
            // frame.
            BitmapUtils.drawScaledRotated(canvas, this.sprites[3], this.x - 18.0F, this.y - 147.0F + GameView.random.nextFloat() * 8.0F, 0.0F, 0.0F, 1.5F, 1.5F, paint);
            BitmapUtils.drawFlipped(canvas, this.sprites[2], this.x - 76.0F, this.y - 36.0F, paint);
            BitmapUtils.drawFlipped(canvas, this.sprites[1], this.x - 34.0F, this.y - 42.0F, paint);
            canvas.drawBitmap(this.sprites[2], this.x + 25.0F, this.y - 36.0F, paint);
            canvas.drawBitmap(this.sprites[1], this.x - 34.0F, this.y - 42.0F, paint);
            canvas.drawBitmap(this.sprites[0], this.x - 89.0F, this.y - 124.0F, paint);
            break;
         case 2:
         case 3:
         case 4:
            // In stage two the side parts move outward by spread, which reaches 50 in state 2: the
            // left copy at x-83 ends at x-133.
            BitmapUtils.drawScaledRotated(canvas, this.sprites[4], this.x - 18.0F, this.y - 147.0F + GameView.random.nextFloat() * 8.0F, 0.0F, 0.0F, 1.5F, 1.5F, paint);
            canvas.drawBitmap(this.sprites[4], this.x - 83.0F - this.spread, this.y - 75.0F + GameView.random.nextFloat() * 4.0F, paint);
            canvas.drawBitmap(this.sprites[4], this.x - 62.0F - this.spread, this.y - 75.0F + GameView.random.nextFloat() * 4.0F, paint);
            canvas.drawBitmap(this.sprites[4], this.x + 59.0F + this.spread, this.y - 75.0F + GameView.random.nextFloat() * 4.0F, paint);
            canvas.drawBitmap(this.sprites[4], this.x + 38.0F + this.spread, this.y - 75.0F + GameView.random.nextFloat() * 4.0F, paint);
            BitmapUtils.drawFlipped(canvas, this.sprites[2], this.x - 79.0F - this.spread, this.y - 28.0F, paint);
            BitmapUtils.drawFlipped(canvas, this.sprites[1], this.x - 35.0F - this.spread, this.y - 34.0F, paint);
            canvas.drawBitmap(this.sprites[2], this.x + 27.0F + this.spread, this.y - 28.0F, paint);
            canvas.drawBitmap(this.sprites[1], this.x - 36.0F + this.spread, this.y - 34.0F, paint);
            canvas.drawBitmap(this.sprites[0], this.x - 89.0F, this.y - 124.0F, paint);
            // During the second-stage fight a flash sprite shows on three of every six ticks; only
            // types ending in 02 and 08 have one, each at its own height.
            if(this.state == 3 && this.stateTicks % 6 < 3) {
               switch(this.type % 100) {
               case 2:
                  canvas.drawBitmap(this.sprites[5], this.x - 55.0F, this.y - 7.0F, paint);
                  return;
               case 8:
                  canvas.drawBitmap(this.sprites[5], this.x - 55.0F, this.y + 14.0F, paint);
               default:
               }
            }
            break;
         default:
         }
      }

   }

   @Override
   public final void updateSprite(BulletBatch bullets) {
      // x is recomputed from baseX and the scene scroll every tick, so the boss keeps its place in
      // the scene.
      this.x = this.baseX - GameScene.sceneOffsetX;
      switch(this.state) {
      case 0:
         // Descends 10 per tick and is clamped to 260; hits in this state land but deal no damage.
         this.y += 10.0F;
         if(this.y > 260.0F) {
            this.y = 260.0F;
            this.state = 1;
         }
         break;
      case 1:
         ++this.stateTicks;
         this.attack(bullets);
         break;
      case 2:
         // Spread grows 5 per tick from 0, so it reaches 50 after ten ticks and the next tick
         // starts state 3.
         if(this.spread < 50.0F) {
            this.spread += 5.0F;
         } else {
            this.state = 3;
            SpriteLayout.mirrored = false;
         }
         break;
      case 3:
         ++this.stateTicks;
         this.attack(bullets);
         // Only low types and a few special ones fire the extra bullet waves
         if(this.type >= 100 && this.type != 104 && this.type != 113 && this.type != 208) {
            break;
         }

         // Types passing the check above (below 100, or 104, 113, 208) add a 400-tick cycle on top
         // of the pattern; bullets read SpriteLayout.posX and posY after applyOffset, first for
         // point 7, then for point 8.
         SpriteLayout.applyOffset(this.x, this.y, (byte)2, (byte)7);
         ++this.frames;
         // Frames 30 to 40 inclusive, 11 ticks, fire a fan at ±10 and ±30 from each point, eight
         // bullets per tick.
         if(this.frames >= 30 && this.frames <= 40) {
            bullets.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, 30.0F);
            bullets.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, 10.0F);
            bullets.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, -10.0F);
            bullets.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, -30.0F);
            SpriteLayout.applyOffset(this.x, this.y, (byte)2, (byte)8);
            bullets.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, 30.0F);
            bullets.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, 10.0F);
            bullets.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, -10.0F);
            bullets.addAngledSprite(2, SpriteLayout.posX, SpriteLayout.posY, 14.0F, -30.0F);
         } else if(this.frames >= 80 && this.frames < 160) {
            if(this.frames % 20 < 6) {
               bullets.addAngledSprite(3, SpriteLayout.posX, SpriteLayout.posY, 12.0F, 0.0F);
               SpriteLayout.applyOffset(this.x, this.y, (byte)2, (byte)8);
               bullets.addAngledSprite(3, SpriteLayout.posX, SpriteLayout.posY, 12.0F, 0.0F);
               break;
            }
         } else {
            // Even frames from 200 to 380 fire a pair half a turn apart that rotates 20 per shot:
            // frame 210 has waves 5 and fires at 100 and 280.
            if(this.frames >= 200 && this.frames <= 380) {
               if(this.frames % 2 == 0) {
                  bullets.addAngledSprite(8, SpriteLayout.posX, SpriteLayout.posY, 10.0F, this.waves * 20);
                  SpriteLayout.applyOffset(this.x, this.y, (byte)2, (byte)8);
                  bullets.addAngledSprite(8, SpriteLayout.posX, SpriteLayout.posY, 10.0F, this.waves * 20 + 180);
                  ++this.waves;
                  break;
               }

            }

            // Frames outside the windows fire nothing; at 400 both counters reset and the cycle
            // repeats.
            if(this.frames >= 400) {
               this.frames = 0;
               this.waves = 0;
            }
         }
         break;
      case 4:
         ++this.stateTicks;
         // stateTicks was zeroed on entering state 4, so the player is notified after 20 ticks,
         // and after 60 the boss is marked inactive and scores type*10 on top of scoreTable[6].
         if(this.stateTicks == 20) {
            this.updateScore(GameScene.instance);
         } else if(this.stateTicks == 60) {
            this.active = false;
            GameScene.score += GameScene.scoreTable[6] + this.type * 10;
         }

         // nextInt can be negative, so % 2 yields -1, 0 or 1 and a particle spawns on about half
         // the ticks, up to 119 pixels off center either way.
         if(GameView.random.nextInt() % 2 == 0) {
            GameScene.instance.particleSystem.spawn(1, this.x + GameView.random.nextInt() % 120, this.y + GameView.random.nextInt() % 120, 0, 10);
         }
      }

      GameScene.bossHealth = (int)this.health;
   }

   @Override
   public final void updateScore(GameScene scene) {
      super.updateScore(scene);
      switch(this.state) {
      case 1:
         this.initHp();
         this.stateTicks = 0;
         this.state = 2;
         scene.enemyBullets.release(scene.pickups);
         GameScene.bossPhase = 2;
         break;
      case 3:
         this.stateTicks = 0;
         this.state = 4;
         scene.enemyBullets.release(scene.pickups);
         break;
      case 4:
         scene.player.onBossDefeated();
      }

   }

   @Override
   public final boolean collide(float hitX, float hitY, float damage, GameScene scene) {
      if(this.state < 2) {
         if(Math.abs(this.x - hitX) < 80.0F && Math.abs(this.y - hitY) < 80.0F) {
            if(this.state == 1) {
               this.health -= damage;
               this.hitState = 2;
               if(this.health <= 0.0F) {
                  this.updateScore(scene);
                  return true;
               }
            }

            return true;
         }
      } else if(Math.abs(this.x - hitX) < 120.0F && Math.abs(this.y - hitY) < 80.0F) {
         if(this.state == 3) {
            this.health -= damage;
            this.hitState = 2;
            if(this.health <= 0.0F) {
               this.updateScore(scene);
               return true;
            }
         }

         return true;
      }

      return false;
   }

   int cycles;
   /**
    * Selects which of the two alternating patterns attack runs; starts at 1.
    */
   private byte phase = 1;
   /**
    * Horizontal offset of the side parts in stage two, raised to 50 by state 2.
    */
   float spread;
   Bitmap[] sprites;
   /**
    * 0 entering, 1 stage one, 2 opening, 3 stage two, 4 exploding.
    */
   int state;
   /**
    * Pattern clock for attack and timer for the flash, blink and explosion; zeroed between pattern
    * cycles and on state changes.
    */
   int stateTicks;
   /**
    * Position in the 400-tick extra-fire cycle of state 3.
    */
   int frames;
   /**
    * Shot count that sets the rotating angle; reset together with frames.
    */
   int waves;
}
