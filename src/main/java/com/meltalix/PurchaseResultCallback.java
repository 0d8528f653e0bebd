/*
 * Receives the billing SDK's purchase result and logs a message for it, with only a successful
 * result granting a reward.
 */
package com.meltalix;

import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.meltalix.billing.BillingHelper;

final class PurchaseResultCallback
implements GameInterface.IPayCallback
{
  final MainActivity activity;

  PurchaseResultCallback(MainActivity activity)
  {
    this.activity = activity;
  }

  public final void onResult(int resultCode, String itemName, Object extra)
  {
    String str;
    switch (resultCode)
    {
    case 1:
      str = "购买道具：[" + itemName + "] 成功！";
      // The reward granted is whatever BillingHelper.pendingPurchase currently holds, not anything
      // derived from itemName.
      BillingHelper.applyReward(BillingHelper.pendingPurchase);
      break;
    case 2:
      str = "购买道具：[" + itemName + "] 失败！";
      break;
    // Any code other than 1 or 2 is reported as a cancellation.
    default:
      str = "购买道具：[" + itemName + "] 取消！";
      break;
    }
    Log.e("zngy", str);
  }
}
