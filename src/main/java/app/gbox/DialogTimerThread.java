package app.gbox;

import android.app.Dialog;

/**
 * Closes the message dialog it was started for five seconds after it opens. Because the close is
 * in finally, it happens even if the sleep is interrupted.
 */
final class DialogTimerThread extends Thread
{
  private final Dialog dialog = GameActivity.messageDialog;

  public final void run()
  {
    try
    {
      sleep(5000);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {

      dialog.dismiss();
      if (GameActivity.messageDialog == dialog)
      {
        GameActivity.messageDialog = null;
      }
    }
  }
}
