/*
 * Runs the upgrade shop screen, which draws six upgrade rows with level dots and prices, handles
 * touches on them, and spends GameScene.distance to raise entries of upgradeLevels. Touches only
 * arm flags (pressed buttons, per-row upgradeReady); onTouchMove disarms them when the finger
 * leaves, and onTouchUp turns an armed release into a state change. update() then advances the
 * static screenState/stateTimer machine: fade in (0), shop (1), exit fade (20), and two overlay
 * states (10, 11) that open billing confirm dialogs. A purchase happens in update after a short
 * stateTimer delay, then checkAchievements pushes the new levels into game stats through
 * applyUpgradeStats. loadBitmaps must run before draw, and releaseBitmaps drops every bitmap
 * reference again.
 */
package com.meltalix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltalix.billing.BillingHelper;
import com.qz.game01.R;

public final class UpgradeScreen {
   /**
    * Shared counter with two uses: in states 0 and 20 it drives the fade alpha (stateTimer * 25),
    * and in state 1 a nonzero value is a pending-purchase countdown that also blocks row touches
    * until it reaches 0.
    */
   public static int stateTimer;
   /**
    * update only completes a pending purchase while this is 0; reset sets it back to 0.
    */
   public static int busy;
   /**
    * Current screen mode: 0 fade in, 1 shop, 10 and 11 overlays, 20 exit fade. Other values make
    * draw, update and the touch handlers do nothing.
    */
   public static int screenState;
   /**
    * Row whose details drawPanel shows and whose level a purchase raises; always a row index 0..5
    * from the touch math.
    */
   public static int selectedItem;
   /**
    * Level per upgrade row, 0..5; 5 is the maximum, where costForLevel returns 0 and the badge
    * shows the max image.
    */
   public static int[] upgradeLevels = new int[6];
   public static boolean loaded = false;
   GameView game;
   Bitmap logoBitmap;
   Bitmap titleAnimBitmap;
   Bitmap panelBitmap;
   Bitmap headerBitmap;
   Bitmap tabBitmap;
   Bitmap tabBitmapAlt;
   Bitmap panelFrame;
   Bitmap backButton;
   Bitmap rowBitmapIdle;
   Bitmap rowBitmapSelected;
   Bitmap dotEmptyBitmap;
   Bitmap dotFilledBitmap;
   Bitmap badgeNormal;
   Bitmap badgeReady;
   Bitmap badgeMax;
   Bitmap toggleOffLeft;
   Bitmap toggleOnLeft;
   Bitmap toggleOffRight;
   Bitmap toggleOnRight;
   Bitmap extraBadge;
   /**
    * Where the exit fade leads: 10 reloads menuScreen, 15 enters menuView (set by reset and
    * showMenu).
    */
   int pendingState;
   /**
    * Armed by a press on the exit button in state 1 or the back button in states 10 and 11; a
    * release only acts when it is still set.
    */
   private boolean buttonPressed = false;
   /**
    * Left and right bottom buttons in state 1; the right one only arms while the selected row is
    * below level 5.
    */
   private boolean leftButtonPressed = false;
   private boolean rightButtonPressed = false;
   /**
    * Per-row flag set when the row's badge is pressed; a release on the badge column consumes it
    * to start a purchase.
    */
   public boolean[] upgradeReady = new boolean[6];
   Bitmap[] labelBitmaps = new Bitmap[6];
   Bitmap[] iconBitmaps = new Bitmap[6];
   /**
    * Jagged table filled by loadBitmaps: [0] holds one number sheet passed to
    * BitmapUtils.drawNumberSpaced, [1] five per-level images, [2] and [4] three images each, [3]
    * one image.
    */
   Bitmap[][] levelDigitBitmaps = new Bitmap[5][];
   Bitmap[] bonusBitmaps = new Bitmap[8];

   /**
    * Bitmaps stay null until loadBitmaps is called, so draw must not run before that.
    */
   public UpgradeScreen(GameView game) {
      this.game = game;
      loaded = false;
   }

   /**
    * Price of the next level: level 0 costs 1000, 1 costs 2000, 2 costs 4000, 3 costs 8000, 4
    * costs 15000; any other level (the maxed level 5) returns 0, which callers treat as "no
    * price".
    */
   private static int costForLevel(int level) {
      return level == 0 ? 1000 : (level == 1 ? 2000 : (level == 2 ? 4000 : (level == 3 ? 8000 : (level == 4 ? 15000 : 0))));
   }

