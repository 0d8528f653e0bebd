/*
 * Shared static screen mapping and mode flags, which GameSprite reads to place and scale sprites;
 * scaleToFit rounds each side to whole pixels, e.g. 101 px at zoom 0.5 gives 51.
 */
package dy.android.game;

import android.graphics.Bitmap;

/**
 * 屏幕缩放及游戏状态常量。
 */
public class ViewConstant {
	/** 游戏是否已开始 */
	public static boolean isStart = false;
	/** 设计尺寸到屏幕的缩放比例 */
	public static float Zoom = 1f;
	/** 居中后的屏幕偏移（像素） */
	public static float startX = 0;
	public static float startY = 0;
	/** 双人对战（否则与电脑对战） */
	public static boolean vsPlayer = false;

	/**
	 * 按比例缩放图片。
	 * @param bitmap 原图。
	 * @param zoom 缩放比例。
	 * @return 缩放后的图片。
	 */
	public static Bitmap scaleToFit(Bitmap bitmap, float zoom) {
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * zoom),
				Math.round(bitmap.getHeight() * zoom), true);
	}
}
