/*
 * Builds a centred vertical column of four 300-pixel-wide buttons, in the order start, options,
 * levels, exit. Each button posts its fixed action code through GameActivity.postAction when
 * clicked.
 */
package com.game.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.gbox.GameActivity;
import app.gbox.MessageHub;
import app.gbox.R;

/** Start, options, levels and exit, one button each. */
public class MainMenuView {
  private final LinearLayout view;

  public MainMenuView(Activity activity) {
    view = new LinearLayout(activity);
    view.setOrientation(LinearLayout.VERTICAL);
    view.setGravity(Gravity.CENTER);
    add(activity, R.string.gbox_start, MessageHub.ACTION_START);
    add(activity, R.string.gbox_options, MessageHub.ACTION_OPTIONS);
    add(activity, R.string.gbox_levels, MessageHub.ACTION_LEVEL_SELECT);
    add(activity, R.string.gbox_exit, MessageHub.ACTION_EXIT);
  }

  /**
   * The action is a final parameter, so each button's listener keeps its own code.
   */
  private void add(Activity activity, int text, final int action) {
    Button button = new Button(activity);
    button.setText(text);
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        GameActivity.postAction(action);
      }
    });
    view.addView(button, new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT));
  }

  public View getView() {
    return view;
  }
}
