/*
 * Keeps one shared board and side to move in static fields, and every routine here reads and
 * changes them in place. Move generation, check detection, make and undo, and evaluation all work
 * on ucpcSquares, and the search leaves the board as it found it. SearchMain deepens one level at
 * a time under a time limit set by the difficulty level. Each level calls searchRoot, which calls
 * alphaBeta, which ends in quiesce at the leaves, and the chosen move is stored in mvResult.
 * MakeMove rejects a move that leaves the mover's own king attacked and saves the captured piece
 * in pcSaved under the given ply, so the matching undo must pass the same ply. All callers share
 * this one board.
 */
package dy.android.game;

import java.util.Arrays;

import dz.util.enjoysrc.xiangqi.EnjoyitXiangqiPro;

/**
 * 象棋规则及电脑走法搜索。
 * 棋盘为16x16数组，格号 = y*16 + x，x 3..11为列，y 3..12为行，0为空格。
 * 红方（玩家，在下）为8..14，黑方（电脑，在上）为16..22；棋子类型为值%8：
 * 0帅将 1仕士 2相象 3马 4车 5炮 6兵卒。走法 = 起点 + 终点*256。
 */
public class HaiLoadUtil {
	/** 棋盘 */
	public static int[] ucpcSquares = new int[256];
	/** 轮到哪方走：0红方，1黑方 */
	public static int sdPlayer;
	/** 搜索得到的电脑走法 */
	public static int mvResult;

	private static final int KING = 0, ADVISOR = 1, BISHOP = 2, KNIGHT = 3, ROOK = 4, CANNON = 5, PAWN = 6;
	/**
	 * Mate scores are MATE_VALUE less the ply, so a score beyond WIN_VALUE either way means a
	 * forced mate was found.
	 */
	private static final int MATE_VALUE = 10000, WIN_VALUE = MATE_VALUE - 100;
	/** 搜索的最大层数 */
	private static final int LIMIT_DEPTH = 64;
	/** 一个局面最多的走法数 */
	private static final int MAX_GEN = 160;
	/** 各难度级别的思考时间（毫秒） */
	private static final int[] LIMIT_MS = { 200, 500, 1000, 1500, 2000 };
	/**
	 * One step up, down, left or right on the 16-wide grid; DIAGONAL_DELTA holds the four diagonal
	 * steps.
	 */
	private static final int[] LINE_DELTA = { -16, 16, -1, 1 };
	private static final int[] DIAGONAL_DELTA = { -17, -15, 15, 17 };
	/** 马的走法及对应的马腿 */
	private static final int[] KNIGHT_DELTA = { -33, -31, -18, 14, -14, 18, 31, 33 };
	/**
	 * Each leg is the neighbour square that blocks the matching jump, e.g. the jump of -33 (two
	 * rows up, one column left) is blocked by the square at -16.
	 */
	private static final int[] KNIGHT_LEG = { -16, -16, -1, -1, 1, 1, 16, 16 };
	/**
	 * Pieces along a back rank from left to right, used by Startup for both sides.
	 */
	private static final int[] BACK_RANK = { ROOK, KNIGHT, BISHOP, ADVISOR, KING, ADVISOR, BISHOP, KNIGHT, ROOK };
	/** 走法排序用的子力大小 */
	private static final int[] ORDER_VALUE = { 5, 1, 1, 3, 4, 3, 2 };
	/** 红方各类棋子在各格的价值，黑方按上下翻转取值 */
	private static final int[][] PIECE_VALUE = new int[7][256];

	/** 搜索中各层被吃的棋子 */
	private static final int[] pcSaved = new int[LIMIT_DEPTH + 1];
	/**
	 * Indexed directly by the packed move, which stays below 65536 because both squares are below
	 * 256.
	 */
	private static final int[] history = new int[65536];
	/**
	 * deadline and stop end the search, nodes limits how often the clock is read, and rootBest
	 * holds the best root move of the current depth.
	 */
	private static long deadline;
	private static boolean stop;
	private static int nodes;
	private static int rootBest;

	static {
		// r counts rows up from red's back rank (0 at y 12) and c is 4 on the centre file x 7,
		// falling to 0 at the edges; e.g. a rook at x 7, y 7 gets 90 + 4 + 4 = 98, and a pawn is
		// worth only 10 until it crosses the river (r 5 or more).
		for (int sq = 0; sq < 256; sq++) {
			int x = sq & 15, r = 12 - (sq >> 4), c = 4 - Math.abs(x - 7);
			PIECE_VALUE[ADVISOR][sq] = 20;
			PIECE_VALUE[BISHOP][sq] = 20;
			PIECE_VALUE[KNIGHT][sq] = 40 + 2 * c + Math.min(r, 6);
			PIECE_VALUE[ROOK][sq] = 90 + c + (r >= 5 ? 4 : 0);
			PIECE_VALUE[CANNON][sq] = 45 + (x == 7 ? 4 : 0);
			PIECE_VALUE[PAWN][sq] = r < 5 ? 10 : 20 + 2 * c + (r < 9 ? 2 * (r - 5) : 0);
		}
	}