   /**
    * Draws one 70-pixel-tall shop row at vertical offset top: background, label, five level dots,
    * price and the badge on the right (x 360), which is also the touch column for buying.
    */
   private void drawRow(Canvas canvas, int index, float top, boolean selected, Paint paint) {
      if(selected) {
         canvas.drawBitmap(this.rowBitmapSelected, 25.0F, top, paint);
      } else {
         canvas.drawBitmap(this.rowBitmapIdle, 25.0F, top, paint);
      }

      canvas.drawBitmap(this.labelBitmaps[index], 55.0F, 12.0F + top, paint);

      int dot;
      // Dots sit 25 pixels apart from x 55; with level 3 the dots at 55, 80 and 105 are filled and
      // 130 and 155 are empty.
      for(dot = 0; dot < 5; ++dot) {
         if(dot < upgradeLevels[index]) {
            canvas.drawBitmap(this.dotFilledBitmap, dot * 25 + 55, top + 35.0F, paint);
         } else {
            canvas.drawBitmap(this.dotEmptyBitmap, dot * 25 + 55, top + 35.0F, paint);
         }
      }

      // A maxed row has cost 0, so no price is drawn; otherwise the number is centred on x 275 by
      // subtracting half the rendered bitmap width.
      if(costForLevel(upgradeLevels[index]) != 0) {
         Bitmap costBitmap = BitmapUtils.drawNumberSpaced(this.levelDigitBitmaps[0][0], costForLevel(upgradeLevels[index]), -3);
         canvas.drawBitmap(costBitmap, 275.0F - costBitmap.getWidth() / 2, top + 15.0F, paint);
      }

      // Badge choice: max image at level 5 or more, else the armed image while the row's badge is
      // held down, else the normal one.
      if(upgradeLevels[index] >= 5) {
         canvas.drawBitmap(this.badgeMax, 360.0F, top, paint);
      } else {
         Bitmap badge;
         if(this.upgradeReady[index]) {
            badge = this.badgeReady;
         } else {
            badge = this.badgeNormal;
         }
         canvas.drawBitmap(badge, 360.0F, top, paint);
      }
   }

