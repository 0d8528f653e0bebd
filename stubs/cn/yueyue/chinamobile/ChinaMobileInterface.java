/*
 * Stand-in for the carrier-billing wrapper (cn.yueyue.chinamobile), which is not in the tree: it keeps
 * the chess view and sells the undo item through the billing SDK (its stand-in answers unpaid unless
 * a test sets it to paid). Only a paid answer takes the moves back.
 */
package cn.yueyue.chinamobile;

import cn.cmgame.billing.api.GameInterface;
import dy.android.game.GameView;

public class ChinaMobileInterface {
	/** Billing index of the undo item. */
	private static final String ITEM_HUIQI = "001";
	/** The SDK's answer for a paid bill. */
	private static final int PAID = 1;

	private static GameView gameView;

	public static void setGameView(GameView view) {
		gameView = view;
	}

	/** Buys one undo; when it is paid, the view takes back both plies and redraws. */
	public static void UseItem() {
		final GameView view = gameView;
		GameInterface.doBilling(view.getContext(), true, true, ITEM_HUIQI, null, new GameInterface.IPayCallback() {
			@Override
			public void onResult(int resultCode, String billingIndex, Object extra) {
				if (resultCode == PAID) {
					view.huiqi();
					view.onDrawcanvas();
				}
			}
		});
	}
}
