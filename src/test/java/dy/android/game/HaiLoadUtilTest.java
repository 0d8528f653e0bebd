/*
 * Exercises HaiLoadUtil's move rules, check detection and search on hand-built positions. Each
 * test clears the shared static board ucpcSquares, places a few pieces through position, sets
 * sdPlayer, then asks LegalMove, Checked, IsMate, MakeMove or SearchMain about it. The board and
 * the side to move are static state of HaiLoadUtil, so every test builds its own position first
 * and relies on nothing an earlier test left. Squares are indexed through sq, and moves are packed
 * by GameLoad.MOVE from a source and a target square.
 */
package dy.android.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

/** The rules and the search the board rests on. Red (8..14) plays up from rows 5..9, black (16..22) down. */
public class HaiLoadUtilTest {
  /**
   * A piece code is a side base (RED or BLACK) plus one of these kinds, so RED + ROOK is 12 and
   * BLACK + KNIGHT is 19. In the tests below, sdPlayer 0 is red and 1 is black.
   */
  static final int KING = 0, ADVISOR = 1, BISHOP = 2, KNIGHT = 3, ROOK = 4, CANNON = 5, PAWN = 6;
  static final int RED = 8, BLACK = 16;

  /**
   * Maps a board row 0..9 and column 0..8 to an index in a 16-wide array with three cells of
   * margin above and to the left: sq(0, 0) = 3*16 + 3 = 51 and sq(9, 8) = 12*16 + 11 = 203.
   */
  static int sq(int row, int col) {
    return (row + 3) * 16 + col + 3;
  }

  /** An otherwise empty board with the given pieces (pairs of square and piece), side sd to move. */
  static void position(int sd, int... squarePiece) {
    // Clearing the whole array first keeps pieces from an earlier test or from Startup out of the
    // position. Pieces come as (square, piece) pairs, so a list of odd length throws when its last
    // square has no piece to read.
    Arrays.fill(HaiLoadUtil.ucpcSquares, 0);
    for (int i = 0; i < squarePiece.length; i += 2) HaiLoadUtil.ucpcSquares[squarePiece[i]] = squarePiece[i + 1];
    HaiLoadUtil.sdPlayer = sd;
  }

  static boolean legal(int from, int to) {
    return HaiLoadUtil.LegalMove(GameLoad.MOVE(from, to));
  }

  @Test
  public void kingAndAdvisorStayInThePalace() {
    // Red's palace is rows 7..9, columns 3..5. The king steps one square orthogonally inside it.
    position(0, sq(7, 3), RED + KING, sq(8, 4), RED + ADVISOR);
    assertTrue(legal(sq(7, 3), sq(7, 4)));
    assertTrue(legal(sq(7, 3), sq(8, 3)));
    assertFalse(legal(sq(7, 3), sq(6, 3))); // out of the palace
    assertFalse(legal(sq(7, 3), sq(7, 2)));
    assertFalse(legal(sq(7, 3), sq(8, 4))); // own piece, and diagonal
    assertTrue(legal(sq(8, 4), sq(7, 5)));
    assertTrue(legal(sq(8, 4), sq(9, 3)));
    assertFalse(legal(sq(8, 4), sq(8, 5))); // advisors go diagonally only
    // An advisor on the palace corner (7, 5) cannot step diagonally to (6, 6), which is outside
    // the palace.
    position(0, sq(7, 5), RED + ADVISOR);
    assertFalse(legal(sq(7, 5), sq(6, 6)));
  }

  @Test
  public void elephantNeedsAFreeEyeAndStaysHome() {
    // The second elephant is on row 5, the last row of red's half. A two-square jump from there to
    // row 3 would cross the river between rows 4 and 5.
    position(0, sq(9, 2), RED + BISHOP, sq(5, 2), RED + BISHOP);
    assertTrue(legal(sq(9, 2), sq(7, 4)));
    assertTrue(legal(sq(9, 2), sq(7, 0)));
    // (8, 3) is a single diagonal step, not the two-square diagonal an elephant makes.
    assertFalse(legal(sq(9, 2), sq(8, 3)));
    assertTrue(legal(sq(5, 2), sq(7, 0)));
    assertFalse(legal(sq(5, 2), sq(3, 0))); // across the river
    // (8, 3) is the midpoint of the jump from (9, 2) to (7, 4). A piece of either side there
    // blocks the jump.
    HaiLoadUtil.ucpcSquares[sq(8, 3)] = BLACK + PAWN;
    assertFalse(legal(sq(9, 2), sq(7, 4))); // the eye is blocked
  }

