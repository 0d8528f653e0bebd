/*
 * Drives a second two-stage boss through the same five per-tick states, with its own layout,
 * patterns and timings. updateSprite moves it in and runs attack in states 1 and 3. In state 2 it
 * first raises its upper parts by spread, then lowers its lower parts by drop, before stage two
 * begins. collide deals damage only in states 1 and 3 and calls updateScore when health runs out,
 * which refills health for stage two, starts the explosion, and later notifies the player. attack
 * reads and resets static SpriteLayout progress fields, and GameScene statics carry health, phase
 * and score.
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

public final class BossSecond extends BossSprite3 {
   /**
    * Starts in state 0, which brings y down to 250 before stage one.
    */
   public BossSecond(Bitmap[] sprites, float baseX, float y, int type) {
      this.sprites = sprites;
      this.baseX = baseX;
      this.x = this.baseX;
      this.y = y;
      this.type = type;
      this.state = 0;
      this.stateTicks = 0;
      this.cycles = 0;
      this.offset = 0.0F;
      this.initHp();
      this.active = true;
      // bossMaxHp is set only here, and the refill in initHp uses the same formula.
      GameScene.bossHealth = GameScene.bossMaxHp = (int)this.health;
      GameScene.bossPhase = 1;
      SpriteLayout.mirrored = false;
   }

   /**
    * Type 104 gives 4*200+300 = 1100, and type 210 gets 300 more, 10*200+300+300 = 2600.
    */
   private void initHp() {
      this.health = this.type % 100 * 200 + 300;
      if(this.type == 210) {
         this.health += 300.0F;
      }

   }

   /**
    * Runs the type's pattern for one tick with stateTicks as its clock; types not listed, such as
    * 106 and 115, fire only the extra state-3 waves. M ends a cycle when SpriteLayout.enabled
    * reads true, while N and L end when it reads false and set it back to true.
    */
   private void attack(BulletBatch bullets) {
      switch(this.type) {
      case 103:
         SpriteLayout.drawSetM(bullets, this.stateTicks, this.x, this.y);
         if(SpriteLayout.enabled) {
            this.stateTicks = 0;
            SpriteLayout.step = 0;
            SpriteLayout.enabled = false;
         }
         break;
      case 104:
         SpriteLayout.drawSetN(bullets, this.stateTicks, this.x, this.y, (byte)3);
         if(!SpriteLayout.enabled) {
            this.stateTicks = 0;
            SpriteLayout.step = 0;
            SpriteLayout.enabled = true;
         }
         break;
      case 105:
         SpriteLayout.drawSetL(bullets, this.stateTicks, this.x, this.y, (byte)3);
         if(!SpriteLayout.enabled) {
            this.stateTicks = 0;
            SpriteLayout.step = 0;
            SpriteLayout.enabled = true;
         }
         break;
      case 112:
      case 114:
         // Alternates M and N through phase, zeroing the clock and step at each switch.
         if(this.phase == 1) {
            SpriteLayout.drawSetM(bullets, this.stateTicks, this.x, this.y);
            if(SpriteLayout.enabled) {
               this.phase = 2;
               this.stateTicks = 0;
               SpriteLayout.step = 0;
            }
         } else {
            SpriteLayout.drawSetN(bullets, this.stateTicks, this.x, this.y, (byte)3);
            if(!SpriteLayout.enabled) {
               this.phase = 1;
               this.stateTicks = 0;
               SpriteLayout.step = 0;
            }
         }
         break;
      case 113:
         // Type 113 starts with L and switches to M when the flag turns false; M hands back when
         // it turns true.
         if(this.phase == 1) {
            SpriteLayout.drawSetL(bullets, this.stateTicks, this.x, this.y, (byte)3);
            if(!SpriteLayout.enabled) {
               this.phase = 2;
               this.stateTicks = 0;
               SpriteLayout.step = 0;
            }
         } else {
            SpriteLayout.drawSetM(bullets, this.stateTicks, this.x, this.y);
            if(SpriteLayout.enabled) {
               this.phase = 1;
               this.stateTicks = 0;
               SpriteLayout.step = 0;
            }
         }
         break;
      case 204:
         SpriteLayout.drawSetL(bullets, this.stateTicks, this.x, this.y, (byte)3);
         if(!SpriteLayout.enabled) {
            this.stateTicks = 0;
            SpriteLayout.step = 0;
            SpriteLayout.enabled = true;
         }
         break;
      case 210:
         SpriteLayout.drawSetL(bullets, this.stateTicks, this.x, this.y, (byte)3);
         if(!SpriteLayout.enabled) {
            this.stateTicks = 0;
            SpriteLayout.step = 0;
            SpriteLayout.enabled = true;
         }
      }

   }

   @Override
   public final void drawSprite(Canvas canvas, Paint paint) {
      // While exploding, the boss blinks
      if(this.state != 4 || this.stateTicks % 4 >= 2) {
         // In state 4 the boss is drawn only when stateTicks % 4 is 2 or 3.
         switch(this.state) {
         case 0:
         case 1:
            // Parts are drawn back to front, with right-hand copies drawn through drawFlipped;
            // each sprite 5 piece gets its own random drop of up to 6 pixels per frame.
            canvas.drawBitmap(this.sprites[5], this.x - 18.0F - 42.0F, this.y - 75.0F - 80.0F + GameView.random.nextFloat() * 6.0F, paint);
            canvas.drawBitmap(this.sprites[5], this.x - 18.0F + 42.0F, this.y - 75.0F - 80.0F + GameView.random.nextFloat() * 6.0F, paint);
            canvas.drawBitmap(this.sprites[0], this.x - 106.0F - 31.0F, this.y - 159.0F + 52.0F, paint);
            BitmapUtils.drawFlipped(canvas, this.sprites[0], this.x + 31.0F, this.y - 159.0F + 52.0F, paint);
            canvas.drawBitmap(this.sprites[1], this.x - 35.0F - 15.0F, this.y, paint);
            BitmapUtils.drawFlipped(canvas, this.sprites[1], this.x + 15.0F, this.y, paint);
            canvas.drawBitmap(this.sprites[2], this.x - 34.0F, this.y - 50.0F, paint);
            canvas.drawBitmap(this.sprites[3], this.x - 48.0F, this.y - 87.0F, paint);
            canvas.drawBitmap(this.sprites[4], this.x - 27.0F - 30.0F, this.y - 89.0F, paint);
            BitmapUtils.drawFlipped(canvas, this.sprites[4], this.x + 30.0F, this.y - 89.0F, paint);
            break;
         case 2:
         case 3:
         case 4:
            // Sprite 6 pieces appear only once drop is full; steps of 3.0 are exact in float, so
            // drop equals 42 exactly after 14 steps.
            if(this.drop == 42.0F) {
               canvas.drawBitmap(this.sprites[6], this.x - 18.0F, this.y - 181.0F + GameView.random.nextFloat() * 6.0F, paint);
               canvas.drawBitmap(this.sprites[6], this.x - 18.0F - 82.0F, this.y - 130.0F + GameView.random.nextFloat() * 6.0F, paint);
               canvas.drawBitmap(this.sprites[6], this.x - 18.0F + 82.0F, this.y - 130.0F + GameView.random.nextFloat() * 6.0F, paint);
            }

            canvas.drawBitmap(this.sprites[5], this.x - 18.0F - 42.0F, this.y - 75.0F - 80.0F + GameView.random.nextFloat() * 6.0F, paint);
            canvas.drawBitmap(this.sprites[5], this.x - 18.0F + 42.0F, this.y - 75.0F - 80.0F + GameView.random.nextFloat() * 6.0F, paint);
            // Lower parts move down by drop and the center piece by 2.3 times it, while upper
            // parts rise by spread and 1.5 times it; at full extent the center drops 96.6 and
            // sprite 4 rises 54.
            canvas.drawBitmap(this.sprites[0], this.x - 108.0F - 31.0F, this.y - 159.0F + 52.0F + this.drop, paint);
            BitmapUtils.drawFlipped(canvas, this.sprites[0], this.x + 33.0F, this.y - 159.0F + 52.0F + this.drop, paint);
            canvas.drawBitmap(this.sprites[1], this.x - 35.0F - 15.0F, this.y + this.drop, paint);
            BitmapUtils.drawFlipped(canvas, this.sprites[1], this.x + 15.0F, this.y + this.drop, paint);
            canvas.drawBitmap(this.sprites[2], this.x - 34.0F, this.y - 50.0F + this.drop * 2.3F, paint);
            canvas.drawBitmap(this.sprites[3], this.x - 48.0F, this.y - 87.0F - this.spread, paint);
            canvas.drawBitmap(this.sprites[4], this.x - 27.0F - 30.0F, this.y - 89.0F - this.spread * 1.5F, paint);
            BitmapUtils.drawFlipped(canvas, this.sprites[4], this.x + 30.0F, this.y - 89.0F - this.spread * 1.5F, paint);
            // Only types ending in 04 show a flash sprite, on three of every six ticks.
            if(this.state == 3 && this.stateTicks % 6 < 3) {
               switch(this.type % 100) {
               case 4:
                  canvas.drawBitmap(this.sprites[7], this.x - 93.0F, this.y - 12.0F, paint);
               default:
                  break;
               }
            }
         default:
         }
      }

   }

   @Override
   public final void updateSprite(BulletBatch bullets) {
      // x tracks baseX minus the scene scroll each tick.
      this.x = this.baseX - GameScene.sceneOffsetX;
      switch(this.state) {
      case 0:
         this.y += 10.0F;
         if(this.y > 250.0F) {
            this.y = 250.0F;
            this.state = 1;
         }
         break;
      case 1:
         ++this.stateTicks;
         this.attack(bullets);
         break;
      case 2:
         // The opening runs in two steps: spread from 0 to 36 in 12 ticks, then drop from 0 to 42
         // in 14 ticks, then state 3 starts with SpriteLayout.mirrored set true.
         if(this.spread < 36.0F) {
            this.spread += 3.0F;
         } else if(this.drop < 42.0F) {
            this.drop += 3.0F;
         } else {
            SpriteLayout.mirrored = true;
            this.state = 3;
         }
         break;
      case 3:
         ++this.stateTicks;
         this.attack(bullets);
         // Only low types and a few special ones fire the extra bullet waves
         if(this.type >= 100 && this.type != 106 && this.type != 115 && this.type != 210) {
            break;
         }

         // Passing types (below 100, or 106, 115, 210) add a 270-tick cycle; bullets read
         // SpriteLayout.posX and posY after applyOffset, point 7 first and point 8 for the second
         // of each group.
         SpriteLayout.applyOffset(this.x, this.y, (byte)3, (byte)7);
         ++this.frames;
         // Frames 20 to 159 fire on the first eight ticks of each 20, 56 ticks in all, a pair that
         // opens 2 per shot: frame 27 has waves 7 and fires at -14 and 14. Frame 147 is the last
         // shot in this window and resets waves.
         if(this.frames >= 20 && this.frames < 160) {
            if(this.frames % 20 < 8) {
               bullets.addAngledSprite(10, SpriteLayout.posX, SpriteLayout.posY, 12.0F, -this.waves * 2);
               SpriteLayout.applyOffset(this.x, this.y, (byte)3, (byte)8);
               bullets.addAngledSprite(10, SpriteLayout.posX, SpriteLayout.posY, 12.0F, this.waves * 2);
               ++this.waves;
               if(this.frames == 147) {
                  this.waves = 0;
                  break;
               }
               break;
            }
         } else {
            // Frames 170 to 250 fire four bullets on even stateTicks, not even frames: angle
            // waves*30 and its opposite from each point, such as 0 and 180, then 30 and 210.
            if(this.frames >= 170 && this.frames <= 250) {
               if(this.stateTicks % 2 == 0) {
                  bullets.addAngledSprite(5, SpriteLayout.posX, SpriteLayout.posY, 8.0F, this.waves * 30);
                  bullets.addAngledSprite(5, SpriteLayout.posX, SpriteLayout.posY, 8.0F, this.waves * 30 + 180);
                  SpriteLayout.applyOffset(this.x, this.y, (byte)3, (byte)8);
                  bullets.addAngledSprite(5, SpriteLayout.posX, SpriteLayout.posY, 8.0F, this.waves * 30);
                  bullets.addAngledSprite(5, SpriteLayout.posX, SpriteLayout.posY, 8.0F, this.waves * 30 + 180);
                  ++this.waves;
               }
               break;
            }

            // Frames outside the windows fire nothing; at 270 both counters reset and the cycle
            // repeats.
            if(this.frames >= 270) {
               this.frames = 0;
               this.waves = 0;
            }
         }
         break;
      case 4:
         ++this.stateTicks;
         // stateTicks restarts at zero in state 4: the player is notified at tick 20, and at 60
         // the boss is marked inactive and scores type*5 on top of scoreTable[6].
         if(this.stateTicks == 20) {
            this.updateScore(GameScene.instance);
         } else if(this.stateTicks == 60) {
            this.active = false;
            GameScene.score += GameScene.scoreTable[6] + this.type * 5;
         }

         // % 2 of a possibly negative int is -1, 0 or 1, so particles spawn on about half the
         // ticks, up to 119 pixels off center.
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

   /**
    * Upward offset of the top parts, raised to 36 in state 2.
    */
   float spread;
   Bitmap[] sprites;
   int state;
   int stateTicks;
   int cycles;
   float offset;

   /**
    * Downward offset of the lower parts, raised to 42 after spread is full.
    */
   float drop;

   /**
    * Position in the 270-tick extra-fire cycle of state 3.
    */
   int frames;
   /**
    * Shot counter that widens or turns the extra bullets.
    */
   int waves;
   /**
    * Selects the pattern for alternating types; starts at 1.
    */
   private byte phase = 1;

}
