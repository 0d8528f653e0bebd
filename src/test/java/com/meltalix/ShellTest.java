/*
 * Runs the shooter's shell from launch to the menu and through its screens: daily sign-in, plane
 * unlocking, upgrades, the gift panel, the level list, achievements, the pause menu, the result
 * roulette, the exit dialog, saving progress and the settings fetch. Each test seeds the saved
 * progress with ShellTestBase.start or startToMenu, taps at fixed points on the 480-wide screen,
 * and waits with until for the view's state numbers and the screens' phase fields before checking
 * statics and saved preferences.
 */
package com.meltalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import cn.cmgame.billing.api.GameInterface;
import host.Launch;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The shooter's shell jobs, from the launcher through MainActivity and the GameView it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest extends ShellTestBase {

  @Test
  public void loadsIntoTheMenuWithItsMusicAndSounds() throws Exception {
    startToMenu(e -> {});
    assertTrue(MainActivity.initResult);
    // Music and sound must be up once the menu shows, and the screen width must be measured as
    // 480.
    assertTrue(GameView.menuMusic.isPlaying());
    assertNotNull(GameView.soundPool);
    assertEquals(480, MainActivity.screenWidth);
  }

  @Test
  public void theDailySignInGivesTheNextDaysReward() throws Exception {
    // Streak 1 and a lastDay of yesterday make today the next day of the streak.
    start(e -> e.putInt("lastDay", TODAY - 1).putInt("streak", 1));
    until(() -> view.state == 8 && view.dailyCalendar.phase == 2);
    tap(240, 680);
    until(() -> view.state == 7 && view.rewardScreen.phase == 3);
    tap(240, 400);
    until(() -> view.state == 10);
    // Day 3 of the streak gives 1000 money.
    assertEquals(1000f, GameScene.distance, 0f);
    // The sign-in stores the longer streak and today's day number, so a second launch today would
    // not pay again.
    assertEquals(2, prefs().getInt("streak", 0));
    assertEquals(TODAY, prefs().getInt("lastDay", 0));
  }

  @Test
  public void aLockedPlaneIsRefusedUnpaidAndUnlockedOncePaid() throws Exception {
    startToMenu(e -> {});
    toPlaneSelect();
    // Tapping the locked plane and answering yes while unpaid must leave it locked.
    tap(240, 480);
    answerDialog(YES);
    assertFalse(MenuView.unlocked[0]);
    tap(400, 770);
    // PLAY on a locked plane leaves the view on plane select; 300 ms is long enough for a screen
    // change to have begun.
    Thread.sleep(300);
    assertEquals(15, view.state);

    GameInterface.setPaid(true);
    tap(240, 480);
    answerDialog(YES);
    // Once paid, the same yes unlocks the plane in memory and saves it as "plane0".
    assertTrue(MenuView.unlocked[0]);
    assertTrue(prefs().getBoolean("plane0", false));
    tap(400, 770);
    until(() -> view.state == 16);
  }

  @Test
  public void anUpgradeIsBoughtWithMoneyAndRefusedWithout() throws Exception {
    // 1000 money covers exactly one first upgrade of row 0, which leaves 0.
    startToMenu(e -> e.putBoolean("row1", true).putFloat("money", 1000));
    tap(240, 440);
    until(() -> view.state == 18 && UpgradeScreen.screenState == 1);
    tap(400, 230); // the top of row 0's buy badge
    until(() -> UpgradeScreen.upgradeLevels[0] == 1);
    assertEquals(0f, GameScene.distance, 0f);
    // The first upgrade's achievement toast comes and goes.
    until(() -> view.state == 18 && UpgradeScreen.stateTimer == 0);
    tap(400, 280);
    // With no money left, the second buy opens screen state 10 and the level stays at 1.
    until(() -> UpgradeScreen.screenState == 10);
    assertEquals(1, UpgradeScreen.upgradeLevels[0]);
  }

  @Test
  public void theGiftPanelsRightButtonClosesItThoughTheFingerSlips() throws Exception {
    startToMenu(e -> {});
    // The gift panel (state 33) opens from the menu's left side.
    tap(50, 250);
    until(() -> view.state == 33);
    Launch.touch(activity, MotionEvent.ACTION_DOWN, 330, 500);
    // The finger moves 4 pixels between down and up, and the release must still count as a press
    // of the right button.
    Launch.touch(activity, MotionEvent.ACTION_MOVE, 334, 504);
    Launch.touch(activity, MotionEvent.ACTION_UP, 334, 504);
    until(() -> view.state == 10);
  }

  @Test
  public void theLevelListStartsALevelThroughTheLoadScreen() throws Exception {
    startToMenu(e -> e.putBoolean("row0", true).putInt("unlockedLevel", 2));
    // (225, 160) in the level list picks the second level, whose id is 102.
    toGame(225, 160);
    assertEquals(2, GameScene.level);
    assertEquals(102, ShopScreen.selectedLevelId);
    assertFalse(Progress.challengeMode);
    // Entering play stops the menu music.
    assertFalse(GameView.menuMusic.isPlaying());
  }

  @Test
  public void theAchievementsAndDataScreensOpenAndGoBack() throws Exception {
    // achievement12 is seeded so the screen has an unlocked entry to show.
    startToMenu(e -> e.putBoolean("achievement12", true));
    tap(50, 750);
    until(() -> view.state == 13 && view.achievements.phase == 1);
    assertTrue(Achievements.unlocked[12]);
    // (420, 100) is the close corner on both the achievements and the data screen.
    tap(420, 100);
    until(() -> view.state == 10 && view.menuScreen.state == 5);

    toPlaneSelect();
    tap(400, 770);
    until(() -> view.state == 16 && view.buttonPanel.phase == 1);
    // From the stage panel, (80, 690) opens the data screen (32) and (240, 690) opens the
    // achievements; closing either returns to the panel, not to the menu.
    tap(80, 690);
    until(() -> view.state == 32);
    tap(420, 100);
    until(() -> view.state == 16);
    tap(240, 690);
    until(() -> view.state == 13 && view.achievements.phase == 1);
    tap(420, 100);
    until(() -> view.state == 16);
  }

  @Test
  public void thePauseMenuResumesSwitchesSoundAndReturnsToTheMenu() throws Exception {
    startToMenu(e -> e.putBoolean("row0", true));
    toGame(70, 160);
    // The top-right corner opens the pause menu (25); the test waits for offset 0 before tapping
    // its items.
    tap(440, 30);
    until(() -> view.state == 25 && SelectScreen.state == 1 && SelectScreen.offset == 0);
    tap(240, 230);
    until(() -> view.state == 20);

    tap(440, 30);
    until(() -> view.state == 25 && SelectScreen.state == 1 && SelectScreen.offset == 0);
    // The sound switch turns sound off and stops the game music.
    tap(240, 470);
    until(() -> !GameView.soundOn);
    assertFalse(GameView.gameMusic.isPlaying());
    // The third item leaves play for the menu.
    tap(240, 350);
    until(() -> view.state == 10 && view.menuScreen.state == 5);
  }

  @Test
  public void theResultRouletteGrantsItsReward() throws Exception {
    // tutorial false keeps the tutorial out of the level, so the result screen can be entered
    // straight from play.
    startToMenu(e -> e.putBoolean("row0", true).putBoolean("tutorial", false));
    toGame(70, 160);
    view.resultScreen.enter();
    // The first frame of the result screen offers the all-planes pack; its corner closes it.
    until(() -> view.state == 6 && HudOverlay.phase == 2);
    tap(420, 60);
    until(() -> view.state == 22 && view.resultScreen.state == 2);
    // Reaching the result unlocks level 2 and marks the first level's state as 1.
    assertEquals(2, Progress.unlockedLevel);
    assertEquals(1, ShopScreen.levelStates[0]);
    float money = GameScene.distance;
    int left = GameScene.leftLives;
    int right = GameScene.rightLives;
    // Spinning the roulette opens the reward screen (7); its rewardType is the chosen slot plus
    // 10.
    tap(240, 660);
    until(() -> view.state == 7 && view.rewardScreen.phase == 3);
    int item = view.resultScreen.currentIndex;
    assertEquals(item + 10, view.rewardScreen.rewardType);
    // Per-slot expected gains, indexed by currentIndex: money in hundreds, leftLives and
    // rightLives; for example slot 2 adds 500 money and slot 3 adds 3 leftLives.
    int[] money100s = {1, 0, 5, 0, 1, 0, 0, 0, 1, 5, 8, 5, 1, 0, 0};
    int[] lefts = {0, 0, 0, 3, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] rights = {0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0};
    assertEquals(money + 100 * money100s[item], GameScene.distance, 0f);
    assertEquals(left + lefts[item], GameScene.leftLives);
    assertEquals(right + rights[item], GameScene.rightLives);
    // Slots 5, 13 and 14 also unlock planes 2, 1 and 0.
    if (item == 5 || item == 13 || item == 14) {
      assertTrue(MenuView.unlocked[item == 5 ? 2 : item == 13 ? 1 : 0]);
    }
    tap(240, 400);
    until(() -> view.state == 22 && view.resultScreen.state == 5);
  }

  @Test
  public void theBackKeyOpensTheExitDialogWhoseYesEndsTheGame() throws Exception {
    startToMenu(e -> {});
    activity.onBackPressed();
    until(() -> view.state == 30 && view.exitDialog.state == 1);
    // The dialog's yes finishes the activity and stops the frame thread.
    tap(240, 515);
    until(() -> activity.isFinishing());
    assertFalse(GameView.running);
  }

  @Test
  public void progressIsSavedAndLoadedAgain() throws Exception {
    // Each seeded entry is paired with the static it has to load into, for example "money" into
    // GameScene.distance and "lives" into GameScene.rightLives.
    startToMenu(e -> e.putBoolean("plane1", true).putInt("upgrade2", 3).putFloat("money", 5000)
        .putInt("lives", 7).putInt("unlockedLevel", 4).putInt("levelState0", 1)
        .putBoolean("achievement12", true).putInt("streak", 3).putBoolean("tutorial", false)
        .putBoolean("row0", true));
    assertTrue(MenuView.unlocked[1]);
    assertEquals(3, UpgradeScreen.upgradeLevels[2]);
    assertEquals(5000f, GameScene.distance, 0f);
    assertEquals(7, GameScene.rightLives);
    assertEquals(4, Progress.unlockedLevel);
    assertEquals(1, SoundPlayer.count);
    assertTrue(Achievements.unlocked[12]);
    assertEquals(3, DailyCalendar.streak);
    assertFalse(MainActivity.tutorialEnabled);
    assertTrue(MenuScreen.slotOpen[0]);

    MenuView.unlocked[2] = true;
    GameScene.distance = 42;
    // Saves the changed statics, then clears them in memory, so only a reload from preferences can
    // bring them back.
    Progress.save();
    // The frame thread is stopped first so the relaunch starts from a single thread.
    stopRenderThread();
    MenuView.unlocked[2] = false;
    GameScene.distance = 0;
    startToMenu(e -> {});
    assertTrue(MenuView.unlocked[2]);
    assertEquals(42f, GameScene.distance, 0f);
  }

  @Test
  public void theSettingsAreFetchedThroughTheProxy() throws Exception {
    List<String> request = new ArrayList<>();
    // The one answer enables install_sdk, show_icon off and version, which the code stores as
    // "inside", "show_icon" and "public".
    SharedPreferences setting = fetchSettings(request, "{\"install_sdk\":true,\"show_icon\":false,\"version\":true}");
    assertTrue(setting.getBoolean("inside", false));
    assertFalse(setting.getBoolean("show_icon", true));
    assertTrue(setting.getBoolean("public", false));
    // The first recorded header line has to be a plain HTTP/1.1 GET to the settings URL for cpid
    // 1200, which is the form a request sent through a proxy takes.
    assertEquals("GET http://www.gamepub.example/cp/getpublic.do?cpid=1200 HTTP/1.1", request.get(0));
    assertTrue(request.contains("accept: text/vnd.wap.wml"));
  }
}
