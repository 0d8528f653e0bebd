/*
 * Runs the in-game purchase flow and grants what was bought. showConfirmDialog shows a
 * cancel/confirm alert, and its confirm button calls purchase. purchase maps a purchase code to a
 * product entry and a billing code string, records the code in pendingPurchase, and starts
 * GameInterface.doBilling with MainActivity.billingListener. applyReward applies the reward for a
 * code by writing static game state, then saves progress. gameView is static and is set only by
 * the constructor, so an instance must exist before the dialog or the rewards that touch gameView
 * are used.
 */
package com.meltalix.billing;

import android.app.AlertDialog;
import android.text.TextUtils;

import cn.cmgame.billing.api.GameInterface;

import com.meltalix.BulletState;
import com.meltalix.ButtonPanel;
import com.meltalix.GameScene;
import com.meltalix.GameView;
import com.meltalix.HudOverlay;
import com.meltalix.MainActivity;
import com.meltalix.MenuView;
import com.meltalix.Progress;
import com.meltalix.SelectScreen;
import com.meltalix.UpgradeScreen;
import com.lgame.airplane.R;

public final class BillingHelper {
	/**
	 * Dereferenced by showConfirmDialog and by reward cases 4, 7, 10 to 13, so it must be set by
	 * constructing a BillingHelper first.
	 */
	private static GameView gameView;
	
	/**
	 * Code of the purchase most recently handed to doBilling; stays -1 until one is started, and
	 * only purchase writes it here.
	 */
	public static byte pendingPurchase = -1;
	
	public BillingHelper(GameView view) {
		gameView = view;
	}

