/*
 * Host stand-in, not app code: the device's screen behind a SurfaceView. Robolectric's own holder
 * gives no canvas and never reports the surface, so this one draws into a bitmap the size of the
 * display and tells the view's callbacks that the surface exists once the view is attached.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.concurrent.locks.ReentrantLock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Replaces getHolder and onAttachedToWindow on every SurfaceView for which this shadow is
 * installed.
 */
@Implements(SurfaceView.class)
public class ScreenSurface extends ShadowSurfaceView {
  @RealObject SurfaceView view;
  /**
   * Each view gets one holder, created with its shadow and shared by the drawing code and drawTo.
   */
  private final Screen screen = new Screen();

  @Implementation
  @Override
  protected SurfaceHolder getHolder() {
    // Always returning the same Screen means callbacks added through getHolder are the ones fired
    // at attach.
    return screen;
  }

  @Implementation
  @Override
  protected void onAttachedToWindow() {
    DisplayMetrics dm = view.getResources().getDisplayMetrics();
    // The bitmap is display-sized whatever the view's size. Each attach makes a new one, dropping
    // what was drawn before.
    screen.bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
    // Every callback gets surfaceCreated before any gets surfaceChanged, with the display's width
    // and height. A callback added after attach gets neither call.
    for (SurfaceHolder.Callback c : screen.getCallbacks()) c.surfaceCreated(screen);
    for (SurfaceHolder.Callback c : screen.getCallbacks()) c.surfaceChanged(screen, PixelFormat.RGBA_8888, dm.widthPixels, dm.heightPixels);
  }

  /** Draws what the surface shows now into the canvas, at the view's place on the screen. */
  public void drawTo(Canvas canvas) {
    // Nothing is drawn before the view is attached.
    if (screen.bitmap == null) return;
    int[] at = new int[2];
    view.getLocationOnScreen(at);
    // Holding the lock makes this copy wait for any frame another thread has locked but not yet
    // posted, so a half-drawn frame is never copied.
    screen.lock.lock();
    try {
      canvas.drawBitmap(screen.bitmap, at[0], at[1], null);
    } finally {
      screen.lock.unlock();
    }
  }

  static class Screen extends FakeSurfaceHolder {
    final ReentrantLock lock = new ReentrantLock();
    volatile Bitmap bitmap;

    @Override
    public Canvas lockCanvas() {
      // Before attach there is no bitmap, so null is returned and the lock is not taken.
      if (bitmap == null) return null;
      // The lock stays held until unlockCanvasAndPost is called on the same thread.
      lock.lock();
      return new Canvas(bitmap);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
      // The dirty rectangle is ignored; the canvas always covers the whole bitmap.
      return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
      // Checking the owner first means a post after a lockCanvas that returned null does not
      // throw.
      if (lock.isHeldByCurrentThread()) lock.unlock();
    }

    @Override
    public Rect getSurfaceFrame() {
      // Before attach the frame is an empty rectangle; after attach it is the display size.
      return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
  }
}
