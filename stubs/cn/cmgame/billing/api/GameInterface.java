/*
 * Stand-in for the carrier's billing SDK, which can't be had here. It charges nothing: every
 * purchase is answered unpaid, unless a test's own call has set it to answer paid.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class GameInterface {
  private static boolean paid;

  public interface IPayCallback {
    void onResult(int resultCode, String billingIndex, Object extra);
  }

  public interface GameExitCallback {
    void onConfirmExit();

    void onCancelExit();
  }

  /** Only a test calls this. */
  public static void setPaid(boolean answerPaid) {
    paid = answerPaid;
  }

  /** Binds the SDK to the game's activity; false when there is none to bind to. */
  public static boolean initializeApp(Activity activity) {
    return activity != null;
  }

  /** Bills the item billingIndex and reports the answer to callback. */
  public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
      String cpParam, IPayCallback callback) {
    // 1 is paid, 2 failed.
    callback.onResult(paid ? 1 : 2, billingIndex, null);
  }

  /** The SDK's own exit question; the player's answer goes to callback. */
  public static void exit(Context context, final GameExitCallback callback) {
    new AlertDialog.Builder(context)
        .setMessage("Exit the game?")
        .setPositiveButton("Exit", (dialog, which) -> callback.onConfirmExit())
        .setNegativeButton("Cancel", (dialog, which) -> callback.onCancelExit())
        .show();
  }
}
