/*
 * The app's single activity. onCreate builds a fullscreen landscape window, holds a screen wake
 * lock, and creates the data, sound and audio managers, the command engine and the message
 * handler, then shows IntroView. Nearly all state is static, so other classes and threads reach it
 * through the class. Screen changes are requested through postAction or postMessage, and
 * ActionHandler runs them on the UI thread by calling the static show and enter methods here.
 * currentView lets onResume choose the music track, and MessageHub.lastCode drives onBackPressed.
 */
package app.gbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dg.audio.SoundManager;
import com.dg.data.DataManager;
import com.game.config.AppInfoLoader;
import com.game.data.LevelTable;
import com.game.engine.GameEngine;
import com.game.state.LevelState;
import com.game.ui.GameState;
import com.game.ui.ProgressPanel;
import com.game.ui.StartView;
import com.game.ui.UnlockFlags;
import com.game.view.LevelSelectView;
import com.game.view.MainMenuView;
import com.game.view.OptionsView;

import command.core.CommandEngine;
import command.core.DefaultCommandEngine;

public class GameActivity extends Activity
{
  /**
   * Acquired in onCreate, released in onPause, and acquired again in onResume only if it is not
   * already held.
   */
  private static PowerManager.WakeLock wakeLock;

  /**
   * Set from the default display in onCreate. IntroView divides these by 800 and 480 to scale its
   * image.
   */
  public static int screenHeight;
  public static int screenWidth;

  /**
   * Set in onCreate. Every static show method uses it as the Context and to call setContentView.
   */
  public static Activity activity = null;
  /**
   * Created by the first enterLevel and reused afterwards. onResume compares currentView against
   * it to choose track 1.
   */
  private static GameView gameView = null;
  /**
   * Created in onCreate on the UI thread. postAction and the other post methods dereference it, so
   * they must not be called before onCreate.
   */
  private static Handler handler = null;


  /** Called when the device configuration changes */
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    instance = this;
    uiHandler = new Handler();

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
        , WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
      | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
    wakeLock.acquire();

    activity = this;

    Display display = getWindowManager().getDefaultDisplay();
    screenWidth = display.getWidth();
    screenHeight = display.getHeight();

    dataManager = new DataManager(activity);
    soundManager = new SoundManager(this);
    GameView.updateScreenSize();
    soundManager.setEnabled(true);

    // The handler is built on the UI thread, so actions posted from IntroView's drawing thread
    // still run on the UI thread.
    handler = MessageHub.createHandler();

    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

    GameEngine.appInfo = AppInfoLoader.load();

    engine = new DefaultCommandEngine();

    // Each value is 0 when its preference file has no entry.
    savedKey = this.getSharedPreferences("key", 0).getInt("key", 0);
    savedRegret = this.getSharedPreferences("regret", 0).getInt("regret", 0);

