package app.gbox;

/**
 * Closes the message dialog five seconds after it opens. Because the close is in finally, it
 * happens even if the sleep is interrupted.
 */
final class DialogTimerThread extends Thread
{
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

      GameActivity.messageDialog.dismiss();
      GameActivity.messageDialog = null;
    }
  }
}
