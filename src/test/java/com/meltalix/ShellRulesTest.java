/*
 * Checks the shell's rules from start-up: how the sign-in streak breaks and pays out, how a
 * refused or cancelled purchase leaves progress as it was, how locked levels and stages stay
 * closed, how the settings fetch asks again after an empty answer, and how the exit dialog's "no"
 * returns to the menu. Every test seeds the saved progress through ShellTestBase, launches
 * MainActivity, and taps at screen coordinates while until waits for the view's state numbers to
 * change.
 */
package com.meltalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import cn.cmgame.billing.api.GameInterface;
import com.meltalix.billing.BillingHelper;
import host.Launch;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules the shell's jobs rest on: streaks, refused purchases, locks, retries, going back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellRulesTest extends ShellTestBase {

  @Test
  public void aMissedDayStartsTheStreakAgain() throws Exception {
    // A lastDay three days back is a missed day, so the stored streak of 5 must not carry over.
    start(e -> e.putInt("lastDay", TODAY - 3).putInt("streak", 5));
    until(() -> view.state == 8 && view.dailyCalendar.phase == 2);
    assertEquals(0, DailyCalendar.streak);
    tap(240, 680);
    until(() -> view.state == 7);
    // Day 1's reward is 500 money.
    assertEquals(500f, GameScene.distance, 0f);
  }

  @Test
  public void theSecondDaysBombAndSpecialAreKept() throws Exception {
    // Signing in the day after lastDay with streak 0 pays out the second day's reward.
    start(e -> e.putInt("lastDay", TODAY - 1).putInt("streak", 0));
    until(() -> view.state == 8 && view.dailyCalendar.phase == 2);
    tap(240, 680);
    until(() -> view.state == 7 && view.rewardScreen.phase == 3);
    // Both counts are read back from the saved preferences, so the reward has been written out and
    // not only held in memory.
    assertEquals(4, prefs().getInt("lives", 0));
    assertEquals(4, prefs().getInt("leftLives", 0));
  }

  @Test
  public void aCancelledPurchaseBillsNothingAndMaxingARowKeepsTheUpgradeScreen() throws Exception {
    // row1 opens the menu's upgrade entry at (240, 440).
    startToMenu(e -> e.putBoolean("row1", true));
    tap(240, 440);
    until(() -> view.state == 18 && UpgradeScreen.screenState == 1);
    tap(400, 680);
    // State 11 is the upgrade screen's purchase offer; it is reached by the tap at (400, 680).
    until(() -> UpgradeScreen.screenState == 11);
    GameInterface.setPaid(true);
    // Setting -1 first means any purchase that started would leave a different value behind.
    BillingHelper.pendingPurchase = -1;
    tap(240, 650);
    // Pressing the negative button must leave pendingPurchase and the row's level untouched, even
    // though a purchase would be paid.
    answerDialog(DialogInterface.BUTTON_NEGATIVE);
    assertEquals(-1, BillingHelper.pendingPurchase);
    assertEquals(0, UpgradeScreen.upgradeLevels[0]);

    // loaded is set here and checked again at the end, so the confirmed purchase must not clear
    // it.
    UpgradeScreen.loaded = true;
    tap(240, 650);
    answerDialog(YES);
    // A confirmed and paid purchase raises row 0 straight to level 5 and returns the screen to
    // state 1.
    assertEquals(5, UpgradeScreen.upgradeLevels[0]);
    assertEquals(1, UpgradeScreen.screenState);
    assertTrue(UpgradeScreen.loaded);
  }

  @Test
  public void levelsAndStagesNotReachedCannotBeStarted() throws Exception {
    // unlockedLevel 2 allows the second level, and row0 opens the level list at (240, 340).
    startToMenu(e -> e.putBoolean("row0", true).putInt("unlockedLevel", 2).putInt("level", 2));
    tap(240, 340);
    until(() -> view.state == 14 && view.shopScreen.phase == 1);
    tap(380, 160);
    // The tap at (380, 160) selects the second level, at index 1.
    assertEquals(1, ShopScreen.selectedLevelIndex);
    tap(400, 770);
    until(() -> view.state == 15 && view.menuView.state == 1);
    // (70, 770) goes back from plane select to the menu.
    tap(70, 770);
    until(() -> view.state == 10 && view.menuScreen.state == 5);

    toPlaneSelect();
    tap(400, 770);
    until(() -> view.state == 16 && view.buttonPanel.phase == 1);
    assertEquals(1, ButtonPanel.stageIndex);
    // Moves the stage panel one step right, to stage index 2, which the seeded progress has not
    // reached.
    tap(460, 340);
    tap(400, 690);
    // After 1500 ms the view is still on the panel (16), so the stage was not started.
    Launch.run(1500);
    assertEquals(16, view.state);
    assertEquals(2, ButtonPanel.stageIndex);
  }

  @Test
  public void theSettingsFetchAsksAgainAfterAnEmptyAnswer() throws Exception {
    // The server answers an empty body first and a real one second, so the settings can only
    // appear once the code has asked again.
    SharedPreferences setting = fetchSettings(new ArrayList<>(), "", "{\"show_icon\":true}");
    assertTrue(setting.getBoolean("show_icon", false));
    // The second body has no install_sdk or version, so "inside" is never written and "public" is
    // stored as false.
    assertFalse(setting.contains("inside"));
    assertFalse(setting.getBoolean("public", true));
  }

  @Test
  public void theExitDialogsBackReturnsToTheMenu() throws Exception {
    startToMenu(e -> {});
    // Back from the menu opens the exit dialog (state 30).
    activity.onBackPressed();
    until(() -> view.state == 30 && view.exitDialog.state == 1);
    // The dialog's "no" button: the menu comes back, the frame thread keeps running and the
    // activity is not finishing.
    tap(380, 330);
    until(() -> view.state == 10);
    assertTrue(GameView.running);
    assertFalse(activity.isFinishing());
  }
}