	/** 开局：摆好棋子，红方先走。 */
	public static void Startup() {
		// Black's back rank goes on row 3 and red's on row 12, with pawns on every other file of
		// rows 6 and 9; the history table is cleared as well.
		Arrays.fill(ucpcSquares, 0);
		for (int x = 0; x < 9; x++) {
			ucpcSquares[3 * 16 + 3 + x] = 16 + BACK_RANK[x];
			ucpcSquares[12 * 16 + 3 + x] = 8 + BACK_RANK[x];
		}
		for (int x = 0; x < 9; x += 2) {
			ucpcSquares[6 * 16 + 3 + x] = 16 + PAWN;
			ucpcSquares[9 * 16 + 3 + x] = 8 + PAWN;
		}
		ucpcSquares[5 * 16 + 4] = ucpcSquares[5 * 16 + 10] = 16 + CANNON;
		ucpcSquares[10 * 16 + 4] = ucpcSquares[10 * 16 + 10] = 8 + CANNON;
		sdPlayer = 0;
		mvResult = 0;
		Arrays.fill(history, 0);
	}

	/**
	 * The three-square margin around the 9x10 area means a step of up to two rows or columns from
	 * any board square still lands inside the 256-entry array, so neighbours can be read before
	 * this check.
	 */
	private static boolean inBoard(int sq) {
		int x = sq & 15, y = sq >> 4;
		return sq >= 0 && sq < 256 && x >= 3 && x <= 11 && y >= 3 && y <= 12;
	}

	/** 九宫 */
	private static boolean inFort(int sq) {
		// Either palace counts, which is enough because kings and advisors move one step from
		// their own palace.
		int x = sq & 15, y = sq >> 4;
		return x >= 6 && x <= 8 && (y >= 3 && y <= 5 || y >= 10 && y <= 12);
	}

	/** 走子是否合乎该棋子的走法（不查走后是否被将）。 */
	public static boolean LegalMove(int mv) {
		int src = GameLoad.SRC(mv);
		// Fails when the source is empty or holds the other side's piece (8 for red, 16 for
		// black).
		if ((ucpcSquares[src] & (8 + 8 * sdPlayer)) == 0) {
			return false;
		}
		int[] mvs = new int[MAX_GEN];
		int n = genPiece(src, mvs, 0, false);
		for (int i = 0; i < n; i++) {
			if (mvs[i] == mv) {
				return true;
			}
		}
		return false;
	}

	private static int add(int src, int dst, int self, boolean capOnly, int[] mvs, int n) {
		int pcDst = ucpcSquares[dst];
		// Skips squares holding the mover's own piece, and in capture-only mode also skips empty
		// squares.
		if ((pcDst & self) == 0 && !(capOnly && pcDst == 0)) {
			mvs[n++] = GameLoad.MOVE(src, dst);
		}
		return n;
	}

