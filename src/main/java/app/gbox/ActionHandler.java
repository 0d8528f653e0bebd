/*
 * Turns action codes carried in Message.arg1 into calls on GameActivity's static screen, dialog
 * and command methods, and records each code in MessageHub.lastCode. GameActivity.postAction,
 * postMessage and postMessageText send the messages, and MessageHub.createHandler makes the
 * instance. GameActivity.onBackPressed later reads lastCode to pick the previous screen.
 */
package app.gbox;

import android.os.Handler;
import android.os.Message;

final class ActionHandler extends Handler {

  /**
   * Runs on the thread that owns the handler's Looper, which is the UI thread, so view changes are
   * allowed here. For ACTION_LOAD, arg2 is the zero-based level passed to enterLevel. For
   * ACTION_MESSAGE, obj must be a String.
   */
  public final void handleMessage(Message msg) {
    int action = msg.arg1;
    switch (action) {
      case MessageHub.ACTION_MAIN_MENU:
        GameActivity.showMainMenu();
        break;
      // High score and level select both show the same view.
      case MessageHub.ACTION_HIGH_SCORE:
        GameActivity.showLevelSelectView();
        break;
      case MessageHub.ACTION_RESET:
        GameActivity.resetGame();
        break;
      case MessageHub.ACTION_LEVEL_SELECT:
        GameActivity.showLevelSelectView();
        break;
      case MessageHub.ACTION_OPTIONS:
        GameActivity.showOptionsView();
        break;
      case MessageHub.ACTION_EXIT:
        GameActivity.exitApp();
        break;
      case MessageHub.ACTION_LOAD:
        GameActivity.enterLevel(msg.arg2);
        break;
      case MessageHub.ACTION_PROGRESS:
        GameActivity.showProgressDialog();
        break;
      case MessageHub.ACTION_INFO:
        GameActivity.showInfoDialog();
        break;
      case MessageHub.ACTION_MESSAGE:
        GameActivity.showMessageDialog((String) msg.obj);
        break;
      case MessageHub.ACTION_START:
        GameActivity.showStartView();
        break;



      // Codes 88 to 94 each forward one byte, 0 to 6 in the same order, to the command engine.
      case MessageHub.ACTION_INPUT_COMMAND_0:
        GameActivity.sendCommand0();
        break;
      case MessageHub.ACTION_INPUT_COMMAND_1:
        GameActivity.sendCommand1();
        break;
      case MessageHub.ACTION_INPUT_COMMAND_2:
        GameActivity.sendCommand2();
        break;
      case MessageHub.ACTION_INPUT_COMMAND_3:
        GameActivity.sendCommand3();
        break;
      case MessageHub.ACTION_INPUT_COMMAND_4:
        GameActivity.sendCommand4();
        break;
      case MessageHub.ACTION_INPUT_COMMAND_5:
        GameActivity.sendCommand5();
        break;
      case MessageHub.ACTION_INPUT_COMMAND_6:
        GameActivity.sendCommand6();
        break;
    }
    // This is set even when no case matches. Any code outside the four back-method values,
    // including 88 to 94, makes the next back press take the default branch and exit.
    MessageHub.lastCode = action;
  }
}
