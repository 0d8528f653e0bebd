/*
 * Builds a centred layout holding one 300-pixel-wide button. A click posts ACTION_LOAD through
 * GameActivity with no slot attached.
 */
package com.game.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.gbox.GameActivity;
import app.gbox.MessageHub;
import app.gbox.R;

/** One button that plays level 1 of the current page. */
public class StartView {
  private final LinearLayout view;

  public StartView(Activity activity) {
    view = new LinearLayout(activity);
    view.setGravity(Gravity.CENTER);
    Button play = new Button(activity);
    play.setText(R.string.gbox_play);
    play.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // postAction sends only the action code, while LevelSelectView's buttons also put a slot
        // in arg2.
        GameActivity.postAction(MessageHub.ACTION_LOAD);
      }
    });
    view.addView(play, new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT));
  }

  public View getView() {
    return view;
  }
}