   /**
    * Draws the header with the current distance balance, a detail box for selectedItem, all six
    * rows and the two bottom buttons; the caller's paint alpha applies to all of it, which is how
    * the fade states dim the panel.
    */
   private void drawPanel(Canvas canvas, Paint paint) {
      canvas.drawBitmap(this.headerBitmap, 100.0F, 30.0F, paint);
      canvas.drawBitmap(BitmapUtils.drawNumberSpaced(this.levelDigitBitmaps[0][0], (int)GameScene.distance, 0), 210.0F, 30.0F, paint);
      // One panel bitmap builds a four-part box: as is at (38,80), then mirrored via BitmapUtils
      // at 240 across, at 142 down, and rotated 180 degrees for the lower right part.
      canvas.drawBitmap(this.panelBitmap, 38.0F, 80.0F, paint);
      BitmapUtils.drawFlipped(canvas, this.panelBitmap, 240.0F, 80.0F, paint);
      BitmapUtils.drawFlippedVertical(canvas, this.panelBitmap, 38.0F, 142.0F, paint);
      BitmapUtils.drawRotatedIfVisible(canvas, this.panelBitmap, 240.0F, 142.0F, 180.0F, 202.0F, 62.0F, paint);
      // Centres the selected row's icon on (145,142) by subtracting half its width and height.
      canvas.drawBitmap(this.iconBitmaps[selectedItem], 145 - this.iconBitmaps[selectedItem].getWidth() / 2, 142 - this.iconBitmaps[selectedItem].getHeight() / 2, paint);
      // Clamped to 4 because the per-level image arrays have at most five entries (index 0..4); a
      // maxed row shows the same detail as level 4.
      int level = upgradeLevels[selectedItem];
      if(level >= 5) {
         level = 4;
      }

      switch(selectedItem) {
      case 0:
         canvas.drawBitmap(this.bonusBitmaps[0], 250.0F, 115.0F, paint);
         canvas.drawBitmap(this.levelDigitBitmaps[1][level], 355.0F, 155.0F, paint);
         break;
      case 1:
         // Rows 1 and 2 alternate by parity: even levels 0, 2 and 4 pick image level / 2 from a
         // three-entry array, odd levels use the single image in levelDigitBitmaps[3].
         if(level % 2 == 0) {
            canvas.drawBitmap(this.bonusBitmaps[1], 250.0F, 115.0F, paint);
            canvas.drawBitmap(this.levelDigitBitmaps[2][level / 2], 310.0F, 115.0F, paint);
         } else if(level % 2 == 1) {
            canvas.drawBitmap(this.bonusBitmaps[2], 250.0F, 115.0F, paint);
            canvas.drawBitmap(this.levelDigitBitmaps[3][0], 310.0F, 115.0F, paint);
         } else {
            canvas.drawBitmap(this.bonusBitmaps[2], 250.0F, 115.0F, paint);
            canvas.drawBitmap(this.levelDigitBitmaps[1][4], 310.0F, 115.0F, paint);
         }
         break;
      case 2:
         if(level % 2 == 0) {
            canvas.drawBitmap(this.bonusBitmaps[3], 250.0F, 115.0F, paint);
            canvas.drawBitmap(this.levelDigitBitmaps[4][level / 2], 310.0F, 155.0F, paint);
         } else if(level % 2 == 1) {
            canvas.drawBitmap(this.bonusBitmaps[4], 250.0F, 115.0F, paint);
            canvas.drawBitmap(this.levelDigitBitmaps[3][0], 310.0F, 115.0F, paint);
         } else {
            canvas.drawBitmap(this.bonusBitmaps[4], 250.0F, 115.0F, paint);
            canvas.drawBitmap(this.levelDigitBitmaps[1][4], 310.0F, 115.0F, paint);
         }
         break;
      case 3:
         // Rows 3 to 5 show level + 1 as a number, so level 0 shows 1 and the clamped level 4
         // shows 5.
         canvas.drawBitmap(this.bonusBitmaps[5], 250.0F, 115.0F, paint);
         canvas.drawBitmap(BitmapUtils.drawNumberSpaced(this.levelDigitBitmaps[0][0], level + 1, 0), 360.0F, 150.0F, paint);
         break;
      case 4:
         canvas.drawBitmap(this.bonusBitmaps[6], 250.0F, 115.0F, paint);
         canvas.drawBitmap(BitmapUtils.drawNumberSpaced(this.levelDigitBitmaps[0][0], level + 1, 0), 310.0F, 150.0F, paint);
         break;
      case 5:
         canvas.drawBitmap(this.bonusBitmaps[7], 250.0F, 115.0F, paint);
         canvas.drawBitmap(BitmapUtils.drawNumberSpaced(this.levelDigitBitmaps[0][0], level + 1, 0), 360.0F, 150.0F, paint);
      }

      // Rows start at y 220 with a 70-pixel step, covering 220..640, the same band the touch
      // handlers divide by 70 to find a row.
      for(int row = 0; row < 6; ++row) {
         if(selectedItem == row) {
            this.drawRow(canvas, row, row * 70 + 220, true, paint);
         } else {
            this.drawRow(canvas, row, row * 70 + 220, false, paint);
         }
      }

      // Each bottom button shows its pressed image while its flag is armed.
      if(this.leftButtonPressed) {
         canvas.drawBitmap(this.toggleOnLeft, 30.0F, 650.0F, paint);
      } else {
         canvas.drawBitmap(this.toggleOffLeft, 30.0F, 650.0F, paint);
      }

      if(this.rightButtonPressed) {
         canvas.drawBitmap(this.toggleOnRight, 279.0F, 650.0F, paint);
      } else {
         canvas.drawBitmap(this.toggleOffRight, 279.0F, 650.0F, paint);
      }
   }

