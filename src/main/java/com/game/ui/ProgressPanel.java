/*
 * A title-less dialog whose text formats the selected level's id and the table size into the
 * gbox_progress string.
 */
package com.game.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import app.gbox.R;

import com.game.data.LevelTable;
import com.game.state.LevelState;

/** Shows which level of how many is selected. A tap outside or back closes it. */
public class ProgressPanel extends Dialog {
  public ProgressPanel(Activity activity) {
    super(activity);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCanceledOnTouchOutside(true);
    TextView text = new TextView(activity);
    text.setPadding(24, 24, 24, 24);
    // With selectedIndex 4 the arguments are 5 and 60. An index outside 0 to 59 throws when the
    // table is read.
    text.setText(activity.getString(R.string.gbox_progress,
        LevelTable.levelIds[LevelState.selectedIndex], LevelTable.levelIds.length));
    setContentView(text);
  }
}
