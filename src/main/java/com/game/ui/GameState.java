/*
 * A title-less dialog that lists GameEngine.appInfo one entry per line. When it holds the pair
 * from AppInfoLoader.load, the package name sits above the version.
 */
package com.game.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.text.TextUtils;
import android.widget.TextView;

import com.game.engine.GameEngine;

/** Shows the app's info (package and version). A tap outside or back closes it. */
public class GameState extends Dialog {
  public GameState(Activity activity) {
    super(activity);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCanceledOnTouchOutside(true);
    TextView text = new TextView(activity);
    text.setPadding(24, 24, 24, 24);
    text.setText(TextUtils.join("\n", GameEngine.appInfo));
    setContentView(text);
  }
}