	/**
	 * 扣费之前弹出确认对话框，用户确认后执行扣费
	 */
	public static void showConfirmDialog(byte purchase) {
		AlertDialog.Builder builder = new AlertDialog.Builder(gameView.getContext());
		builder.setIcon(R.drawable.gc_title_logo);
		builder.setTitle("提示:").setMessage("是否购买？");
		builder.setNegativeButton("取消", new CancelClickListener());
		builder.setPositiveButton("确定", new ConfirmClickListener(purchase));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 扣费
	 */
	public static void purchase(byte purchase) {
		// Codes 0 to 4 send "001" to "005", 5 sends "007" and 6 sends "006"; codes 10 to 13 use
		// product entries 8 to 11. For example, code 12 uses productIds[10] and sends "011".
		String send = "";
		String item;
		switch (purchase) {
			case 0:
				item = BillingItems.productIds[0];
				int[] prices = BillingItems.prices;
				send = "001";
				break;
			case 1:
				prices = BillingItems.prices;
				item = BillingItems.productIds[1];
				send = "002";
				break;
			case 2:
				prices = BillingItems.prices;
				item = BillingItems.productIds[2];
				send = "003";
				break;
			case 3:
				prices = BillingItems.prices;
				item = BillingItems.productIds[3];
				send = "004";
				break;
			case 4:
				prices = BillingItems.prices;
				item = BillingItems.productIds[4];
				send = "005";
				break;
			case 5:
				prices = BillingItems.prices;
				item = BillingItems.productIds[5];
				send = "007";
				break;
			case 6:
				prices = BillingItems.prices;
				item = BillingItems.productIds[6];
				send = "006";
				break;
			case 7:
				prices = BillingItems.prices;
				item = BillingItems.productIds[7];
				send = "008";
				break;
			case 10:
				prices = BillingItems.prices;
				item = BillingItems.productIds[8];
				send = "009";
				break;
			case 11:
				prices = BillingItems.prices;
				item = BillingItems.productIds[9];
				send = "010";
				break;
			case 12:
				prices = BillingItems.prices;
				item = BillingItems.productIds[10];
				send = "011";
				break;
			case 13:
				prices = BillingItems.prices;
				item = BillingItems.productIds[11];
				send = "012";
				break;
			// Codes 15 and 16 use a fixed non-empty item, so they pass the emptiness check without
			// a product entry.
			case 15:
				item = "123";
				send = "013";
				break;
			case 16:
				item = "123";
				send = "015";
				break;
			// Unlisted codes, such as 8, 9, 14 or any negative value, get a null item, so no
			// billing starts and pendingPurchase keeps its old value.
			default:
				item = null;
				break;
		}
		
		// Also blocks billing when the BillingItems entry is null or empty.
		if (!TextUtils.isEmpty(item)) {
			// Recorded before doBilling so the code is already stored when the billing call runs.
			pendingPurchase = purchase;
			GameInterface.doBilling(MainActivity.activity, true, true, send, null, MainActivity.billingListener);
		}
	}
	
	/**
	 * 奖励
	 */
	public static void applyReward(byte type) {
		// Each case changes only static or scene state; for example, code 4 adds 5 lives to each
		// side, adds 5000 score and starts the HUD timer.
		switch (type) {
			case 0:
				MenuView.unlocked[0] = true;
				break;
			case 1:
				MenuView.unlocked[1] = true;
				break;
			case 2:
				MenuView.unlocked[2] = true;
				break;
			case 3:
				// Code 3 pauses the scene and points ButtonPanel at stage index 3.
				GameScene.paused = true;
				ButtonPanel.stageIndex = 3;
				break;
			case 4:
				GameScene.leftLives += 5;
				GameScene.rightLives += 5;
				gameView.gameScene.addScore(5000.0F);
				
				// Cases 4, 5, 6, 7 and 16 all set the HUD timer to 5 and the phase to 20 together.
				HudOverlay.timer = 5;
				HudOverlay.phase = 20;
				break;
			case 5:
				GameScene.rightLives += 5;
				HudOverlay.timer = 5;
				HudOverlay.phase = 20;
				break;
			// Code 15 sets all three unlock flags that codes 0, 1 and 2 set one at a time.
			case 15:
				MenuView.unlocked[1] = true;
				MenuView.unlocked[2] = true;
				MenuView.unlocked[0] = true;
				break;
			case 6:
				GameScene.leftLives += 5;
				
				HudOverlay.timer = 5;
				HudOverlay.phase = 20;
				break;
			case 7:
				// Code 7 resets hpCount to 3, lets the player refresh, and turns on rapid fire.
				GameScene.hpCount = 3;
				gameView.gameScene.player.update();
				
				HudOverlay.timer = 5;
				HudOverlay.phase = 20;
				BulletState.rapidFire = true;
				break;
				
			case 10:
				// Code 10 depends on promoActive: when it is active, it adds 5000 score and sets
				// screenState 0; otherwise, it adds 10000 score and one life to each side and sets
				// screenState 1.
				if (MainActivity.promoActive) {
					gameView.gameScene.addScore(5000.0F);
					UpgradeScreen.screenState = 0;
					UpgradeScreen.stateTimer = 0;
				} else {
					gameView.gameScene.addScore(10000.0F);
					GameScene.leftLives++;
					GameScene.rightLives++;
					UpgradeScreen.screenState = 1;
					UpgradeScreen.stateTimer = 0;
				}
				break;
			case 11:
				gameView.gameScene.addScore(11000.0F);
				UpgradeScreen.screenState = 1;
				UpgradeScreen.stateTimer = 0;
				break;
			case 12:
				gameView.gameScene.addScore(20000.0F);
				UpgradeScreen.screenState = 1;
				UpgradeScreen.stateTimer = 0;
				
				break;
			case 13:
				// Sets the selected upgrade to level 5, then the upgrade screen re-checks
				// achievements.
				UpgradeScreen.upgradeLevels[UpgradeScreen.selectedItem] = (byte) 5;
				// UpgradeScreen.selectedItem must be a valid index into upgradeLevels before this
				// case runs.
				gameView.upgradeScreen.checkAchievements();
				UpgradeScreen.screenState = 1;
				UpgradeScreen.stateTimer = 0;
				break;
			case 14:
				// Code 14 is handled here, but purchase has no case 14, so it never starts a
				// billing for it.
				GameScene.leftLives += 10;
				SelectScreen.state = 20;
				SelectScreen.offset = 10;
				SelectScreen.selected = 0;
				break;
			case 16:
				GameScene.rightLives += 5;
				 
				HudOverlay.timer = 5;
				HudOverlay.phase = 20;
				break;
		}
		
		// Runs for every type, including codes with no case, which save unchanged state.
		Progress.save();
	}
}
