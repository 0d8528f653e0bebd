/*
 * Holds one bitmap at a position in design units and maps it to the screen through the shared
 * ViewConstant offset and zoom, both for drawing and for hit tests. A hidden sprite neither draws
 * nor answers touches, though contain still tests its area. The bitmap is kept at design size and
 * stretched when drawn.
 */
package dy.android.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * 布局中的一个图片元素。位置及尺寸为设计尺寸，绘制及点击按ViewConstant缩放到屏幕。
 */
public class GameSprite {
	private final Bitmap srcBitmap;
	private float left;
	private float top;
	int zIndex;
	private boolean visible = true;

	public GameSprite(Bitmap srcBitmap, float left, float top, int zIndex) {
		this.srcBitmap = srcBitmap;
		this.left = left;
		this.top = top;
		this.zIndex = zIndex;
	}

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getWidth() {
		return srcBitmap.getWidth();
	}

	public float getHeight() {
		return srcBitmap.getHeight();
	}

	public void setPosition(float x, float y) {
		this.left = x;
		this.top = y;
	}

	/** 屏幕上的左边位置 */
	public float destLeft() {
		return ViewConstant.startX + left * ViewConstant.Zoom;
	}

	/** 屏幕上的上边位置 */
	public float destTop() {
		return ViewConstant.startY + top * ViewConstant.Zoom;
	}

	/** 屏幕坐标是否落在此元素内（不论是否可见）。 */
	public boolean contain(float x, float y) {
		// Right and bottom edges are exclusive; e.g. with Zoom 2, startX 10, left 5 and width 20
		// the sprite covers screen x from 20 up to but not including 60.
		return x >= destLeft() && x < destLeft() + getWidth() * ViewConstant.Zoom
				&& y >= destTop() && y < destTop() + getHeight() * ViewConstant.Zoom;
	}

	/** 可见且被点中。 */
	public boolean onTouchEvent(MotionEvent event) {
		return visible && contain(event.getX(), event.getY());
	}

	public void draw(Canvas canvas, Paint paint) {
		if (!visible) {
			return;
		}
		// A null source rect draws the whole bitmap, stretched into the zoomed destination rect.
		canvas.drawBitmap(srcBitmap, null, new RectF(destLeft(), destTop(),
				destLeft() + getWidth() * ViewConstant.Zoom, destTop() + getHeight() * ViewConstant.Zoom), paint);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public Bitmap getSrcBitmap() {
		return srcBitmap;
	}
}
