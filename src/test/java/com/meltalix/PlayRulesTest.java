/*
 * Checks gameplay rules on a running level: enemy hit boxes and kills, damage and shield timing,
 * bullets per volley for each plane and weapon level, power mode and missiles, the level files and
 * the timeline built from them, entries from the right edge, boss ring volleys, and the spaced
 * number strip. Levels are started and advanced through PlayTest helpers; tests then spawn enemies
 * straight into enemySystem and run player, bullet and sprite updates by hand. Results are read
 * from static counters on GameScene, BulletState, SpriteManager and Distance, which is why stopped
 * tears the level down after every test.
 */
package com.meltalix;

import static com.meltalix.PlayTest.frames;
import static com.meltalix.PlayTest.kind;
import static com.meltalix.PlayTest.level;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import com.meltalix.boss.BossSprite3;
import com.meltalix.boss.Distance;
import com.meltalix.sprite.SpriteLayout;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the gameplay jobs rest on: collision, weapon levels, the level timeline, enemy entries,
 * boss volleys and the number strip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayRulesTest {

  @After
  public void stopped() throws Exception {
    PlayTest.stop();
  }

  /**
   * spawnSprite appends to the pool, so the new enemy is the slot at spriteCount - 1.
   */
  static BossSprite3 spawn(GameScene s, int type, float x, float y, int stop, int param) {
    s.enemySystem.spawnSprite(type, x, y, stop, param);
    return s.enemySystem.sprites[SpriteManager.spriteCount - 1];
  }

  /**
   * Counts the filled slots of the fixed bullet array.
   */
  static int bullets(GameScene s) {
    int n = 0;
    for (int i = 0; i < s.bulletSystem.bullets.length; i++) {
      if (s.bulletSystem.bullets[i] != null) n++;
    }
    return n;
  }

  @Test
  public void collisionBoxesKillsShieldAndBodyContact() throws Exception {
    GameView view = level(2);
    GameScene s = view.gameScene;
    frames(view, 25);
    BossSprite3 dive = spawn(s, 40, 240, 300, 300, -3);
    // Type 40 at 240, 300: a point 29 right and 39 below still hits, while 30 right or 40 above
    // misses; with damage 0 the hit leaves it alive.
    assertTrue(dive.collide(269, 339, 0, s));
    assertFalse(dive.collide(270, 300, 0, s));
    assertFalse(dive.collide(240, 260, 0, s));
    float score = GameScene.score;
    int crystals = kind(s, 1);
    // A 1000-damage hit kills it: the score rises by its table entry plus 3, twelve kind-1 and one
    // kind-3 object appear, and the dead enemy no longer collides.
    assertTrue(dive.collide(240, 300, 1000, s));
    assertFalse(dive.active);
    assertEquals(score + GameScene.scoreTable[4] + 3, GameScene.score, 0.01);
    assertEquals(crystals + 12, kind(s, 1));
    assertEquals(1, kind(s, 3));
    assertFalse(dive.collide(240, 300, 1000, s));

    // a hit while protected costs nothing; the next costs a heart and protects again
    int hearts = GameScene.hpCount;
    BulletState.shieldTime = 10;
    s.player.onHit();
    assertEquals(hearts, GameScene.hpCount);
    BulletState.shieldTime = 0;
    s.player.onHit();
    assertEquals(hearts - 1, GameScene.hpCount);
    assertEquals(40, BulletState.shieldTime);

    // flying into an enemy is a hit too
    BulletState.shieldTime = 0;
    BossSprite3 swarm = spawn(s, 50, BulletState.playerX, BulletState.playerY, 0, 1);
    // Placed exactly on the player so checkHits sees body contact.
    swarm.x = BulletState.playerX;
    swarm.y = BulletState.playerY;
    BulletState.checkHits(s.bulletSystem);
    assertEquals(hearts - 2, GameScene.hpCount);
  }

  @Test
  public void weaponLevelsPlanesAndPowerMode() throws Exception {
    GameView view = level(2);
    GameScene s = view.gameScene;
    frames(view, 25);
    // Bullets from one volley, rows by plane 1 to 4 and columns by weapon level 0 to 3; e.g. plane
    // 3 at level 2 fires 6.
    int[][] perVolley = {{1, 3, 5, 7}, {1, 3, 5, 6}, {2, 4, 6, 8}, {1, 3, 5, 7}};
    for (int plane = 1; plane <= 4; plane++) {
      for (int level = 0; level <= 3; level++) {
        BulletState.level = plane;
        BulletState.weaponLevel = level;
        // Clearing bullets and fireDelay makes the next update fire exactly one volley.
        s.bulletSystem.clearBullets();
        BulletState.fireDelay = 0;
        s.player.update(s.bulletSystem);
        assertEquals("plane " + plane + " level " + level, perVolley[plane - 1][level], bullets(s));
      }
    }
    // pickups of kind 5 raise the weapon level to 3, then switch on power mode
    BulletState.level = 1;
    BulletState.weaponLevel = 1;
    // From level 1 two advanceStage calls reach weapon level 3 with power mode off; the third sets
    // state to 15 instead.
    GameScene.advanceStage();
    GameScene.advanceStage();
    assertEquals(3, BulletState.weaponLevel);
    assertEquals(0, BulletState.state);
    GameScene.advanceStage();
    assertEquals(15, BulletState.state);
    s.bulletSystem.clearBullets();
    BulletState.fireDelay = 0;
    s.player.update(s.bulletSystem);
    // In power mode plane 1's level-3 volley of 7 gains 3 more bullets, and fireDelay becomes 2.
    assertEquals(7 + 3, bullets(s));
    assertEquals(2, BulletState.fireDelay);
    // Power mode runs out within chargeMax updates and returns state to 0.
    for (int i = 0; i < GameScene.chargeMax && BulletState.state == 15; i++) {
      s.player.update(s.bulletSystem);
    }
    assertEquals(0, BulletState.state);
    // the missile upgrade adds pendingCount homing missiles on every fourth volley
    GameScene.pendingCount = 4;
    BulletState.weaponLevel = 0;
    // The largest of four volleys in a row is the missile one: one level-0 bullet plus 4 missiles.
    int most = 0;
    for (int v = 0; v < 4; v++) {
      s.bulletSystem.clearBullets();
      BulletState.fireDelay = 0;
      s.player.update(s.bulletSystem);
      most = Math.max(most, bullets(s));
    }
    assertEquals(1 + 4, most);
  }

  @Test
  public void timelineSpawnsEachLevelsRowsThenItsBoss() throws Exception {
    GameView view = level(1);
    GameScene s = view.gameScene;
    // Each level file holds rows of six ints sorted by position, with boss type 100 plus the level
    // on the last row; every other type's last digit is bounded by its tens, e.g. 27, 15 and 52
    // pass but 28, 16 and 53 fail.
    for (int n = 1; n <= 12; n++) {
      int[] rows = BitmapUtils.loadIntsFromAsset("meltalix/level" + n + ".txt", view.getContext());
      assertNotNull(rows);
      assertEquals(0, rows.length % 6);
      for (int r = 6; r < rows.length; r += 6) {
        assertTrue(rows[r] >= rows[r - 6]);
      }
      assertEquals(100 + n, rows[rows.length - 5]);
      for (int r = 0; r < rows.length - 6; r += 6) {
        int type = rows[r + 1];
        assertTrue(type >= 0 && type <= 52 && type % 10 <= (type / 10 == 2 ? 7 : type / 10 < 2 ? 5 : 2));
      }
    }
    // level 1: each row spawns once position reaches it, and the last is the boss
    int[] rows = BitmapUtils.loadIntsFromAsset("meltalix/level1.txt", view.getContext());
    Distance timeline = s.enemySystem.timeline;
    s.enemySystem.clearSprites();
    int due = 0;
    // One position per advance, so after 100 advances every row at position 100 or less must have
    // spawned.
    for (int r = 0; r < rows.length && rows[r] <= 100; r += 6) due++;
    for (int f = 0; f < 100; f++) timeline.advance(s.enemySystem);
    assertEquals(100, Distance.position);
    assertEquals(due, SpriteManager.spriteCount);
    // The last row's position is where the boss enters.
    int boss = rows[rows.length - 6];
    while (Distance.position < boss) {
      // as enemies leave, the pool empties
      if (SpriteManager.spriteCount > 40) SpriteManager.spriteCount = 0;
      timeline.advance(s.enemySystem);
    }
    // Once position reaches that row the newest sprite is a BossSprite of type 101.
    BossSprite3 last = s.enemySystem.sprites[SpriteManager.spriteCount - 1];
    assertTrue(last instanceof com.meltalix.boss.BossSprite);
    assertEquals(101, last.type);
    // clearSprites also rewinds the timeline position to 0.
    s.enemySystem.clearSprites();
    assertEquals(0, Distance.position);
  }

  @Test
  public void enemiesFromTheRightStopAtTheEdgeThenCross() throws Exception {
    GameView view = level(1);
    GameScene s = view.gameScene;
    frames(view, 25);
    // a spinner, a shooter and the two winged movers that enter from the right
    for (int type : new int[] {4, 14, 24, 27}) {
      // Each enemy spawns at x 750, is held at x 480 after two updates, and five updates later is
      // still active and has moved on left.
      BossSprite3 enemy = spawn(s, type, 750, 110, 0, 1);
      enemy.updateSprite(s.enemyBullets);
      enemy.updateSprite(s.enemyBullets);
      assertTrue("type " + type, enemy.active);
      assertEquals("type " + type, 480, enemy.x, 0.01);
      for (int f = 0; f < 5; f++) enemy.updateSprite(s.enemyBullets);
      assertTrue("type " + type, enemy.active && enemy.x < 480);
    }
  }

  @Test
  public void bossRingsLeaveBothPointsAndVolleysResetTheSharedCounter() throws Exception {
    GameView view = level(6);
    GameScene s = view.gameScene;
    frames(view, 25);
    // an opened boss of a type with extra volleys, on the frame of its first double ring
    BossSprite3 boss = spawn(s, 106, 240, 250, 0, 209);
    // state and circleCount are private, so reflection puts the boss into that phase.
    for (String[] field : new String[][] {{"state", "3"}, {"circleCount", "29"}}) {
      Field f = boss.getClass().getDeclaredField(field[0]);
      f.setAccessible(true);
      f.setInt(boss, Integer.parseInt(field[1]));
    }
    // Bullets are then grouped by start point: one update must fire exactly two rings of 18.
    SpriteLayout.mirrored = true;
    s.enemyBullets.clear();
    boss.updateSprite(s.enemyBullets);
    Map<String, Integer> from = new TreeMap<>();
    for (int i = 0; i < s.enemyBullets.count; i++) {
      from.merge(s.enemyBullets.sprites[i].x + "," + s.enemyBullets.sprites[i].y, 1, Integer::sum);
    }
    assertEquals(2, from.size());
    for (int shots : from.values()) assertEquals(18, shots);

    // each fan pattern's volleys at ticks 76 to 80 leave the shared counter at 0 again
    for (int set = 0; set < 4; set++) {
      // step is the shared counter, zeroed before each set so each set's five ticks are checked on
      // their own.
      SpriteLayout.step = 0;
      for (int tick = 76; tick <= 80; tick++) {
        if (set == 0) SpriteLayout.drawSetH(s.enemyBullets, tick, 240, 250, (byte) 6);
        if (set == 1) SpriteLayout.drawSetI(s.enemyBullets, tick, 240, 250);
        if (set == 2) SpriteLayout.drawSetJ(s.enemyBullets, tick, 240, 250, (byte) 6);
        if (set == 3) SpriteLayout.drawSetK(s.enemyBullets, tick, 240, 250);
      }
      assertEquals("set " + set, 0, SpriteLayout.step);
    }
  }

  @Test
  public void numbersAboveNineHundredNinetyNineTakeTheSeparator() {
    // ten red digit cells and a blue separator, 10 px each
    Bitmap strip = Bitmap.createBitmap(110, 4, Bitmap.Config.ARGB_8888);
    // Draws 1234 with spacing 2: five 10 px cells at 12 px each give 60 px; pixel 5 lies in the
    // leading digit and pixel 15 in the separator after it.
    strip.eraseColor(Color.RED);
    Paint blue = new Paint();
    blue.setColor(Color.BLUE);
    new Canvas(strip).drawRect(100, 0, 110, 4, blue);
    Bitmap drawn = BitmapUtils.drawNumberSpaced(strip, 1234, 2);
    assertEquals(5 * 12, drawn.getWidth());
    assertEquals(Color.BLUE, drawn.getPixel(15, 1));
    assertEquals(Color.RED, drawn.getPixel(5, 1));
  }
}