	/** 生成src格棋子的走法（capOnly为只生成吃子走法），返回走法数。 */
	private static int genPiece(int src, int[] mvs, int n, boolean capOnly) {
		// self is the side bit, 8 or 16, and opp is the other one.
		int pc = ucpcSquares[src], self = pc & 24, opp = 24 - self;
		switch (pc & 7) {
		case KING:
		case ADVISOR:
			for (int d : (pc & 7) == KING ? LINE_DELTA : DIAGONAL_DELTA) {
				if (inFort(src + d)) {
					n = add(src, src + d, self, capOnly, mvs, n);
				}
			}
			break;
		case BISHOP:
			// 相眼无子，且不过河
			for (int d : DIAGONAL_DELTA) {
				int dst = src + 2 * d;
				// (src ^ dst) & 0x80 is non-zero when the two squares are on opposite sides of the
				// river, since rows 3 to 7 have bit 7 clear and rows 8 to 12 have it set.
				if (inBoard(dst) && ((src ^ dst) & 0x80) == 0 && ucpcSquares[src + d] == 0) {
					n = add(src, dst, self, capOnly, mvs, n);
				}
			}
			break;
		case KNIGHT:
			for (int i = 0; i < 8; i++) {
				int dst = src + KNIGHT_DELTA[i];
				// The jump is blocked when the leg square next to the knight is occupied.
				if (inBoard(dst) && ucpcSquares[src + KNIGHT_LEG[i]] == 0) {
					n = add(src, dst, self, capOnly, mvs, n);
				}
			}
			break;
		case ROOK:
		case CANNON:
			for (int d : LINE_DELTA) {
				int dst = src + d;
				// Adds every empty square along the ray unless capOnly is set; dst stops on the
				// first occupied or off-board square.
				for (; inBoard(dst) && ucpcSquares[dst] == 0; dst += d) {
					if (!capOnly) {
						mvs[n++] = GameLoad.MOVE(src, dst);
					}
				}
				// A cannon passes over that first piece as its screen and goes on to the next
				// occupied square, while a rook tests the first one directly.
				if ((pc & 7) == CANNON) {
					// 炮隔一子吃子
					for (dst += d; inBoard(dst) && ucpcSquares[dst] == 0; dst += d) {
					}
				}
				// Only an enemy piece can be taken; a friendly piece or the board edge ends the
				// ray with no capture.
				if (inBoard(dst) && (ucpcSquares[dst] & opp) != 0) {
					mvs[n++] = GameLoad.MOVE(src, dst);
				}
			}
			break;
		default:
			// 兵卒向前，过河后可横走
			int fwd = self == 8 ? -16 : 16;
			// Red advances toward lower rows (step -16) and black toward higher rows.
			if (inBoard(src + fwd)) {
				n = add(src, src + fwd, self, capOnly, mvs, n);
			}
			// Sideways steps need the river crossed: red pawns must be on rows 3 to 7 (bit 7
			// clear) and black pawns on rows 8 to 12.
			if (((src & 0x80) == 0) == (self == 8)) {
				for (int d = -1; d <= 1; d += 2) {
					if (inBoard(src + d)) {
						n = add(src, src + d, self, capOnly, mvs, n);
					}
				}
			}
		}
		return n;
	}

	/** 生成走子方的全部走法，返回走法数。 */
	private static int genMoves(int[] mvs, boolean capOnly) {
		int n = 0, self = 8 + 8 * sdPlayer;
		// 51 and 203 are the first and last playable squares (x 3, y 3 and x 11, y 12), so the
		// scan skips most of the margin.
		for (int sq = 51; sq <= 203; sq++) {
			if ((ucpcSquares[sq] & self) != 0) {
				n = genPiece(sq, mvs, n, capOnly);
			}
		}
		return n;
	}

	/** 走子方是否被将军。 */
	public static boolean Checked() {
		return checked(sdPlayer);
	}

	/** sd方的将帅是否受攻击（含将帅照面）。 */
	private static boolean checked(int sd) {
		// k ends as the square of this side's king, or 0 when that king is not on the board.
		int self = 8 + 8 * sd, opp = 16 - 8 * sd, k = 0;
		for (int sq = 51; sq <= 203 && k == 0; sq++) {
			k = ucpcSquares[sq] == self + KING ? sq : 0;
		}
		if (k == 0) {
			return false;
		}
		// An enemy pawn gives check from the square ahead of the king on its own side or from
		// either side; for red (sd 0), k - 16 is the square above the king.
		int oppFwd = sd == 0 ? 16 : -16;
		if (ucpcSquares[k - oppFwd] == opp + PAWN || ucpcSquares[k - 1] == opp + PAWN || ucpcSquares[k + 1] == opp + PAWN) {
			return true;
		}
		for (int i = 0; i < 8; i++) {
			// Works back from the king along each knight jump; the leg is taken from the knight's
			// square, which is the square that would block that knight.
			int n = k - KNIGHT_DELTA[i];
			if (ucpcSquares[n] == opp + KNIGHT && ucpcSquares[n + KNIGHT_LEG[i]] == 0) {
				return true;
			}
		}
		for (int d : LINE_DELTA) {
			int sq = k + d;
			for (; inBoard(sq) && ucpcSquares[sq] == 0; sq += d) {
			}
			if (!inBoard(sq)) {
				continue;
			}
			// The first piece on a line checks if it is an enemy rook, or the enemy king when the
			// two kings face each other on an open file.
			if (ucpcSquares[sq] == opp + ROOK || ucpcSquares[sq] == opp + KING) {
				return true;
			}
			// Past that screen, the next piece checks only if it is an enemy cannon.
			for (sq += d; inBoard(sq) && ucpcSquares[sq] == 0; sq += d) {
			}
			if (inBoard(sq) && ucpcSquares[sq] == opp + CANNON) {
				return true;
			}
		}
		return false;
	}