  @Test
  public void horseIsStoppedByItsLeg() {
    position(0, sq(7, 4), RED + KNIGHT);
    // All eight horse targets from (7, 4) are on the board and empty, so each one is legal.
    int[][] targets = {{5, 3}, {5, 5}, {6, 2}, {6, 6}, {8, 2}, {8, 6}, {9, 3}, {9, 5}};
    for (int[] t : targets) assertTrue(legal(sq(7, 4), sq(t[0], t[1])));
    assertFalse(legal(sq(7, 4), sq(6, 5)));
    // (6, 4) is the leg of both jumps two rows up, so it blocks (5, 3) and (5, 5). It does not
    // block the sideways jump to (6, 2), whose leg is (7, 3).
    HaiLoadUtil.ucpcSquares[sq(6, 4)] = BLACK + PAWN;
    assertFalse(legal(sq(7, 4), sq(5, 3)));
    assertFalse(legal(sq(7, 4), sq(5, 5)));
    assertTrue(legal(sq(7, 4), sq(6, 2)));
  }

  @Test
  public void rookSlidesAndCannonNeedsAScreen() {
    // Upward, the rook's file ends at the black pawn on (2, 0): the rook can capture there but
    // cannot pass to (1, 0). To the right, its row ends just before its own pawn on (5, 4).
    position(0, sq(5, 0), RED + ROOK, sq(5, 4), RED + PAWN, sq(2, 0), BLACK + PAWN);
    assertTrue(legal(sq(5, 0), sq(5, 3)));
    assertTrue(legal(sq(5, 0), sq(9, 0)));
    assertFalse(legal(sq(5, 0), sq(5, 4)));
    assertFalse(legal(sq(5, 0), sq(5, 5)));
    assertTrue(legal(sq(5, 0), sq(2, 0)));
    assertFalse(legal(sq(5, 0), sq(1, 0)));

    // Along column 1 from the cannon: (5, 1) is empty, the red pawn on (4, 1) is the screen, (3,
    // 1) is empty, then the black knight on (2, 1), then the black rook on (0, 1) behind a second
    // screen.
    position(0, sq(7, 1), RED + CANNON, sq(4, 1), RED + PAWN, sq(2, 1), BLACK + KNIGHT, sq(0, 1), BLACK + ROOK);
    assertTrue(legal(sq(7, 1), sq(5, 1)));
    assertFalse(legal(sq(7, 1), sq(3, 1))); // no jumping to an empty square
    assertTrue(legal(sq(7, 1), sq(2, 1))); // capture over one screen
    assertFalse(legal(sq(7, 1), sq(0, 1))); // not over two
    assertFalse(legal(sq(7, 1), sq(4, 1)));
  }

  @Test
  public void pawnGoesSidewaysOnlyAfterTheRiver() {
    // Red's pawn on (6, 0) has not crossed the river, so it only moves up. The pawn on (4, 4) has
    // crossed, so it may also step sideways, but never back.
    position(0, sq(6, 0), RED + PAWN, sq(4, 4), RED + PAWN);
    assertTrue(legal(sq(6, 0), sq(5, 0)));
    assertFalse(legal(sq(6, 0), sq(6, 1)));
    assertFalse(legal(sq(6, 0), sq(7, 0)));
    assertTrue(legal(sq(4, 4), sq(3, 4)));
    assertTrue(legal(sq(4, 4), sq(4, 3)));
    assertFalse(legal(sq(4, 4), sq(5, 4)));

    // With sdPlayer 1, black moves down. The pawn on (3, 0) is still on its own half and moves
    // only forward; the one on (5, 4) has crossed and may step sideways.
    position(1, sq(3, 0), BLACK + PAWN, sq(5, 4), BLACK + PAWN, sq(6, 0), RED + PAWN);
    assertTrue(legal(sq(3, 0), sq(4, 0)));
    assertFalse(legal(sq(3, 0), sq(3, 1)));
    assertTrue(legal(sq(5, 4), sq(5, 3)));
    assertFalse(legal(sq(5, 4), sq(4, 4)));
    assertFalse(legal(sq(6, 0), sq(5, 0))); // not black's piece
  }

