/*
 * Drives the shooter's gameplay by hand in Robolectric: the app is launched once, its frame thread
 * is stopped, and the test then calls GameScene.update itself so each frame happens exactly when
 * the test wants it. app and level bring the view into play state 20, frames steps it, and live
 * briefly hands it back to a fresh frame thread for work that only that thread does. All of this
 * shares the static fields of GameView, GameScene, BulletState and SpriteManager, so stop must run
 * before and after each test to end any running thread and put the shared flags back.
 */
package com.meltalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import com.meltalix.boss.BossSprite3;
import host.Launch;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The shooter's gameplay jobs, played through the GameView that MainActivity starts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
  /**
   * Static so the helpers can tap and touch the activity that the latest app call started.
   */
  static Activity activity;

  /** Stops a frame thread a test left running, so the next test has the statics to itself. */
  @After
  public void stopped() throws Exception {
    stop();
  }

  /**
   * Clearing running ends the loop of the frame thread, and the 1200 ms sleep gives that thread
   * time to leave before the shared statics are reset under it.
   */
  static void stop() throws Exception {
    GameView.running = false;
    Thread.sleep(1200);
    // what some tests turn on: invincibility and the damage and missile upgrades
    GameScene.paused = false;
    GameScene.gameMode = 1;
    GameScene.pendingCount = 0;
  }

  /** Starts the app, then stops its frame thread so the test can play frames one at a time. */
  static GameView app() throws Exception {
    // A thread left by an earlier launch must be stopped first, or two threads would update the
    // same statics.
    stop();
    GameView.running = true;
    activity = Launch.start(MainActivity.class);
    // past the loading screen
    for (int i = 0; i < 100 && GameView.instance.state == 0; i++) {
      Launch.run(100);
    }
    // The thread stops here, and the 1200 ms run lets it finish its last frame so that later
    // update calls are the only ones.
    GameView.running = false;
    Launch.run(1200);
    return GameView.instance;
  }

  /** What the loading screen does for level n, then play (GameView state 20). */
  static GameView level(int n) throws Exception {
    GameView view = app();
    GameScene.level = n;
    // as the menu's start does
    GameScene.hpCount = GameScene.maxStage;
    view.gameScene.loadBitmaps(view.resources);
    // The enemy bitmaps are loaded for n + 1, so level(2) loads set 3.
    view.gameScene.enemySystem.loadBitmaps(n + 1, view.resources);
    view.gameScene.startGame();
    view.state = 20;
    // the once-a-session gift offer counts as seen
    GameView.giftShownInGame = true;
    return view;
  }

  /** Plays up to n frames of the game state, stopping early once the view leaves it. */
  static void frames(GameView view, int n) {
    // The state check stops the loop when a frame ends play, for example at death (6) or at the
    // result screen (22).
    for (int i = 0; i < n && view.state == 20; i++) {
      view.gameScene.update();
    }
  }

  /** Hands the view back to its own frame thread for ms. */
  static void live(GameView view, long ms) throws Exception {
    // running has to be true before the thread starts, or its loop would return at once.
    GameView.running = true;
    Thread t = new Thread(view);
    t.start();
    // Once ms has passed, running is cleared and join waits for the thread, so the test never
    // updates at the same time as it.
    Launch.run(ms);
    GameView.running = false;
    t.join();
  }

  /** Runs the app until the view shows state, for at most ms. */
  static void until(GameView view, int state, long ms) throws Exception {
    // Polls every 100 ms up to the deadline; the assert then fails with the state actually reached
    // if time ran out.
    for (long end = System.currentTimeMillis() + ms; view.state != state && System.currentTimeMillis() < end; ) {
      Launch.run(100);
    }
    assertEquals(state, view.state);
  }

  /**
   * Counts the live pickups of the given kind by scanning the first count entries of the pickups
   * pool.
   */
  static int kind(GameScene s, int kind) {
    int n = 0;
    for (int i = 0; i < s.pickups.count; i++) {
      if (s.pickups.particles[i].kind == kind) n++;
    }
    return n;
  }

  @Test
  public void levelStartedFromTheMenuSpawnsEnemies() throws Exception {
    // This test uses the real frame thread and real taps all the way through, so it sets running
    // itself and does not use app.
    stop();
    GameView.running = true;
    activity = Launch.start(MainActivity.class);
    GameView view = GameView.instance;
    // The state numbers it waits for in order are 8 (daily reward), 10 (menu), 15 (plane select),
    // 16 (stage panel) and 20 (play); each pause lets that screen's entry animation end before the
    // tap.
    until(view, 8, 8000);
    Launch.run(1500);
    Launch.tap(activity, 240, 678); // the daily reward's OK
    Launch.run(1500);
    Launch.tap(activity, 240, 724); // its reward note
    until(view, 10, 5000);
    Launch.run(1500);
    Launch.tap(activity, 240, 706); // START
    until(view, 15, 5000);
    Launch.run(1000);
    Launch.tap(activity, 400, 770); // PLAY with plane 1
    until(view, 16, 5000);
    Launch.run(1000);
    Launch.tap(activity, 398, 694); // GO
    until(view, 20, 8000);
    assertEquals(1, GameScene.level);
    Launch.run(2000);
    assertTrue(SpriteManager.spriteCount > 0);
  }

  @Test
  public void planeFollowsADragAndShootsAnEnemyForScoreAndPickups() throws Exception {
    GameView view = level(1);
    GameScene s = view.gameScene;
    // Twenty-five frames get past the opening of the level, which the assert on BulletState.state
    // then checks.
    frames(view, 25);
    assertEquals(0, BulletState.state);
    Launch.touch(activity, MotionEvent.ACTION_DOWN, 240, 600);
    Launch.touch(activity, MotionEvent.ACTION_MOVE, 80, 650);
    Launch.touch(activity, MotionEvent.ACTION_UP, 80, 650);
    // The plane follows the finger to x 80, while the asserted y of 690 sits 40 below the finger's
    // 650.
    assertEquals(80, BulletState.playerX, 0.01);
    assertEquals(690, BulletState.playerY, 0.01);
    // the first row of level 1: a spinner at x 80 that carries pickup kind 2 (param -4)
    BossSprite3 first = null;
    for (int i = 0; i < SpriteManager.spriteCount; i++) {
      if (s.enemySystem.sprites[i].x == 80) first = s.enemySystem.sprites[i];
    }
    assertNotNull(first);
    // Paused is set before the fight so the plane keeps firing at the spinner for up to 120
    // frames.
    GameScene.paused = true;
    for (int i = 0; i < 120 && first.active; i++) {
      s.update();
    }
    assertFalse(first.active);
    // Destroying the spinner has to add at least 14 score and leave at least one pickup of kind 2.
    assertTrue(GameScene.score >= 14);
    assertTrue(kind(s, 2) > 0);
  }

  @Test
  public void enemyBulletCostsAHeart() throws Exception {
    GameView view = level(2);
    GameScene s = view.gameScene;
    frames(view, 25);
    int hearts = GameScene.hpCount;
    // Aims a bullet from 100 pixels straight above the plane, so it reaches the plane within the
    // 12 frames the loop allows.
    s.enemyBullets.addAimedSprite(0, BulletState.playerX, BulletState.playerY - 100, 10, 0);
    int bullet = s.enemyBullets.count - 1;
    Object shot = s.enemyBullets.sprites[bullet];
    for (int i = 0; i < 12 && GameScene.hpCount == hearts; i++) {
      s.update();
    }
    // Exactly one heart is lost, and the shield time that follows keeps any further hit from
    // costing another.
    assertEquals(hearts - 1, GameScene.hpCount);
    assertTrue(BulletState.shieldTime > 0);
    // The bullet is checked by identity, because after it is removed another bullet can take its
    // slot in the array.
    for (int i = 0; i < s.enemyBullets.count; i++) {
      assertTrue(s.enemyBullets.sprites[i] != shot);
    }
  }

  @Test
  public void bombClearsEnemyBulletsAndLaserDamagesEnemies() throws Exception {
    GameView view = level(2);
    GameScene s = view.gameScene;
    GameScene.paused = true;
    // 150 frames give the level's enemies time to fire, so the bomb has bullets to clear.
    frames(view, 150);
    assertTrue(s.enemyBullets.count > 0);
    int bombs = GameScene.rightLives;
    int crystals = kind(s, 1);
    // The bomb button: it removes every enemy bullet at once, uses one of rightLives, and leaves
    // more crystals (pickup kind 1) than before.
    Launch.tap(activity, 420, 760);
    assertEquals(0, s.enemyBullets.count);
    assertEquals(bombs - 1, GameScene.rightLives);
    assertTrue(kind(s, 1) > crystals);
    // The frame thread runs the bomb's effect to its end, and play must still be state 20
    // afterwards.
    live(view, 1500);
    assertEquals(20, view.state);

    // an enemy right above the plane; the laser button starts the skill effect, which fires the beam
    s.enemySystem.spawnSprite(30, BulletState.playerX, -50, 300, 1);
    BossSprite3 cannon = s.enemySystem.sprites[SpriteManager.spriteCount - 1];
    frames(view, 20);
    float health = cannon.health;
    int lasers = GameScene.leftLives;
    Launch.tap(activity, 50, 760);
    assertEquals(lasers - 1, GameScene.leftLives);
    // The laser button moves the view to skill state 29; only the frame thread plays the beam,
    // hence the 3000 ms live run.
    assertEquals(29, view.state);
    live(view, 3000);
    // The cannon has either been destroyed or has lost health.
    assertTrue(!cannon.active || cannon.health < health);
  }

  @Test
  public void bossAppearsIsDestroyedAndLeadsToTheResultScreen() throws Exception {
    GameView view = level(2);
    GameScene s = view.gameScene;
    GameScene.paused = true;
    // Weapon level 3 and game mode 6 make the run strong enough to reach the boss and destroy it
    // within the frame limits.
    BulletState.weaponLevel = 3;
    GameScene.gameMode = 6;
    BossSprite3 boss = null;
    // Updates for at most 2500 frames, looking for the sprite of type 102 after each frame.
    for (int f = 0; f < 2500 && boss == null; f++) {
      s.update();
      for (int i = 0; i < SpriteManager.spriteCount; i++) {
        if (s.enemySystem.sprites[i].type == 102) boss = s.enemySystem.sprites[i];
      }
    }
    assertNotNull(boss);
    assertTrue(GameScene.bossMaxHp > 0);
    // the player keeps under the boss
    for (int f = 0; f < 3000 && view.state == 20; f++) {
      // Keeps the plane under the boss, held between 20 and 460; for a boss at x 500 the plane
      // goes to 460.
      BulletState.playerX = Math.max(20, Math.min(460, boss.x));
      s.update();
    }
    assertFalse(boss.active);
    // After the boss falls, BulletState and the view both move to the result state 22.
    assertEquals(22, BulletState.state);
    assertEquals(22, view.state);
  }

  @Test
  public void lastHeartOpensTheContinueOfferAndUnpaidGoesBackToTheMenu() throws Exception {
    GameView view = level(2);
    GameScene s = view.gameScene;
    frames(view, 25);
    // With only one heart left, the bullet 50 pixels above the plane is a fatal hit.
    GameScene.hpCount = 1;
    s.enemyBullets.addAimedSprite(0, BulletState.playerX, BulletState.playerY - 50, 10, 0);
    frames(view, 60);
    assertEquals(0, GameScene.hpCount);
    // The last heart moves the view to state 6, with the continue offer as overlay type 10.
    assertEquals(6, view.state);
    assertEquals(10, view.hudOverlay.type);
    // The frame thread has to draw the offer before it takes taps.
    live(view, 1000);
    Launch.tap(activity, 240, 500);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // Pressing the dialog's positive button changes nothing when the purchase is not paid, so the
    // hearts stay at 0.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Launch.run(200);
    assertEquals(0, GameScene.hpCount);
    Launch.tap(activity, 400, 240);
    // After the tap that closes the offer, the frame thread has 2500 ms to run the return to the
    // menu.
    live(view, 2500);
    // the menu, or first the daily reward it opens
    assertTrue(view.state == 10 || view.state == 8);
  }
}
