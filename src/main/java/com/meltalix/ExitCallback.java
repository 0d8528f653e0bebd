/*
 * Handles the outcome of the billing SDK's exit prompt: cancelling shows a short toast, and
 * confirming ends the whole process immediately.
 */
package com.meltalix;

import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

final class ExitCallback
  implements GameInterface.GameExitCallback
{
  final MainActivity activity;

  ExitCallback(MainActivity activity)
  {
    this.activity = activity;
  }

  public final void onCancelExit()
  {
    Toast.makeText(MainActivity.context, "取消退出", Toast.LENGTH_SHORT).show();
  }

  public final void onConfirmExit()
  {
    System.exit(0);
  }
}
