/*
 * Stores a move and its captured piece, which UndoMovePiece needs to take it back.
 */
package dy.android.game;

/**
 * 走棋记录（悔棋用）：走法及被吃的棋子。
 */
public class StackplayChess {
	int mvResult;
	int pcCaptured;

	public StackplayChess(int mvResult, int pcCaptured) {
		this.mvResult = mvResult;
		this.pcCaptured = pcCaptured;
	}
}
