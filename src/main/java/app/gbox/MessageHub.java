/*
 * Defines the action codes carried in Message.arg1 and the back-method codes, which alias four of
 * them. lastCode holds the code ActionHandler handled most recently, and
 * GameActivity.onBackPressed switches on it. Screen actions use 0 to 11 and input commands use 88
 * to 94, so the two ranges never collide.
 */
package app.gbox;

import android.os.Handler;

public final class MessageHub {

  public static final int ACTION_HIGH_SCORE = 0;  
  public static final int ACTION_MAIN_MENU = 4;  
  public static final int ACTION_RESET = 9;  
  public static final int ACTION_LEVEL_SELECT = 10;  
  public static final int ACTION_OPTIONS = 2;  
  public static final int ACTION_EXIT = 3;  
  public static final int ACTION_LOAD = 5;
  public static final int ACTION_PROGRESS = 6;
  public static final int ACTION_INFO = 7;
  public static final int ACTION_MESSAGE = 8;
  public static final int ACTION_START = 11;


  public static final int ACTION_INPUT_COMMAND_0 = 88;
  public static final int ACTION_INPUT_COMMAND_1 = 89;
  public static final int ACTION_INPUT_COMMAND_2 = 90;
  public static final int ACTION_INPUT_COMMAND_3 = 91;
  public static final int ACTION_INPUT_COMMAND_4 = 92;
  public static final int ACTION_INPUT_COMMAND_5 = 93;
  public static final int ACTION_INPUT_COMMAND_6 = 94;

  /**
   * -1 matches no action, so a back press before any message has been handled falls to the default
   * branch and exits.
   */
  public static final int BACK_METHOD_DEFAULT = -1;
  /**
   * These aliases equal the action codes, so lastCode can be compared with them directly.
   */
  public static final int BACK_METHOD_LEVEL_SELECT = ACTION_LEVEL_SELECT;
  public static final int BACK_METHOD_HIGH_SCORE = ACTION_HIGH_SCORE;
  public static final int BACK_METHOD_OPTIONS = ACTION_OPTIONS;
  public static final int BACK_METHOD_MAIN_MENU = ACTION_MAIN_MENU;

  public static int lastCode = BACK_METHOD_DEFAULT;

  /**
   * The Handler's no-argument constructor binds it to the calling thread's Looper, and
   * GameActivity calls this from onCreate on the UI thread.
   */
  public static Handler createHandler() {

    return new ActionHandler();
  }
}
