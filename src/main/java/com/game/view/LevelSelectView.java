/*
 * Builds a vertical layout of five equal-height rows: a paging row of previous arrow, page label
 * and next arrow, then four rows of five level buttons. The arrows move the static currentPage
 * within the table's page count and relabel the buttons. A level button posts ACTION_LOAD with its
 * slot.
 */
package com.game.view;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gbox.GameActivity;
import app.gbox.MessageHub;
import app.gbox.R;

import com.game.data.LevelTable;

/** Levels in pages of 20: the arrows page, a level button loads its slot on the page. */
public class LevelSelectView {
  /**
   * Static, so the page shown survives a rebuild of the view.
   */
  public static int currentPage = 0;

  private final Activity activity;
  private final LinearLayout view;
  private final TextView pageText;
  private final Button[] levels = new Button[20];

  public LevelSelectView(Activity activity) {
    this.activity = activity;
    view = new LinearLayout(activity);
    view.setOrientation(LinearLayout.VERTICAL);
    LinearLayout row = addRow();
    addPageButton(row, R.string.gbox_prev, -1);
    pageText = new TextView(activity);
    pageText.setGravity(android.view.Gravity.CENTER);
    row.addView(pageText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
    addPageButton(row, R.string.gbox_next, 1);
    for (int i = 0; i < levels.length; i++) {
      // i % 5 starts a new row at 0, 5, 10 and 15, giving four rows of five.
      if (i % 5 == 0) {
        row = addRow();
      }
      final int slot = i;
      levels[i] = new Button(activity);
      levels[i].setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          Message msg = new Message();
          msg.arg1 = MessageHub.ACTION_LOAD;
          // Only the slot, 0 to 19, travels in the message; the page is not put in it.
          msg.arg2 = slot;
          GameActivity.postMessage(msg);
        }
      });
      row.addView(levels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }
    showPage();
  }

  private LinearLayout addRow() {
    LinearLayout row = new LinearLayout(activity);
    // Height 0 with weight 1 gives every row, the paging row included, an equal share of the
    // height.
    view.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    return row;
  }

  private void addPageButton(LinearLayout row, int text, final int step) {
    Button button = new Button(activity);
    button.setText(text);
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        int page = currentPage + step;
        // The page count is 60 / 20 = 3, so a step that would leave 0 to 2 is ignored.
        if (page >= 0 && page < LevelTable.levelIds.length / 20) {
          currentPage = page;
          showPage();
        }
      }
    });
    row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
  }

  private void showPage() {
    pageText.setText(activity.getString(R.string.gbox_page, currentPage + 1, LevelTable.levelIds.length / 20));
    for (int i = 0; i < levels.length; i++) {
      // On the second page (currentPage 1), slot 4 is labelled 25.
      levels[i].setText(String.valueOf(currentPage * 20 + i + 1));
    }
  }

  public View getView() {
    return view;
  }
}
