/*
 * Runs the game loop on a SurfaceView. The first time a surface is created, it creates and
 * initialises a static GameEngine and starts a thread. Each pass of that thread has the engine
 * draw into an 800×480 off-screen bitmap, advances the engine, and stretches the bitmap onto the
 * screen rectangle. Touch events go straight to the engine. dstRect is static and filled by
 * updateScreenSize, and GameActivity also reads it to place dialogs.
 */
package app.gbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.game.engine.GameEngine;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,
    Runnable
{
  private static Rect dstRect = null;

  /**
   * Must run after GameActivity.activity is set, because it reads the default display through that
   * activity.
   */
  public static void updateScreenSize()
  {
    DisplayMetrics dm = new DisplayMetrics();
    GameActivity.getActivity().getWindowManager()
        .getDefaultDisplay().getMetrics(dm);
    dstRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
  }

  public static Rect getScreenRect()
  {
    return dstRect;
  }

  /**
   * Returning true keeps the view receiving the rest of each gesture.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    game.onTouch(event);
    return true;
  }

  public Thread renderThread = null;
  private SurfaceHolder holder = null;
  public boolean running = false;
  public static GameEngine game = null;
  /**
   * The fixed 800×480 logical resolution that the engine draws at. srcRect covers all of it.
   */
  public Bitmap backBitmap = Bitmap.createBitmap(800, 480,
      Bitmap.Config.ARGB_8888);
  public Canvas backCanvas = new Canvas(backBitmap);
  private Canvas lockedCanvas = null;
  private static Rect srcRect = new Rect(0, 0, 800, 480);

  public static GameEngine getGame()
  {
    return game;
  }

  public GameView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.holder = this.getHolder();
    this.holder.addCallback(this);

    this.setFocusable(true);
  }

  /**
   * Each frame is drawn before update, so it shows the state from before that update. When
   * lockCanvas returns null because the surface is not ready, the loop logs and tries again
   * immediately.
   */
  public void run()
  {
    while (running)
    {
      synchronized (holder)
      {
        lockedCanvas = this.holder.lockCanvas();
        if (lockedCanvas != null)
        {
          game.draw(backCanvas);
          game.update();

          lockedCanvas.drawColor(Color.TRANSPARENT);
          // Worked example: on a 1280×720 screen the 800×480 bitmap is scaled by 1.6 on both axes.
          lockedCanvas.drawBitmap(backBitmap, srcRect, dstRect, new Paint());

          this.holder.unlockCanvasAndPost(lockedCanvas);
        }
        else
        {
          Log.e("", "null");
        }
      }
    }
  }

  public void surfaceCreated(SurfaceHolder holder)
  {
    // The running flag stops a second surfaceCreated from starting another thread or replacing the
    // engine.
    if (!running)
    {
      running = true;
      renderThread = new Thread(this);
      // The engine is created and initialised before the thread starts, so run() never sees game
      // as null.
      game = new GameEngine();
      game.init();
      renderThread.start();
    }
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width,
      int height)
  {
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
  }

  private static long frameTime = 0;
}