   /**
    * Copies upgradeLevels into static game tuning values; checkAchievements calls it after each
    * purchase so a new level takes effect at once.
    */
   public static void applyUpgradeStats() {
      // Scale grows 0.2 per level from a base of 1.0 or 0.6; level 3 gives 1.6 with
      // largeBaseScale, otherwise 1.2.
      if(MainActivity.largeBaseScale) {
         Enemy.scale = upgradeLevels[0] * 0.2F + 1.0F;
      } else {
         Enemy.scale = upgradeLevels[0] * 0.2F + 0.6F;
      }

      // Row 1 steps pendingCount and scaleFactor alternately: odd levels raise the count, even
      // levels above 0 raise the factor. Level 0 sets only the count, leaving scaleFactor as it
      // was.
      switch(upgradeLevels[1]) {
      case 0:
         GameScene.pendingCount = 0;
         break;
      case 1:
         GameScene.pendingCount = 2;
         GameScene.scaleFactor = 1.0F;
         break;
      case 2:
         GameScene.pendingCount = 2;
         GameScene.scaleFactor = 1.5F;
         break;
      case 3:
         GameScene.pendingCount = 4;
         GameScene.scaleFactor = 1.5F;
         break;
      case 4:
         GameScene.pendingCount = 4;
         GameScene.scaleFactor = 2.0F;
         break;
      case 5:
         GameScene.pendingCount = 6;
         GameScene.scaleFactor = 2.0F;
      }

      // Row 2 follows the same alternating pattern with stageIndex and speedScale, from (0, 1.0)
      // at level 0 to (3, 2.0) at level 5.
      switch(upgradeLevels[2]) {
      case 0:
         GameScene.stageIndex = 0;
         GameScene.speedScale = 1.0F;
         break;
      case 1:
         GameScene.stageIndex = 1;
         GameScene.speedScale = 1.0F;
         break;
      case 2:
         GameScene.stageIndex = 1;
         GameScene.speedScale = 1.5F;
         break;
      case 3:
         GameScene.stageIndex = 2;
         GameScene.speedScale = 1.5F;
         break;
      case 4:
         GameScene.stageIndex = 2;
         GameScene.speedScale = 2.0F;
         break;
      case 5:
         GameScene.stageIndex = 3;
         GameScene.speedScale = 2.0F;
      }

      // Linear rows: level 2 gives chargeMax 120, gameMode 3 and chargeTimer 80; level 5 gives
      // 180, 6 and 140.
      GameScene.chargeMax = upgradeLevels[3] * 20 + 80;
      GameScene.gameMode = upgradeLevels[4] + 1;
      GameScene.chargeTimer = upgradeLevels[5] * 20 + 40;
   }

   /**
    * Drops every bitmap reference so the images can be collected; loadBitmaps must run again
    * before the next draw.
    */
   public final void releaseBitmaps() {
      this.backButton = null;
      this.titleAnimBitmap = null;
      this.panelBitmap = null;
      this.headerBitmap = null;
      this.tabBitmap = null;
      this.tabBitmapAlt = null;
      this.panelFrame = null;
      this.logoBitmap = null;
      this.rowBitmapIdle = null;
      this.rowBitmapSelected = null;
      this.dotEmptyBitmap = null;
      this.dotFilledBitmap = null;
      this.badgeNormal = null;
      this.badgeReady = null;
      this.badgeMax = null;
      this.toggleOffLeft = null;
      this.toggleOnLeft = null;
      this.toggleOffRight = null;
      this.toggleOnRight = null;
      this.extraBadge = null;

      int i;
      for(i = 0; i < this.labelBitmaps.length; ++i) {
         this.labelBitmaps[i] = null;
      }

      for(i = 0; i < this.iconBitmaps.length; ++i) {
         this.iconBitmaps[i] = null;
      }

      for(i = 0; i < this.bonusBitmaps.length; ++i) {
         this.bonusBitmaps[i] = null;
      }

      // The inner arrays exist only after loadBitmaps, so each is checked for null before
      // clearing.
      for(i = 0; i < this.levelDigitBitmaps.length; ++i) {
         if(this.levelDigitBitmaps[i] != null) {
            for(int j = 0; j < this.levelDigitBitmaps[i].length; ++j) {
               this.levelDigitBitmaps[i][j] = null;
            }
         }
      }

   }

