/*
 * Draws a placeholder frame for the selected level, with a marker where it was last touched.
 * reload copies the pending choice from LevelState into a text label, onTouch stores the touch
 * scaled into 800x480, and draw paints both. init must run before the first draw so the label is
 * not null.
 */
package com.game.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import app.gbox.GameActivity;
import app.gbox.GameView;
import app.gbox.R;

import com.game.data.LevelTable;
import com.game.state.LevelState;

/**
 * Runs the current level in the 800x480 space GameView draws. The level's content and rules are
 * not in the source, so the frame shows which level is selected and where it was last touched.
 */
public class GameEngine {
  public static String[] appInfo;
  /** Set by reset(); GameActivity.onResume then loads level 1 of the current page. */
  public static boolean restartPending = false;

  /**
   * Volatile, so a value written by reload or onTouch on one thread is seen when draw reads it on
   * another. A touch coordinate of -1 means no marker.
   */
  private volatile String label;
  private volatile float touchX = -1;
  private volatile float touchY = -1;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public void init() {
    reload();
  }

  /** Takes the pending selection from LevelState and re-enters that level. */
  public void reload() {
    // A null label forces the first call to build the text even when no selection is pending.
    if (LevelState.selectionPending || label == null) {
      LevelState.selectionPending = false;
      label = GameActivity.getActivity().getString(R.string.gbox_level,
          LevelTable.levelIds[LevelState.selectedIndex]);
    }
    touchX = touchY = -1;
  }

  public static void reset() {
    restartPending = true;
  }

  public void draw(Canvas canvas) {
    canvas.drawColor(Color.rgb(20, 60, 40));
    paint.setColor(Color.WHITE);
    paint.setTextSize(48);
    paint.setTextAlign(Paint.Align.CENTER);
    canvas.drawText(label, 400, 256, paint);
    if (touchX >= 0) {
      paint.setColor(Color.YELLOW);
      canvas.drawCircle(touchX, touchY, 12, paint);
    }
  }

  /** Nothing advances: the level's rules are not in the source. */
  public void update() {
  }

  /** Maps the touch from screen pixels into the 800x480 space. */
  public void onTouch(MotionEvent event) {
    Rect screen = GameView.getScreenRect();
    // On a 1600x960 screen, a touch at (800, 480) lands on (400, 240).
    touchX = event.getX() * 800 / screen.width();
    touchY = event.getY() * 480 / screen.height();
  }
}