	/** 搬动棋子，返回被吃的棋子。 */
	private static int movePiece(int mv) {
		int src = GameLoad.SRC(mv), dst = GameLoad.DST(mv), captured = ucpcSquares[dst];
		ucpcSquares[dst] = ucpcSquares[src];
		ucpcSquares[src] = 0;
		return captured;
	}

	/** 撤回搬动：棋子回到起点，被吃的棋子放回终点。 */
	public static void UndoMovePiece(int mv, int captured) {
		int src = GameLoad.SRC(mv), dst = GameLoad.DST(mv);
		ucpcSquares[src] = ucpcSquares[dst];
		ucpcSquares[dst] = captured;
	}

	/**
	 * 走一步棋：走后己方被将（含将帅照面）则撤回并返回false，否则换走子方。
	 * @param ply 搜索层数（被吃的棋子记在此层，棋盘上走子为0）。
	 */
	public static boolean MakeMove(int mv, int ply) {
		// The move is made first and taken back if the mover's king is then attacked, so a false
		// return leaves board and side unchanged.
		int captured = movePiece(mv);
		if (checked(sdPlayer)) {
			UndoMovePiece(mv, captured);
			return false;
		}
		// Each ply has its own slot, so nested search levels don't overwrite each other's captured
		// pieces.
		pcSaved[ply] = captured;
		sdPlayer = 1 - sdPlayer;
		return true;
	}

	private static void undoMakeMove(int mv, int ply) {
		// Flips the side back and restores the board, so after the pair the state is exactly as it
		// was before MakeMove.
		sdPlayer = 1 - sdPlayer;
		UndoMovePiece(mv, pcSaved[ply]);
	}

	/** 走子方无棋可走（被将死或困毙）。 */
	public static boolean IsMate() {
		// Stops at the first move that survives MakeMove and takes it back at once, so the board
		// ends as it began.
		int[] mvs = new int[MAX_GEN];
		int n = genMoves(mvs, false);
		for (int i = 0; i < n; i++) {
			if (MakeMove(mvs[i], 0)) {
				undoMakeMove(mvs[i], 0);
				return false;
			}
		}
		return true;
	}

	/** 局面对走子方的评分 */
	private static int evaluate() {
		int vl = 0;
		for (int sq = 51; sq <= 203; sq++) {
			int pc = ucpcSquares[sq];
			// Red pieces add their table value; black pieces subtract the value at the mirrored
			// row 15 - y, so a black piece on row 3 reads red's row-12 entry.
			if ((pc & 8) != 0) {
				vl += PIECE_VALUE[pc & 7][sq];
			} else if (pc != 0) {
				vl -= PIECE_VALUE[pc & 7][((15 - (sq >> 4)) << 4) + (sq & 15)];
			}
		}
		// The score is turned to the side to move, which also gets a fixed +3.
		return (sdPlayer == 0 ? vl : -vl) + 3;
	}

	private static boolean timeUp() {
		// The clock is read only every 256 nodes, and once stop is set it stays set until
		// SearchMain clears it.
		if ((++nodes & 255) == 0 && System.currentTimeMillis() > deadline) {
			stop = true;
		}
		return stop;
	}

	/** 走法排序：first最先，然后吃子（先吃大子、用小子吃），然后按历史表。 */
	private static void sortMoves(int[] mvs, int n, int first) {
		int[] keys = new int[n];
		for (int i = 0; i < n; i++) {
			int mv = mvs[i], victim = ucpcSquares[GameLoad.DST(mv)];
			// Captures rank above quiet moves, with the victim weighted eight times the attacker;
			// e.g. a pawn (2) taking a rook (4) scores base + 30, ahead of a rook taking a rook at
			// base + 28.
			int key = mv == first ? Integer.MAX_VALUE : victim != 0 ? (1 << 28) + ORDER_VALUE[victim & 7] * 8
					- ORDER_VALUE[ucpcSquares[GameLoad.SRC(mv)] & 7] : history[mv];
			// Insertion sort, descending by key, done as each move is read; moves with equal keys
			// keep their order.
			int j = i;
			for (; j > 0 && keys[j - 1] < key; j--) {
				keys[j] = keys[j - 1];
				mvs[j] = mvs[j - 1];
			}
			keys[j] = key;
			mvs[j] = mv;
		}
	}