   /**
    * Handles a press by screenState. It never changes state here; it only plays the click sound
    * and arms flags or selects a row, leaving the outcome to onTouchUp.
    */
   public final void onTouchDown(float x, float y) {
      switch(screenState) {
      case 1:
         // Exit button area at the bottom right, checked before the rows so it wins where areas
         // overlap.
         if(x > 145.0F && y > 720.0F) {
            this.buttonPressed = true;
            GameView.playSoundEvent(1);
         } else if(x > 25.0F && x < 360.0F && y > 220.0F && y < 640.0F && stateTimer == 0) {
            GameView.playSoundEvent(1);
            selectedItem = (int)((y - 220.0F) / 70.0F);
         } else if(x > 360.0F && x < 450.0F && y > 220.0F && y < 640.0F && stateTimer == 0) {
            GameView.playSoundEvent(1);
            int row = (int)((y - 220.0F) / 70.0F);
            if(upgradeLevels[row] < 5) {
               this.upgradeReady[row] = true;
            }
         } else if(y > 650.0F && y < 710.0F) {
            GameView.playSoundEvent(1);
            if(x < 240.0F) {
               this.leftButtonPressed = true;
            } else if(upgradeLevels[selectedItem] < 5) {
               this.rightButtonPressed = true;
            }
         }
      // Case 1 runs on into this shared break, so the unhandled states do nothing.
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      default:
         break;
      // Overlay state 10: back button at the top right, plus either three billing options or one,
      // depending on MainActivity.showAllPayOptions; each opens BillingHelper's confirm dialog
      // with its own code (10 to 12).
      case 10:
         if(x > 390.0F && y > 75.0F && y < 140.0F) {
            GameView.playSoundEvent(1);
            this.buttonPressed = true;
         }

         if(MainActivity.showAllPayOptions) {
            if(x > 260.0F && x < 440.0F && y > 230.0F && y < 320.0F) {
               GameView.playSoundEvent(1);
               BillingHelper.showConfirmDialog((byte)10);
            } else if(x > 260.0F && x < 440.0F && y > 370.0F && y < 460.0F) {
               GameView.playSoundEvent(1);
               BillingHelper.showConfirmDialog((byte)11);
            } else if(x > 260.0F && x < 440.0F && y > 500.0F && y < 610.0F) {
               GameView.playSoundEvent(1);
               BillingHelper.showConfirmDialog((byte)12);
            }
         } else if(x > 100.0F && x < 380.0F && y > 600.0F && y < 700.0F) {
            GameView.playSoundEvent(1);
            BillingHelper.showConfirmDialog((byte)10);
         }
         break;
      // Overlay state 11 has the same back button and one option that opens confirm dialog code
      // 13.
      case 11:
         if(x > 390.0F && y > 75.0F && y < 140.0F) {
            GameView.playSoundEvent(1);
            this.buttonPressed = true;
         } else if(x > 100.0F && x < 380.0F && y > 600.0F && y < 700.0F) {
            GameView.playSoundEvent(1);
            BillingHelper.showConfirmDialog((byte)13);
         }
      }

   }

