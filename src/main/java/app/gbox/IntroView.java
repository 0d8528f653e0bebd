/*
 * Shows a splash screen. Once the surface exists, a thread draws the intro bitmap scaled to the
 * screen about every 80 ms. After 30 drawn frames it stops and posts ACTION_MAIN_MENU to
 * GameActivity's handler. frameCount counts only frames where a canvas was obtained.
 */
package app.gbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class IntroView extends SurfaceView implements SurfaceHolder.Callback,
    Runnable
{
  boolean running;
  private SurfaceHolder holder;
  Bitmap introImage;
  Canvas canvas;

  protected IntroView(Context context)
  {
    super(context);
    holder = getHolder();
    holder.addCallback(this);
    introImage = BitmapFactory.decodeResource(getResources(), R.drawable.gbox_intro);
  }

  public void surfaceCreated(SurfaceHolder holder)
  {
    running = true;
    new Thread(this).start();
  }
  public void surfaceChanged(SurfaceHolder holder, int format, int width,
      int height)
  {
  }
  public void surfaceDestroyed(SurfaceHolder holder)
  {
  }
  public final void run()
  {
    while (running)
    {
      long curSystemTime = System.currentTimeMillis();
      // Each pass lasts at least 80 ms. The busy-wait below yields until that time has passed and
      // does not wait at all if drawing took longer. 30 frames therefore take at least about 2.4
      // seconds.
      long targetTime = curSystemTime + 80;
      canvas = holder.lockCanvas();
      if (canvas != null)
      {
        // the intro image stays for 30 frames, then the main menu opens
        frameCount++;
        // On the 31st locked canvas nothing is drawn. The canvas is only unlocked, and the loop
        // ends after this pass.
        if (frameCount > 30)
        {
          running = false;
          GameActivity.postAction(MessageHub.ACTION_MAIN_MENU);
        }
        else
        {
          canvas.drawColor(Color.WHITE);
          canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
              Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
          // Scales the 800×480 image to the screen. For example, 1280×720 gives 1.6 horizontally
          // and 1.5 vertically.
          float wScale = (float) GameActivity.screenWidth / 800;
          float hScale = (float) GameActivity.screenHeight / 480;
          canvas.scale(wScale, hScale);
          canvas.drawBitmap(introImage, 0, 0, null);
        }
        holder.unlockCanvasAndPost(canvas);
      }

      while (targetTime > System.currentTimeMillis())
      {
        Thread.yield();
      }
    }
  }
  /**
   * This is static, so the count is shared by every IntroView instance.
   */
  public static int frameCount;
}
