/*
 * The program's start on this machine, not a test. Robolectric is the host: it starts the activity
 * named by -Dactivity, ScreenSurface stands in for the screen, the main looper runs while the
 * activity's own threads do, -Dtaps="x,y x,y back" taps the screen (or presses back) one step at a
 * time, and the screen after each step is written to target/screen-N.png.
 *   mvn -q test -Dtest=Launch -Dactivity=app.gbox.GameActivity -Dtaps="400,240"
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * NATIVE graphics makes Bitmap and Canvas draw real pixels. The shadows entry puts ScreenSurface
 * behind every SurfaceView, so a SurfaceView's holder draws into a bitmap that the screenshots can
 * include.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

  @Test
  public void start() throws Exception {
    // With no -Dactivity, app.gbox.GameActivity is started. Class.forName throws if the named
    // class does not exist.
    Activity activity = start(Class.forName(System.getProperty("activity", "app.gbox.GameActivity")));
    // -Dwait sets how many milliseconds the looper runs after startup and after each step; the
    // default is 3000.
    int wait = Integer.getInteger("wait", 3000);
    int step = 0;
    run(wait);
    // screen-0 shows the activity after startup, before any tap. Each later step writes the next
    // number.
    save(activity, new File("target/screen-" + step++ + ".png"));
    // Splitting an empty property gives one empty token, which the next line skips, so no -Dtaps
    // means only screen-0 is written.
    for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
      if (tap.isEmpty()) continue;
      if (tap.equals("back")) {
        activity.onBackPressed();
      } else {
        // Coordinates are window pixels. A token without a comma has no xy[1] and ends the run
        // with an exception.
        String[] xy = tap.split(",");
        tap(activity, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
      }
      run(wait);
      save(activity, new File("target/screen-" + step++ + ".png"));
    }
  }

  /** Sets a screen of the activity's orientation (800x480 or 480x800) and starts the activity. */
  public static Activity start(Class<?> type) throws Exception {
    ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
        .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), type.getName()), 0);
    // Only SCREEN_ORIENTATION_PORTRAIT counts as portrait; any other value gets the landscape
    // screen.
    boolean portrait = info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    // At mdpi one dp is one pixel, so the display is 800x480 or 480x800 pixels.
    RuntimeEnvironment.setQualifiers(portrait ? "w480dp-h800dp-port-mdpi" : "w800dp-h480dp-land-mdpi");
    // The device plays the app's sound files; the host's media player takes each as an hour-long one.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    // setup() carries the activity through create, start, resume and becoming visible before it is
    // returned.
    return Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
  }

  /** Runs the main looper for about ms milliseconds of real and looper time while other threads run. */
  public static void run(long ms) throws InterruptedException {
    // Each pass advances the looper clock by 10 ms and sleeps 10 ms of real time, so the
    // activity's own threads make progress between passes. The loop ends on wall-clock time, so
    // looper time advances by at most about ms.
    for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(10);
    }
    // This final idle runs tasks that are already due, without moving the clock.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A finger down and up at (x, y) on the activity's window. */
  public static void tap(Activity activity, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // The up event comes 50 ms after the down event, at the same point and with no meta state.
    MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
    activity.dispatchTouchEvent(down);
    activity.dispatchTouchEvent(up);
    // Idling lets handlers posted by the touch, such as a click, run before the caller saves the
    // screen.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** One finger event (down, move or up) at (x, y) on the activity's window. */
  public static void touch(Activity activity, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // No idle here: a caller sending a drag as several events runs the looper itself.
    activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }

  /** What the screen shows: the window's views, its surfaces and a dialog on top. */
  public static Bitmap screen(Activity activity) {
    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
    Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    View root = activity.getWindow().getDecorView();
    // Drawing the decor view gives the ordinary views but not what a surface holds. drawSurfaces
    // paints the surfaces afterwards, so they cover any view at the same place.
    root.draw(canvas);
    drawSurfaces(root, canvas);
    // Only the latest dialog is drawn, and only while it is showing.
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      View top = dialog.getWindow().getDecorView();
      int[] at = new int[2];
      // The dialog's window is drawn at its own place on the screen, so the canvas is moved there
      // and restored afterwards.
      top.getLocationOnScreen(at);
      canvas.save();
      canvas.translate(at[0], at[1]);
      top.draw(canvas);
      canvas.restore();
    }
    return bitmap;
  }

  private static void drawSurfaces(View view, Canvas canvas) {
    // SurfaceViews that are not shown are skipped. The cast holds because Launch's @Config
    // installs ScreenSurface for every SurfaceView.
    if (view instanceof SurfaceView && view.isShown()) {
      ((ScreenSurface) Shadow.extract(view)).drawTo(canvas);
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) drawSurfaces(group.getChildAt(i), canvas);
    }
  }

  static void save(Activity activity, File file) throws Exception {
    // The target folder must already exist, or FileOutputStream throws. Try-with-resources closes
    // the file even if compressing fails.
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality of 100 has no effect.
      screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen: " + file);
  }
}
