/*
 * Plays the chess game through GameActivity with taps on its 480x800 screen: moves, refusals,
 * check and mate, the new game, undo, sound and exit buttons, and the clocks. Board squares follow
 * the 16-wide layout that sq computes, and tapCell turns a row and column into a tap point, so a
 * move is two taps. Results are read from view.ucpcSquares and view.stack, from the sounds
 * recorded by the Robolectric SoundPool shadow, from pixels of the drawn screen, and from the
 * clock texts that onDraw passes to drawText.
 */
package dy.android.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import com.qz.game01.R;
import cn.cmgame.billing.api.GameInterface;
import dz.util.enjoysrc.xiangqi.EnjoyitXiangqiPro;
import host.Launch;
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
import org.robolectric.shadows.ShadowToast;

/** The jobs of the chess game, driven through GameActivity by taps on its 480x800 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
  private GameActivity activity;
  private GameView view;
  /**
   * A copy of the board as it stands right after launch, the reference for "nothing changed".
   */
  private int[] start;

  @Before
  public void setUp() throws Exception {
    activity = (GameActivity) Launch.start(GameActivity.class);
    view = activity.gameView;
    start = view.ucpcSquares.clone();
  }

  @After
  public void tearDown() {
    GameInterface.setPaid(false);
    // Destroying the surface ends the view's drawing and clock work before the next test.
    view.surfaceDestroyed(view.getHolder());
  }

  static int sq(int row, int col) {
    // Board row and column to index into the 256-entry array, with a 3-square border; sq(7, 4) is
    // 10 * 16 + 7 = 167.
    return (row + 3) * 16 + col + 3;
  }

  private void tapCell(int row, int col) {
    // Cells are 50 pixels apart starting at (40, 100), so tapCell(7, 1) taps (90, 450).
    Launch.tap(activity, 40 + 50 * col, 100 + 50 * row);
  }

  /**
   * The first tap selects the piece and the second picks its destination.
   */
  private void move(int fromRow, int fromCol, int toRow, int toCol) {
    tapCell(fromRow, fromCol);
    tapCell(toRow, toCol);
  }

  private int pixel(int x, int y) {
    return Launch.screen(activity).getPixel(x, y);
  }

  /** Sets up a position (pairs of square and piece) with red to move. */
  private void position(int... squarePiece) {
    // Empties the board in HaiLoadUtil and places the pieces there; initArrays then rebuilds the
    // view's own arrays from it.
    Arrays.fill(HaiLoadUtil.ucpcSquares, 0);
    for (int i = 0; i < squarePiece.length; i += 2) HaiLoadUtil.ucpcSquares[squarePiece[i]] = squarePiece[i + 1];
    HaiLoadUtil.sdPlayer = 0;
    view.initArrays();
  }

  /** The two clock texts as drawn, black first, each with its colour. */
  private List<String> clockTexts() {
    List<String> texts = new ArrayList<>();
    // Draws onto an off-screen canvas that records each drawText call instead of drawing it; the
    // colour suffix tells the red clock from the black one.
    view.onDraw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text + (paint.getColor() == Color.RED ? " red" : " black"));
      }
    });
    return texts;
  }

  @Test
  public void playerMovesAndComputerAnswers() {
    // Piece 13 goes from (7, 1) to (7, 4).
    move(7, 1, 7, 4);
    assertEquals(13, view.ucpcSquares[sq(7, 4)]);
    assertEquals(0, view.ucpcSquares[sq(7, 1)]);
    // Two entries on the stack are the player's move and the computer's reply, and red is to move
    // again.
    assertEquals(2, view.stack.size());
    assertEquals(0, HaiLoadUtil.sdPlayer);
    int changedBlack = 0;
    // Counts squares where holding a value of 16 or more changed since launch, showing that black
    // has answered.
    for (int i = 0; i < 256; i++) if (start[i] >= 16 != view.ucpcSquares[i] >= 16) changedBlack++;
    assertTrue("a black piece moved", changedBlack >= 1);
    assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.xq_select));
    assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.xq_move));
  }

  @Test
  public void illegalMoveIsRefused() {
    // The rook at (9, 0) is blocked by its own pawn; the refused move leaves the board and stack
    // as they were and red still to move.
    move(9, 0, 5, 0); // the rook cannot pass its own pawn
    assertArrayEquals(start, view.ucpcSquares);
    assertTrue(view.stack.isEmpty());
    assertEquals(0, HaiLoadUtil.sdPlayer);
  }

  @Test
  public void checkThenMateEndsTheGame() {
    // Black's king (16) on (0, 4), red's king (8) on (9, 3) and a rook (12) on (5, 8).
    position(sq(0, 4), 16, sq(9, 3), 8, sq(5, 8), 12);
    move(5, 8, 0, 8); // rook checks; the king's only escape is one step down
    assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.xq_check));
    // After the check the king has been moved down to (1, 4), and the game goes on.
    assertEquals(16, view.ucpcSquares[sq(1, 4)]);
    assertFalse(view.isGameOver());

    view.stack.clear();
    // With a second rook on (1, 0) holding row 1, the rook on (0, 8) leaves the king no escape;
    // the stack stays at 1 because no reply is made.
    position(sq(0, 3), 16, sq(9, 4), 8, sq(1, 0), 12, sq(5, 8), 12);
    move(5, 8, 0, 8);
    assertTrue(view.isGameOver());
    assertEquals(1, view.stack.size());
    assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.xq_win));
    // The image drawn after a win shows this red at (60, 740).
    assertEquals(Color.rgb(200, 40, 40), pixel(60, 740)); // the winner's image

    view.initNewGame();
    // Black has rooks (20) on (8, 0) and (2, 8), so after red's move the reply from (2, 8) down to
    // (9, 8) mates.
    position(sq(0, 5), 16, sq(9, 3), 8, sq(3, 6), 14, sq(8, 0), 20, sq(2, 8), 20);
    move(3, 6, 2, 6); // any move: black mates with the rook down the file
    assertTrue(view.isGameOver());
    assertEquals(20, view.ucpcSquares[sq(9, 8)]);
    assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.xq_lose));
    assertEquals(Color.rgb(40, 40, 40), pixel(60, 740)); // the loser's image
    move(9, 3, 8, 3);
    // After the loss a move of red's king is refused.
    assertEquals(8, view.ucpcSquares[sq(9, 3)]); // the board takes no more moves
  }

  @Test
  public void repeatedMoveIsRefusedWithMessage() {
    // Pushes 13 stack entries: a 7, then move a followed by 1, 2 and 3, three times over; playing
    // a again makes the repetition the refusal looks for.
    int a = GameLoad.MOVE(sq(7, 1), sq(7, 4));
    view.stack.push(new StackplayChess(7, 0));
    for (int i = 0; i < 3; i++) for (int mv : new int[] {a, 1, 2, 3}) view.stack.push(new StackplayChess(mv, 0));
    move(7, 1, 7, 4);
    assertEquals("重复走子，请重新选择。", ShadowToast.getTextOfLatestToast());
    assertArrayEquals(start, view.ucpcSquares);
    // The refused move is not pushed, so the stack keeps its 13 entries.
    assertEquals(13, view.stack.size());
  }

  @Test
  public void newGameResetsBoardAndClocks() throws Exception {
    move(7, 1, 7, 4);
    // 1300 ms lets red's clock pass zero before the new-game button at (65, 680) is tapped.
    Launch.run(1300);
    assertTrue(clockTexts().get(1).compareTo("00时00分00秒") > 0);
    Launch.tap(activity, 65, 680);
    assertArrayEquals(start, view.ucpcSquares);
    assertTrue(view.stack.isEmpty());
    assertEquals(Arrays.asList("00时00分00秒 black", "00时00分00秒 red"), clockTexts());
  }

  @Test
  public void undoIsBoughtAndTakesBackBothPlies() {
    move(7, 1, 7, 4);
    int[] afterMove = view.ucpcSquares.clone();
    // Unpaid, the undo button at (185, 680) leaves the board and both stack entries unchanged.
    Launch.tap(activity, 185, 680);
    assertEquals(2, view.stack.size());
    assertArrayEquals(afterMove, view.ucpcSquares);

    GameInterface.setPaid(true);
    Launch.tap(activity, 185, 680);
    // Paid, undo takes back the computer's reply and the player's move together.
    assertTrue(view.stack.isEmpty());
    assertArrayEquals(start, view.ucpcSquares);
    assertEquals(0, HaiLoadUtil.sdPlayer);
  }

  @Test
  public void soundSwitchIsSavedAndShown() {
    // The sound button at (420, 680) saves the flag and redraws the switch in grey.
    Launch.tap(activity, 420, 680);
    assertFalse(EnjoyitXiangqiPro.getSoundFlag(activity));
    assertEquals(Color.rgb(110, 110, 110), pixel(378, 670));
    shadowOf(activity.soundPool).clearPlayed();
    // With sound off, selecting a piece plays nothing.
    tapCell(7, 1);
    assertFalse(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.xq_select));

    Launch.tap(activity, 420, 680);
    assertTrue(EnjoyitXiangqiPro.getSoundFlag(activity));
    assertEquals(Color.rgb(40, 140, 140), pixel(378, 670));
  }

  @Test
  public void backShowsExitDialogNoAndYes() throws Exception {
    activity.onBackPressed();
    assertTrue(view.isShowExitDialog());
    // The dialog's background colour at (100, 280) shows it is drawn.
    assertEquals(Color.rgb(250, 240, 215), pixel(100, 280));
    move(7, 1, 7, 4);
    assertArrayEquals(start, view.ucpcSquares); // the board is blocked behind the dialog
    // The dialog's "no" at (315, 400) and "yes" at (155, 400).
    Launch.tap(activity, 315, 400); // no
    assertFalse(view.isShowExitDialog());
    assertFalse(activity.isFinishing());

    activity.onBackPressed();
    Launch.tap(activity, 155, 400); // yes
    assertTrue(activity.isFinishing());
    // The clocks stop with the game: no timer is left ticking.
    List<String> clocks = clockTexts();
    // If any clock were still ticking, the texts would differ after 1200 ms.
    Launch.run(1200);
    assertEquals(clocks, clockTexts());
  }

  @Test
  public void clocksShowTheRedPlayersTime() throws Exception {
    // After 2200 ms only red, who moves first, has used time: between 1 and 9 seconds.
    Launch.run(2200);
    List<String> texts = clockTexts();
    assertEquals("00时00分00秒 black", texts.get(0));
    assertTrue(texts.get(1), texts.get(1).matches("00时00分0[1-9]秒 red"));
  }
}