    // Track 0 starts here and is the track onResume uses for every non-game screen. After that,
    // sound stays enabled only if the engine reports that it is enabled.
    soundManager.play(0, true);
    soundManager.setEnabled(engine.isEnabled());
    // The intro splash shows first and posts ACTION_MAIN_MENU when it is done.
    setContentView(introView = new IntroView(this));
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int key, KeyEvent event)
  {
    switch (key)
    {
      case KeyEvent.KEYCODE_VOLUME_UP:
      {
        // The two flags are distinct bits, so adding them equals OR-ing them. Returning true
        // consumes the key, so the default handling does not run a second time.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI
                + AudioManager.FLAG_PLAY_SOUND);
        return true;
      }
      case KeyEvent.KEYCODE_VOLUME_DOWN:
      {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI
                + AudioManager.FLAG_PLAY_SOUND);
        return true;
      }
      default:
      {
        return super.onKeyDown(key, event);
      }
    }
  }

  @Override
  protected void onPause()
  {

    super.onPause();
    soundManager.pause();
    // Released on pause so the screen may sleep while the app is in the background.
    wakeLock.release();
    System.out.println();
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
  }

  @Override
  protected void onResume()
  {

    super.onResume();
    soundManager.resume();
    if (!wakeLock.isHeld())
    {
      wakeLock.acquire();
    }
    // When currentView is still null, as on the intro, no track is started here. The game view
    // gets track 1 and any other screen gets track 0.
    if (currentView != null && currentView == gameView)
    {
      soundManager.play(1, true);
    }
    else if (currentView != null)
    {
      soundManager.play(0, true);
    }

    // Cleared on every resume. onStop stops the sound only when this is false.
    stopSuppressed = false;
    // The handler runs the message only after onResume returns, and by then restartPending is
    // already false. So enterLevel(0), with arg2 defaulting to 0, reloads an existing game.
    if (GameEngine.restartPending)
    {
      postAction(MessageHub.ACTION_LOAD);
      GameEngine.restartPending = false;
    }
  }

  @Override
  protected void onStart()
  {

    super.onStart();
  }

  @Override
  protected void onStop()
  {

    super.onStop();
    if (!stopSuppressed)
    {
      soundManager.stop();
    }
    System.out.println();
  }

  public void onBackPressed()
  {

    // A worked example: back on level select posts ACTION_HIGH_SCORE, which shows level select
    // again and sets lastCode to 0. A second back press then matches BACK_METHOD_HIGH_SCORE and
    // goes to the main menu.
    switch (MessageHub.lastCode)
    {
      case MessageHub.BACK_METHOD_OPTIONS:
      case MessageHub.BACK_METHOD_HIGH_SCORE:
        postAction(MessageHub.ACTION_MAIN_MENU);
        break;
      case MessageHub.BACK_METHOD_MAIN_MENU:
        exitApp();
        break;
      case MessageHub.BACK_METHOD_LEVEL_SELECT:
        postAction(MessageHub.ACTION_HIGH_SCORE);
        break;
      default:
        exitApp();
        break;
    }
  }

  /**
   * arg2 stays 0, so ACTION_LOAD sent this way always loads zero-based level 0.
   */
  public static void postAction(int action)
  {

    Message msg = new Message();
    msg.arg1 = action;
    handler.sendMessage(msg);
  }

  public static void postMessage(Message msg)
  {

    handler.sendMessage(msg);
  }

  /**
   * ActionHandler casts obj back to String for showMessageDialog.
   */
  public static void postMessageText(String text)
  {

    Message msg = new Message();
    msg.arg1 = MessageHub.ACTION_MESSAGE;
    msg.obj = text;
    handler.sendMessage(msg);
  }

  public static void sendCommand0()
  {
    engine.send((byte) 0);
  }

  public static void sendCommand1()
  {
    engine.send((byte) 1);
  }

  public static void sendCommand2()
  {
    engine.send((byte) 2);
  }

  public static void sendCommand3()
  {
    engine.send((byte) 3);
  }

  public static void sendCommand4()
  {
    engine.send((byte) 4);
  }

  public static void sendCommand5()
  {
    engine.send((byte) 5);
  }

  public static void sendCommand6()
  {
    engine.send((byte) 6);
  }

  private static DataManager dataManager = null;

  public static DataManager getDataManager()
  {
    return dataManager;
  }

  public static Activity getActivity()
  {
    return activity;
  }

  private static SoundManager soundManager = null;

  public static SoundManager getSoundManager()
  {
    return soundManager;
  }

  /**
   * Returns an empty string if the lookup throws NameNotFoundException.
   */
  public static String getAppPackage()
  {

    PackageManager pm = activity.getPackageManager();
    String packageName = "";
    try
    {
      PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
      packageName = packageInfo.packageName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    return packageName;
  }

  /**
   * engine is created in onCreate. Its isEnabled result sets the starting sound state, and
   * sendCommand0 to sendCommand6 each send one byte to it.
   */
  public static boolean ready = true;
  public static AudioManager audioManager = null;
  public static CommandEngine engine;

  public static int currentLevel = 0;
  /**
   * type is zero-based. For example, type 2 sets currentLevel to 3 and then calls selectLevel(3).
   * The first call creates GameView, whose surfaceCreated creates and initialises the engine.
   * Later calls reload the existing engine unless restartPending is set.
   */
  public static void enterLevel(int type)
  {
    currentLevel = type + 1;
    // Runs before the view swap, so LevelState is already set when the engine is created or
    // reloaded.
    selectLevel(currentLevel);
    if (gameView == null)
    {
      gameView = new GameView(activity, null);
    }
    else if (!GameEngine.restartPending)
    {
      GameView.game.reload();
    }
    currentView = gameView;
    activity.setContentView(gameView);
    soundManager.play(1, true);
  }

  public static void enterGameMode()
  {
    soundManager.play(1, true);
  }

  public static int savedKey;
  public static int savedRegret;

  public static boolean loadingFlag = false;
  public static ProgressPanel progressDialog = null;

  /**
   * Does nothing if a progress dialog is already showing. Otherwise it plays track 2 with the flag
   * false and shows a new panel.
   */
  public static void showProgressDialog()
  {
    if (progressDialog == null || !progressDialog.isShowing())
    {
      soundManager.play(2, false);
      progressDialog = new ProgressPanel(activity);
      progressDialog.show();
    }
  }

  public static GameActivity instance;

  /**
   * Worked example: page 3 with currentPage 1 gives key 23. The linear search stores the index of
   * the first matching entry and marks the selection pending. If nothing matches, LevelState is
   * left as it was.
   */
  public static void selectLevel(int page)
  {
    // level number on the current page of 20, looked up in the level table
    int key = page + LevelSelectView.currentPage * 20;
    for (int i = 0; i < LevelTable.levelIds.length; i++)
    {
      if (key == LevelTable.levelIds[i])
      {
        LevelState.selectedIndex = i;
        LevelState.selectionPending = true;
        break;
      }
    }
  }

  public static void showStartView()
  {
    // onResume reads currentView, and because it is non-null and not the game view, track 0 plays
    // on resume.
    currentView = createStartView();
    activity.setContentView(createStartView());
  }

  static OptionsView menuView = null;

  public static void showMainMenu()
  {
    mainMenu = new MainMenuView(activity);
    currentView = mainMenu.getView();
    activity.setContentView(mainMenu.getView());

    // A disabled sound setting carries into the menu: playback is paused and stays disabled. An
    // enabled setting is left enabled.
    if (soundManager.isEnabled())
    {
      soundManager.setEnabled(true);
    }
    else
    {
      soundManager.pause();
      soundManager.setEnabled(false);
    }
  }

  public static StartView startView;
  public static GameState infoDialog;

  /**
   * Does nothing if an info dialog is showing. Otherwise it plays track 3 with the flag false and
   * shows a new GameState dialog.
   */
  public static void showInfoDialog()
  {
    if (infoDialog == null || !infoDialog.isShowing())
    {
      soundManager.play(3, false);
      infoDialog = new GameState(activity);
      infoDialog.show();
    }
  }

  /**
   * Only the info and progress dialogs count here; the message dialog is never checked.
   */
  public static boolean isDialogShowing()
  {
    return ((infoDialog != null && infoDialog.isShowing()) || (progressDialog != null && progressDialog.isShowing()));
  }

  public static UnlockFlags helpView;
  static Dialog messageDialog = null;

  /**
   * Each call replaces the messageDialog reference. The window is shifted up by the screen height,
   * for example y = -480 on a 480-pixel-high screen. This depends on GameView.updateScreenSize
   * having run in onCreate.
   */
  public static void showMessageDialog(String text)
  {

    messageDialog = new Dialog(activity, R.style.TransparentBackgroundDialog);
    messageDialog.setContentView(R.layout.text_view);
    TextView messageTextView = messageDialog.findViewById(R.id.textView);
    messageTextView.setText(text);
    Window window = messageDialog.getWindow();

    WindowManager.LayoutParams lp = window.getAttributes();
    lp.x = 0;
    lp.y = -GameView.getScreenRect().bottom;

    window.setWindowAnimations(R.style.dialogWindowLeftAnim);
    window.setAttributes(lp);

    messageDialog.show();
    // DialogTimerThread closes this dialog after five seconds; a newer one has its own timer.
    DialogTimerThread timerThread = new DialogTimerThread();
    timerThread.start();
  }

  static MainMenuView mainMenu = null;

  public static void showOptionsView()
  {
    currentView = createOptionsView();
    activity.setContentView(createOptionsView());
  }

  static OptionsView optionsView = null;
  static LevelSelectView levelSelectView = null;

  public static void showLevelSelectView()
  {
    currentView = createLevelSelectView();
    activity.setContentView(createLevelSelectView());
  }

  public static void resetGame()
  {
    GameEngine.reset();
  }

  /**
   * System.exit(0) ends the process after finish(), so no static state here survives into the next
   * launch.
   */
  public static void exitApp()
  {
    activity.finish();
    System.exit(0);
  }

  private static View createStartView()
  {

    StartView viewObj = new StartView(activity);
    return viewObj.getView();
  }

  private static View createOptionsView()
  {

    OptionsView viewObj = new OptionsView(activity);
    return viewObj.getView();
  }

  /**
   * The instance is kept in levelSelectView; the start and options views are not stored.
   */
  private static View createLevelSelectView()
  {

    levelSelectView = new LevelSelectView(activity);
    return levelSelectView.getView();
  }

  /**
   * When true, onStop leaves the sound running. onResume always sets it back to false.
   */
  public static boolean stopSuppressed = false;
  static IntroView introView = null;

  static View currentView;

  /**
   * A second UI-thread Handler created in onCreate, separate from the static action handler.
   */
  public Handler uiHandler;
}