  @Test
  public void checksAndTheFlyingGeneral() {
    position(0, sq(9, 4), RED + KING, sq(0, 4), BLACK + KING);
    // Nothing stands between the two kings on column 4, and that counts as check for the side to
    // move.
    assertTrue(HaiLoadUtil.Checked()); // the generals face each other
    HaiLoadUtil.ucpcSquares[sq(5, 4)] = RED + ROOK;
    assertFalse(HaiLoadUtil.Checked());
    // A MakeMove that would leave the mover in check must undo itself. The rook leaving column 4
    // reopens the kings' file, so the test compares the board and the side to move with the
    // snapshot.
    int[] before = HaiLoadUtil.ucpcSquares.clone();
    assertFalse(HaiLoadUtil.MakeMove(GameLoad.MOVE(sq(5, 4), sq(5, 0)), 0));
    assertArrayEquals(before, HaiLoadUtil.ucpcSquares);
    assertEquals(0, HaiLoadUtil.sdPlayer);
    // Staying on column 4 keeps the rook between the kings, so the move stands and the turn passes
    // to black.
    assertTrue(HaiLoadUtil.MakeMove(GameLoad.MOVE(sq(5, 4), sq(3, 4)), 0));
    assertEquals(1, HaiLoadUtil.sdPlayer);

    // The horse on (7, 2) reaches the king on (9, 3) through the leg at (8, 2).
    position(0, sq(9, 3), RED + KING, sq(7, 2), BLACK + KNIGHT);
    assertTrue(HaiLoadUtil.Checked());
    HaiLoadUtil.ucpcSquares[sq(8, 2)] = RED + PAWN; // the horse's leg
    assertFalse(HaiLoadUtil.Checked());
    // A cannon checks over exactly one piece of either colour. Here the red pawn on (6, 3) is that
    // screen.
    position(0, sq(9, 3), RED + KING, sq(4, 3), BLACK + CANNON, sq(6, 3), RED + PAWN);
    assertTrue(HaiLoadUtil.Checked());
    // The black pawn beside the king checks it sideways. LegalMove still accepts the king's step
    // to (8, 3), a square the pawn cannot reach.
    position(0, sq(9, 3), RED + KING, sq(9, 4), BLACK + PAWN);
    assertTrue(HaiLoadUtil.Checked());
    assertTrue(HaiLoadUtil.LegalMove(GameLoad.MOVE(sq(9, 3), sq(8, 3))));
  }

  @Test
  public void mateAndTheSearch() {
    // After Startup, the side to move is not mated.
    HaiLoadUtil.Startup();
    assertFalse(HaiLoadUtil.IsMate());
    // Black's king is on (0, 3). The rook on (0, 8) checks along row 0 and the rook on (1, 0)
    // covers row 1, so no palace square is left to it.
    position(1, sq(0, 3), BLACK + KING, sq(9, 4), RED + KING, sq(1, 0), RED + ROOK, sq(0, 8), RED + ROOK);
    assertTrue(HaiLoadUtil.IsMate());
    // The lone rook checks along row 0, but (1, 4) is free, so this is not mate.
    position(1, sq(0, 4), BLACK + KING, sq(9, 3), RED + KING, sq(0, 8), RED + ROOK);
    assertFalse(HaiLoadUtil.IsMate()); // check, but the king steps down

    // Black mates in one. The rook on (8, 0) holds row 8, and the rook moving from (2, 8) to (9,
    // 8) checks along row 9, leaving the red king on (9, 3) no square. The search must hand back
    // the board and the side to move exactly as it was given them.
    position(1, sq(0, 5), BLACK + KING, sq(9, 3), RED + KING, sq(8, 0), BLACK + ROOK, sq(2, 8), BLACK + ROOK);
    int[] before = HaiLoadUtil.ucpcSquares.clone();
    HaiLoadUtil.SearchMain();
    assertEquals(GameLoad.MOVE(sq(2, 8), sq(9, 8)), HaiLoadUtil.mvResult);
    assertArrayEquals(before, HaiLoadUtil.ucpcSquares);
    assertEquals(1, HaiLoadUtil.sdPlayer);

    // The rook on (4, 3) is undefended and one horse jump from (2, 2). The jump's leg, (3, 2), is
    // empty.
    position(1, sq(0, 4), BLACK + KING, sq(9, 3), RED + KING, sq(2, 2), BLACK + KNIGHT, sq(4, 3), RED + ROOK);
    HaiLoadUtil.SearchMain(); // the horse takes the hanging rook
    assertEquals(GameLoad.MOVE(sq(2, 2), sq(4, 3)), HaiLoadUtil.mvResult);
    assertTrue(HaiLoadUtil.MakeMove(HaiLoadUtil.mvResult, 0));
    // UndoMovePiece is given the piece that was captured, and it needs that piece to restore the
    // target square. Afterwards both squares hold what they held before the move.
    HaiLoadUtil.UndoMovePiece(HaiLoadUtil.mvResult, RED + ROOK);
    assertEquals(RED + ROOK, HaiLoadUtil.ucpcSquares[sq(4, 3)]);
    assertEquals(BLACK + KNIGHT, HaiLoadUtil.ucpcSquares[sq(2, 2)]);
  }
}