   /**
    * Decodes every image used by draw; the array slots filled here define the index ranges
    * drawPanel relies on.
    */
   public final void loadBitmaps(Resources resources) {
      this.logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.g_logo_cmcc);
      this.titleAnimBitmap = BitmapFactory.decodeResource(resources, R.drawable.gc_anim_title);
      this.panelBitmap = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_im);
      this.headerBitmap = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_sj);
      this.tabBitmap = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.sp_sj1);
      this.tabBitmapAlt = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_mj1);
      this.panelFrame = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.mr_im);
      this.backButton = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.gou_back);
      this.rowBitmapIdle = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_di2);
      this.rowBitmapSelected = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_di1);
      this.dotEmptyBitmap = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_dian1);
      this.dotFilledBitmap = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_dian2);
      this.badgeNormal = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_an12);
      this.badgeReady = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_an11);
      this.badgeMax = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_an13);
      this.toggleOffLeft = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_an21);
      this.toggleOnLeft = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_an22);
      this.toggleOffRight = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_an31);
      this.toggleOnRight = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_an32);
      this.extraBadge = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_an40);
      this.labelBitmaps[0] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_zi1);
      this.labelBitmaps[1] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_zi2);
      this.labelBitmaps[2] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_zi3);
      this.labelBitmaps[3] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_zi4);
      this.labelBitmaps[4] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_zi5);
      this.labelBitmaps[5] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_zi6);
      this.iconBitmaps[0] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js1);
      this.iconBitmaps[1] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js2);
      this.iconBitmaps[2] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js3);
      this.iconBitmaps[3] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js4);
      this.iconBitmaps[4] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js5);
      this.iconBitmaps[5] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js6);
      // Inner array sizes match how drawPanel indexes them: five for the clamped level 0..4, three
      // for level / 2 on even levels.
      this.levelDigitBitmaps[0] = new Bitmap[1];
      this.levelDigitBitmaps[0][0] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_shu);
      this.levelDigitBitmaps[1] = new Bitmap[5];
      this.levelDigitBitmaps[1][0] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js11);
      this.levelDigitBitmaps[1][1] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js12);
      this.levelDigitBitmaps[1][2] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js13);
      this.levelDigitBitmaps[1][3] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js14);
      this.levelDigitBitmaps[1][4] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js15);
      this.levelDigitBitmaps[2] = new Bitmap[3];
      this.levelDigitBitmaps[2][0] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js21);
      this.levelDigitBitmaps[2][1] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js22);
      this.levelDigitBitmaps[2][2] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js23);
      this.levelDigitBitmaps[3] = new Bitmap[1];
      this.levelDigitBitmaps[3][0] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js24);
      this.levelDigitBitmaps[4] = new Bitmap[3];
      this.levelDigitBitmaps[4][0] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js31);
      this.levelDigitBitmaps[4][1] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js32);
      this.levelDigitBitmaps[4][2] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js33);
      this.bonusBitmaps[0] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js10);
      this.bonusBitmaps[1] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js201);
      this.bonusBitmaps[2] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js202);
      this.bonusBitmaps[3] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js301);
      this.bonusBitmaps[4] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js302);
      this.bonusBitmaps[5] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js40);
      this.bonusBitmaps[6] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js50);
      this.bonusBitmaps[7] = BitmapFactory.decodeResource(resources, com.lgame.airplane.R.drawable.qh_js60);
   }

   /**
    * Renders by screenState; states 0 and 20 draw the panel at the fade alpha, states 10 and 11
    * draw an overlay box on top of the full panel.
    */
   public final void draw(Canvas canvas, Paint paint) {
      switch(screenState) {
      // Alpha is stateTimer * 25, rising from 0 to 225 during fade in and falling from 250 during
      // exit. It is restored to 255 before the exit button is drawn so that button stays opaque.
      case 0:
      case 20:
         canvas.drawBitmap(MenuScreen.background, 0.0F, 0.0F, paint);
         paint.setAlpha(stateTimer * 25);
         this.drawPanel(canvas, paint);
         paint.setAlpha(255);
         canvas.drawBitmap(this.logoBitmap, 147.0F, 720.0F, paint);
         break;
      case 1:
         canvas.drawBitmap(MenuScreen.background, 0.0F, 0.0F, paint);
         this.drawPanel(canvas, paint);
         // Shows the pressed image while the exit button is held.
         if(this.buttonPressed) {
            canvas.drawBitmap(this.titleAnimBitmap, 147.0F, 720.0F, paint);
         } else {
            canvas.drawBitmap(this.logoBitmap, 147.0F, 720.0F, paint);
         }
         break;
      // The overlay frame is built from four copies, like the panel box, spanning x 8..472 and y
      // 68 to below 420, with the back button at (390,78) matching its touch area.
      case 10:
         canvas.drawBitmap(MenuScreen.background, 0.0F, 0.0F, paint);
         this.drawPanel(canvas, paint);
         canvas.drawBitmap(this.panelFrame, 8.0F, 68.0F, paint);
         BitmapUtils.drawFlipped(canvas, this.panelFrame, 240.0F, 68.0F, paint);
         BitmapUtils.drawFlippedVertical(canvas, this.panelFrame, 8.0F, 420.0F, paint);
         BitmapUtils.drawRotatedIfVisible(canvas, this.panelFrame, 240.0F, 420.0F, 180.0F, 232.0F, 352.0F, paint);
         canvas.drawBitmap(this.tabBitmap, 55.0F, 100.0F, paint);
         canvas.drawBitmap(this.backButton, 390.0F, 78.0F, paint);
         break;
      case 11:
         canvas.drawBitmap(MenuScreen.background, 0.0F, 0.0F, paint);
         this.drawPanel(canvas, paint);
         canvas.drawBitmap(this.panelFrame, 8.0F, 68.0F, paint);
         BitmapUtils.drawFlipped(canvas, this.panelFrame, 240.0F, 68.0F, paint);
         BitmapUtils.drawFlippedVertical(canvas, this.panelFrame, 8.0F, 420.0F, paint);
         BitmapUtils.drawRotatedIfVisible(canvas, this.panelFrame, 240.0F, 420.0F, 180.0F, 232.0F, 352.0F, paint);
         canvas.drawBitmap(this.tabBitmapAlt, 55.0F, 100.0F, paint);
         canvas.drawBitmap(this.extraBadge, 143.0F, 610.0F, paint);
         canvas.drawBitmap(this.backButton, 390.0F, 78.0F, paint);
      }

   }

   /**
    * Starts the screen with a fade in and sets the exit to return to menuScreen. It also switches
    * the game to state 18 and plays sound event 2 when sound is on.
    */
   public final void reset() {
      screenState = 0;
      stateTimer = 0;
      selectedItem = 0;
      this.pendingState = 10;
      busy = 0;
      if(GameView.soundOn) {
         GameView.playSoundEvent(2);
      }

      this.game.state = 18;
   }

   /**
    * Turns a release into an action, but only for a control armed by onTouchDown and not disarmed
    * by onTouchMove.
    */
   public final void onTouchUp(float x, float y) {
      switch(screenState) {
      case 1:
         // Exit: starts state 20 with stateTimer 10, so the fade runs for ten updates before the
         // pendingState target is loaded.
         if(x > 145.0F && y > 720.0F && this.buttonPressed) {
            this.buttonPressed = false;
            screenState = 20;
            stateTimer = 10;
         } else if(x > 360.0F && x < 450.0F && y > 220.0F && y < 640.0F && stateTimer == 0) {
            int row = (int)((y - 220.0F) / 70.0F);
            if(this.upgradeReady[row]) {
               this.upgradeReady[row] = false;
               if(upgradeLevels[row] < 5) {
                  selectedItem = row;
                  stateTimer = 4;
               } else {
                  GameView.playSoundEvent(1);
                  this.game.tipScreen.show(2, 240.0F, 300.0F, 18);
               }
            }
         } else if(y > 650.0F && y < 710.0F) {
            if(x < 240.0F && this.leftButtonPressed) {
               this.leftButtonPressed = false;
               screenState = 10;
               stateTimer = 0;
            } else if(this.rightButtonPressed) {
               this.rightButtonPressed = false;
               if(upgradeLevels[selectedItem] < 5) {
                  screenState = 11;
                  stateTimer = 0;
               } else {
                  this.game.tipScreen.show(2, 240.0F, 300.0F, 18);
               }
            }
         }
         break;
      default:
         break;
      // Back button release in either overlay returns to the shop state 1.
      case 10:
         if(x > 390.0F && y > 75.0F && y < 140.0F && this.buttonPressed) {
            this.buttonPressed = false;
            screenState = 1;
            stateTimer = 0;
         }
         break;
      case 11:
         if(x > 390.0F && y > 75.0F && y < 140.0F && this.buttonPressed) {
            this.buttonPressed = false;
            screenState = 1;
            stateTimer = 0;
         }
      }

   }

   /**
    * Same as reset but without the sound or scene switch. pendingState 15 leads to the level
    * screen on exit.
    */
   public final void showMenu() {
      // Starts directly in state 1, so there is no fade-in phase.
      screenState = 1;
      stateTimer = 0;
      selectedItem = 0;
      this.pendingState = 15;
   }

   /**
    * Disarms a held control when the finger slides off it, so a later release does nothing.
    */
   public final void onTouchMove(float x, float y) {
      switch(screenState) {
      case 1:
         // Each test passes when the finger is still inside that control or the control is not
         // armed. The first armed control found outside its area is cleared and the method stops,
         // so at most one flag is cleared per move event.
         if(x > 145.0F && y > 720.0F || !this.buttonPressed) {
            if(y > 650.0F && y < 710.0F && x < 240.0F || !this.leftButtonPressed) {
               if(y > 650.0F && y < 710.0F && x > 240.0F || !this.rightButtonPressed) {
                  // Each badge area is one 70-pixel row slice of the 360..450 column; while a
                  // purchase countdown runs, any armed badge counts as outside and is cleared.
                  if(x > 360.0F && x < 450.0F && y > 220.0F && y < 290.0F && stateTimer == 0 || !this.upgradeReady[0]) {
                     if(x > 360.0F && x < 450.0F && y > 290.0F && y < 360.0F && stateTimer == 0 || !this.upgradeReady[1]) {
                        if(x > 360.0F && x < 450.0F && y > 360.0F && y < 430.0F && stateTimer == 0 || !this.upgradeReady[2]) {
                           if(x > 360.0F && x < 450.0F && y > 430.0F && y < 500.0F && stateTimer == 0 || !this.upgradeReady[3]) {
                              if(x > 360.0F && x < 450.0F && y > 500.0F && y < 570.0F && stateTimer == 0 || !this.upgradeReady[4]) {
                                 if(x > 360.0F && x < 450.0F && y > 570.0F && y < 640.0F && stateTimer == 0 || !this.upgradeReady[5]) {
                                    break;
                                 }

                                 this.upgradeReady[5] = false;
                                 break;
                              }

                              this.upgradeReady[4] = false;
                              break;
                           }

                           this.upgradeReady[3] = false;
                           break;
                        }

                        this.upgradeReady[2] = false;
                        break;
                     }

                     this.upgradeReady[1] = false;
                     break;
                  }

                  this.upgradeReady[0] = false;
                  break;
               }

               this.rightButtonPressed = false;
               break;
            }

            this.leftButtonPressed = false;
            break;
         }

         this.buttonPressed = false;
         break;
      case 10:
         // In the overlays only the back button can be armed, so only it is checked.
         if(x > 390.0F && y > 75.0F && y < 140.0F || !this.buttonPressed) {
            break;
         }

         this.buttonPressed = false;
         break;
      case 11:
         if(x > 390.0F && y > 75.0F && y < 140.0F || !this.buttonPressed) {
            break;
         }

         this.buttonPressed = false;
      }

   }

   /**
    * Advances the state machine once per frame; purchases and screen exits happen here, not in the
    * touch handlers.
    */
   public final void update() {
      switch(screenState) {
      // Fade in lasts ten updates, then the shop takes input.
      case 0:
         ++stateTimer;
         if(stateTimer >= 10) {
            stateTimer = 0;
            screenState = 1;
         }
         break;
      // Purchase countdown: the price is checked when stateTimer reaches 0 and busy is 0.
      case 1:
         if(stateTimer > 0) {
            --stateTimer;
            if(stateTimer <= 0 && busy == 0) {
               // With distance 5000 and level 2 (cost 4000), the balance drops to 1000 and the
               // level becomes 3.
               if(GameScene.distance >= (float)costForLevel(upgradeLevels[selectedItem])) {
                  GameScene.distance -= (float)costForLevel(upgradeLevels[selectedItem]);
                  ++upgradeLevels[selectedItem];
                  this.checkAchievements();
                  SoundPlayer.playUpgradeSound();
               } else {
                  // Not enough distance opens overlay 10, the billing options.
                  screenState = 10;
               }
            }
         }
         break;
      // Exit fade: when stateTimer runs out, the next screen is loaded and entered according to
      // pendingState.
      case 20:
         --stateTimer;
         if(stateTimer <= 0) {
            if(this.pendingState == 10) {
               MenuScreen.nextAction = 0;
               this.game.menuScreen.loadBitmapsLite(this.game.resources);
               this.game.menuScreen.reset();
            } else if(this.pendingState == 15) {
               this.game.menuView.loadBitmaps(this.game.resources);
               this.game.menuView.enter();
            }
         }
      }

   }

   /**
    * Applies the new stats, then unlocks each achievement not yet set and shows its tip once.
    * Achievement 19 unlocks on any purchase, 20 to 25 when rows 0 to 5 reach level 5 (tips 30 to
    * 35), and 26 when all six rows are maxed.
    */
   public final void checkAchievements() {
      applyUpgradeStats();
      if(!Achievements.unlocked[19]) {
         Achievements.unlocked[19] = true;
         this.game.tipScreen.show(29, 240.0F, 60.0F, 18);
      }

      if(!Achievements.unlocked[20] && upgradeLevels[0] >= 5) {
         Achievements.unlocked[20] = true;
         this.game.tipScreen.show(30, 240.0F, 60.0F, 18);
      }

      if(!Achievements.unlocked[21] && upgradeLevels[1] >= 5) {
         Achievements.unlocked[21] = true;
         this.game.tipScreen.show(31, 240.0F, 60.0F, 18);
      }

      if(!Achievements.unlocked[22] && upgradeLevels[2] >= 5) {
         Achievements.unlocked[22] = true;
         this.game.tipScreen.show(32, 240.0F, 60.0F, 18);
      }

      if(!Achievements.unlocked[23] && upgradeLevels[3] >= 5) {
         Achievements.unlocked[23] = true;
         this.game.tipScreen.show(33, 240.0F, 60.0F, 18);
      }

      if(!Achievements.unlocked[24] && upgradeLevels[4] >= 5) {
         Achievements.unlocked[24] = true;
         this.game.tipScreen.show(34, 240.0F, 60.0F, 18);
      }

      if(!Achievements.unlocked[25] && upgradeLevels[5] >= 5) {
         Achievements.unlocked[25] = true;
         this.game.tipScreen.show(35, 240.0F, 60.0F, 18);
      }

      // Checked last, so completing the final row can show both that row's tip and this one in the
      // same call.
      if(!Achievements.unlocked[26] && upgradeLevels[0] >= 5 && upgradeLevels[1] >= 5 && upgradeLevels[2] >= 5 && upgradeLevels[3] >= 5 && upgradeLevels[4] >= 5 && upgradeLevels[5] >= 5) {
         Achievements.unlocked[26] = true;
         this.game.tipScreen.show(36, 240.0F, 60.0F, 18);
      }

   }
}
