/*
 * Drives the app's activity under Robolectric with a shadowed screen surface and native graphics,
 * covering the intro, menus, level selection, sound tracks, dialogs, command input, volume keys
 * and a restart across pause and resume. Each test launches through Launch, lets time pass with
 * Launch.run, taps views found by their text, then reads static state on the app's classes and the
 * states of the media players recorded when they were created. setUp resets the statics that
 * outlive an activity, and tearDown stops the render thread of any GameView left in the static
 * field and clears that field, so each launch starts fresh.
 */
package app.gbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.game.engine.GameEngine;
import com.game.state.LevelState;
import com.game.ui.GameState;
import com.game.ui.ProgressPanel;
import com.game.view.LevelSelectView;
import command.core.DefaultCommandEngine;
import host.Launch;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
  /**
   * Every media player shadow created during the test, in creation order.
   */
  private final List<ShadowMediaPlayer> players = new ArrayList<>();
  private GameActivity a;

  @Before
  public void setUp() {
    // Every track decodes as a minute of sound; the players the app makes are kept to be read.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    // The app's statics outlive one test's activity: start each test from a fresh launch.
    IntroView.frameCount = 31; // past 30: the intro ends on its first frame
    LevelSelectView.currentPage = 0;
    GameEngine.restartPending = false;
    GameActivity.progressDialog = null;
    GameActivity.infoDialog = null;
  }

  @After
  public void tearDown() throws Exception {
    // gameView is a private static field reached by reflection; running is cleared before join so
    // the thread is asked to end before the test waits for it.
    Field field = GameActivity.class.getDeclaredField("gameView");
    field.setAccessible(true);
    GameView view = (GameView) field.get(null);
    if (view != null) {
      view.running = false;
      view.renderThread.join();
    }
    field.set(null, null);
  }

  /**
   * With frameCount already past 30 from setUp the intro ends at once, so 300 ms is enough to
   * reach the main menu.
   */
  private void menu() throws Exception {
    a = (GameActivity) Launch.start(GameActivity.class);
    Launch.run(300);
  }

  private View content() {
    return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
  }

  /**
   * Depth-first search for the first TextView whose text matches exactly; returns null when none
   * does, so tap on missing text fails with a NullPointerException.
   */
  private static TextView find(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        TextView found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  private void tap(String text) throws Exception {
    View view = find(a.getWindow().getDecorView(), text);
    int[] at = new int[2];
    view.getLocationOnScreen(at);
    // Taps the view's centre in screen coordinates, then lets 100 ms pass so the result is
    // applied.
    Launch.tap(a, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    Launch.run(100);
  }

  private State track(int res) {
    State state = null;
    // Keeps the last match, so when a track was created more than once the newest player's state
    // wins; null when none was created.
    for (ShadowMediaPlayer p : players) if (p.getSourceResId() == res) state = p.getState();
    return state;
  }

  private void post(int action) throws Exception {
    GameActivity.postAction(action);
    Launch.run(100);
  }

  @Test
  public void introThenMainMenu() throws Exception {
    // Undoes setUp's skip so the intro really plays.
    IntroView.frameCount = 0;
    a = (GameActivity) Launch.start(GameActivity.class);
    Launch.run(500);
    assertTrue(content() instanceof IntroView);
    assertEquals(Color.rgb(30, 90, 160), Launch.screen(a).getPixel(400, 240));
    // After three more seconds the intro has handed over to the main menu and its music.
    Launch.run(3000);
    assertTrue(find(content(), "Levels") != null);
    assertEquals(MessageHub.ACTION_MAIN_MENU, MessageHub.lastCode);
    assertEquals(State.STARTED, track(R.raw.gbox_menu));
  }

  @Test
  public void optionsSwitchTheSound() throws Exception {
    menu();
    tap("Options");
    // The button shows the current setting, so tapping "Sound: on" turns sound off and pauses the
    // menu track, and tapping again restores both.
    tap("Sound: on");
    assertFalse(GameActivity.getSoundManager().isEnabled());
    assertEquals(State.PAUSED, track(R.raw.gbox_menu));
    tap("Sound: off");
    assertTrue(GameActivity.getSoundManager().isEnabled());
    assertEquals(State.STARTED, track(R.raw.gbox_menu));
    assertTrue(find(content(), "Sound: on") != null);
  }

  @Test
  public void levelSelectPagesAndLoadsALevel() throws Exception {
    menu();
    tap("Levels");
    // ">" moves to page 2 of 3, where "23" is one of the level buttons.
    tap(">");
    assertTrue(find(content(), "Page 2 of 3") != null);
    tap("23");
    Launch.run(300);
    assertTrue(content() instanceof GameView);
    // Button 23 loads level 3 with selectedIndex 22, one below its label, and the pending
    // selection is used up by the load.
    assertEquals(3, GameActivity.currentLevel);
    assertEquals(22, LevelState.selectedIndex);
    assertFalse(LevelState.selectionPending);
    assertEquals(State.STARTED, track(R.raw.gbox_game));
    assertEquals(State.PAUSED, track(R.raw.gbox_menu));
    Bitmap screen = Launch.screen(a);
    // Samples the top-left corner for the game background and a row through the centre for at
    // least one white pixel.
    assertEquals(Color.rgb(20, 60, 40), screen.getPixel(10, 10));
    int white = 0;
    for (int x = 300; x < 500; x++) if (screen.getPixel(x, 240) == Color.WHITE) white++;
    assertTrue(white > 0);
  }

  @Test
  public void backKeyFollowsTheLastAction() throws Exception {
    // Back from Options returns to the main menu; back from the level list records
    // ACTION_HIGH_SCORE while still showing page 1 of 3, and one more back shows the main menu
    // again.
    menu();
    tap("Options");
    a.onBackPressed();
    Launch.run(100);
    assertEquals(MessageHub.ACTION_MAIN_MENU, MessageHub.lastCode);
    tap("Levels");
    a.onBackPressed();
    Launch.run(100);
    assertEquals(MessageHub.ACTION_HIGH_SCORE, MessageHub.lastCode);
    assertTrue(find(content(), "Page 1 of 3") != null);
    a.onBackPressed();
    Launch.run(100);
    assertTrue(find(content(), "Options") != null);
  }

  @Test
  public void progressAndInfoDialogsPlayTheirSounds() throws Exception {
    menu();
    // The first progress post opens a ProgressPanel and starts its sound while the menu music
    // keeps playing; a second post reuses the same dialog.
    post(MessageHub.ACTION_PROGRESS);
    Dialog progress = ShadowDialog.getLatestDialog();
    assertTrue(progress instanceof ProgressPanel && progress.isShowing());
    assertEquals(State.STARTED, track(R.raw.gbox_progress));
    assertEquals(State.STARTED, track(R.raw.gbox_menu));
    post(MessageHub.ACTION_PROGRESS);
    assertSame(progress, ShadowDialog.getLatestDialog());
    post(MessageHub.ACTION_INFO);
    Dialog info = ShadowDialog.getLatestDialog();
    assertTrue(info instanceof GameState && info.isShowing());
    assertEquals(State.STARTED, track(R.raw.gbox_info));
    // The info dialog shows the package name and the version on two lines.
    assertTrue(find(info.getWindow().getDecorView(), "app.gbox\n1.0") != null);
  }

  @Test
  public void messageDialogClosesAfterFiveSeconds() throws Exception {
    menu();
    // Each message opens a new dialog held in messageDialog; after six seconds both are closed and
    // the field is null again.
    GameActivity.postMessageText("hello");
    Launch.run(100);
    Dialog dialog = GameActivity.messageDialog;
    assertTrue(dialog.isShowing());
    assertTrue(find(dialog.getWindow().getDecorView(), "hello") != null);
    // A second message within the five seconds: each dialog closes on its own timer.
    GameActivity.postMessageText("again");
    Launch.run(100);
    Dialog second = GameActivity.messageDialog;
    Launch.run(6000);
    assertFalse(dialog.isShowing());
    assertFalse(second.isShowing());
    assertEquals(null, GameActivity.messageDialog);
  }

  @Test
  public void commandActionReachesTheCommandEngine() throws Exception {
    menu();
    // Each command action passes one byte to the engine, which records them in order in taken.
    post(MessageHub.ACTION_INPUT_COMMAND_3);
    post(MessageHub.ACTION_INPUT_COMMAND_6);
    assertEquals(Arrays.asList((byte) 3, (byte) 6), ((DefaultCommandEngine) GameActivity.engine).taken);
  }

  @Test
  public void volumeKeysMoveTheMusicStream() throws Exception {
    menu();
    AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
    // Each volume key press is consumed and moves the music stream one step from 5.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
    assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
  }

  @Test
  public void selectLevelLooksUpTheKeyOnTheCurrentPage() {
    // Page index 1 with key 3 gives index 22, the same level as button 23 on page 2, and marks the
    // selection pending.
    LevelSelectView.currentPage = 1;
    GameActivity.selectLevel(3);
    assertEquals(22, LevelState.selectedIndex);
    assertTrue(LevelState.selectionPending);
    // Page 5 has no levels: no id matches, so the selection stays.
    LevelState.selectionPending = false;
    LevelSelectView.currentPage = 5;
    GameActivity.selectLevel(3);
    assertEquals(22, LevelState.selectedIndex);
    assertFalse(LevelState.selectionPending);
  }

  @Test
  public void pendingRestartLoadsLevelOneOnResume() throws Exception {
    menu();
    // "Start" then "Play" begins a game at selectedIndex 0.
    tap("Start");
    tap("Play");
    assertEquals(0, LevelState.selectedIndex);
    // An ACTION_LOAD message carries the level index in arg2, here 4.
    Message msg = new Message();
    msg.arg1 = MessageHub.ACTION_LOAD;
    msg.arg2 = 4;
    GameActivity.postMessage(msg);
    Launch.run(100);
    assertEquals(4, LevelState.selectedIndex);
    // ACTION_RESET only marks a restart as pending; it is carried out when the activity resumes.
    post(MessageHub.ACTION_RESET);
    assertTrue(GameEngine.restartPending);
    // Leaving the game lets the screen go dark; coming back keeps it bright again.
    PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
    a.onPause();
    assertFalse(lock.isHeld());
    a.onResume();
    assertTrue(lock.isHeld());
    // After resume the pending restart has run: level 1 is loaded at index 0 with nothing pending,
    // and the game music plays.
    Launch.run(300);
    assertFalse(GameEngine.restartPending);
    assertTrue(content() instanceof GameView);
    assertEquals(1, GameActivity.currentLevel);
    assertEquals(0, LevelState.selectedIndex);
    assertFalse(LevelState.selectionPending);
    assertEquals(State.STARTED, track(R.raw.gbox_game));
  }
}
