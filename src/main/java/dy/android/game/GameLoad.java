/*
 * Packs a move into one int, source square in the low byte and destination above it, and unpacks
 * it again.
 */
package dy.android.game;

/**
 * 走法编码：起点 + 终点 * 256。
 */
public class GameLoad {
	/** 走法的起点格 */
	public static int SRC(int mv) {
		return mv & 255;
	}

	/** 走法的终点格 */
	public static int DST(int mv) {
		return mv >> 8;
	}

	/** 由起点和终点得到走法 */
	public static int MOVE(int src, int dst) {
		return src + dst * 256;
	}
}