	/** 静态搜索：只走吃子（被将时走全部走法）。 */
	private static int quiesce(int alpha, int beta, int ply) {
		if (timeUp()) {
			return 0;
		}
		if (ply >= LIMIT_DEPTH) {
			return evaluate();
		}
		boolean inCheck = checked(sdPlayer);
		// In check there is no stand-pat score: best starts at a mate score adjusted by ply and
		// every evasion is searched, not only captures.
		int best = -MATE_VALUE + ply;
		if (!inCheck) {
			best = evaluate();
			// Stand pat: the side may decline every capture, so the static score is a lower bound.
			if (best >= beta) {
				return best;
			}
			alpha = Math.max(alpha, best);
		}
		int[] mvs = new int[MAX_GEN];
		int n = genMoves(mvs, !inCheck);
		sortMoves(mvs, n, 0);
		for (int i = 0; i < n && best < beta; i++) {
			if (!MakeMove(mvs[i], ply)) {
				continue;
			}
			int vl = -quiesce(-beta, -alpha, ply + 1);
			undoMakeMove(mvs[i], ply);
			// A timed-out search returns 0 all the way up, and callers throw it away by checking
			// stop.
			if (stop) {
				return 0;
			}
			best = Math.max(best, vl);
			alpha = Math.max(alpha, vl);
		}
		return best;
	}

	/** Alpha-Beta搜索；走后被将的一方不减深度。 */
	private static int alphaBeta(int alpha, int beta, int depth, int ply) {
		if (depth <= 0 || ply >= LIMIT_DEPTH) {
			return quiesce(alpha, beta, ply);
		}
		if (timeUp()) {
			return 0;
		}
		int[] mvs = new int[MAX_GEN];
		int n = genMoves(mvs, false);
		sortMoves(mvs, n, 0);
		int best = -MATE_VALUE + ply, bestMv = 0;
		for (int i = 0; i < n && best < beta; i++) {
			int mv = mvs[i];
			if (!MakeMove(mv, ply)) {
				continue;
			}
			// When the move leaves the opponent in check, depth is not reduced.
			int vl = -alphaBeta(-beta, -alpha, checked(sdPlayer) ? depth : depth - 1, ply + 1);
			undoMakeMove(mv, ply);
			if (stop) {
				return 0;
			}
			// bestMv is set only by a move that raises alpha, so a node where no move beats alpha
			// adds no history.
			if (vl > best) {
				best = vl;
				if (vl > alpha) {
					alpha = vl;
					bestMv = mv;
				}
			}
		}
		if (bestMv != 0) {
			// The reward grows with depth squared, e.g. a cutoff at depth 3 adds 9.
			history[bestMv] += depth * depth;
		}
		return best;
	}

	private static int searchRoot(int depth, int first) {
		int[] mvs = new int[MAX_GEN];
		int n = genMoves(mvs, false);
		// first is the previous depth's best move, searched first so alpha rises early.
		sortMoves(mvs, n, first);
		int alpha = -MATE_VALUE;
		rootBest = 0;
		for (int i = 0; i < n; i++) {
			int mv = mvs[i];
			if (!MakeMove(mv, 0)) {
				continue;
			}
			// The first legal move is kept so that a search stopped at once still has a move to
			// return.
			if (rootBest == 0) {
				rootBest = mv;
			}
			int vl = -alphaBeta(-MATE_VALUE, -alpha, checked(sdPlayer) ? depth : depth - 1, 1);
			undoMakeMove(mv, 0);
			if (stop) {
				break;
			}
			if (vl > alpha) {
				alpha = vl;
				rootBest = mv;
			}
		}
		return alpha;
	}

	/**
	 * 电脑思考：在难度级别给定的时间内逐层加深搜索，最佳走法放在mvResult，棋盘保持原样。
	 */
	public static void SearchMain() {
		// Clearing history per call means move ordering only carries over between the depths of
		// one search.
		Arrays.fill(history, 0);
		// The difficulty ordinal indexes LIMIT_MS, e.g. ordinal 2 gives one second.
		deadline = System.currentTimeMillis() + LIMIT_MS[EnjoyitXiangqiPro.getDifficultyLevel().ordinal()];
		stop = false;
		nodes = 0;
		int best = 0;
		for (int depth = 1; depth <= LIMIT_DEPTH; depth++) {
			int vl = searchRoot(depth, best);
			// The move from a depth cut short is used only when no earlier depth produced one;
			// otherwise the last finished depth's move stands.
			if (!stop || best == 0) {
				best = rootBest;
			}
			// Deepening ends on timeout, on a mate score either way, or when the deadline passes
			// between depths.
			if (stop || vl > WIN_VALUE || vl < -WIN_VALUE || System.currentTimeMillis() > deadline) {
				break;
			}
		}
		// Stays 0 when the side to move has no legal move.
		mvResult = best;
	}
}
