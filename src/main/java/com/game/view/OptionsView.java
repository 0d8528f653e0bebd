/*
 * Builds one centred button that shows the sound manager's current state and toggles it on each
 * click.
 */
package com.game.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dg.audio.SoundManager;

import app.gbox.GameActivity;
import app.gbox.R;

/** One button that switches the sound on and off. */
public class OptionsView {
  private final LinearLayout view;

  public OptionsView(Activity activity) {
    view = new LinearLayout(activity);
    view.setGravity(Gravity.CENTER);
    final Button sound = new Button(activity);
    // The label is set from the manager's state once, at construction; after that only the click
    // handler changes it.
    sound.setText(GameActivity.getSoundManager().isEnabled() ? R.string.gbox_sound_on : R.string.gbox_sound_off);
    sound.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        SoundManager manager = GameActivity.getSoundManager();
        if (manager.isEnabled()) {
          // The manager pauses while still enabled and resumes only after being re-enabled, so
          // each call runs with it enabled.
          manager.pause();
          manager.setEnabled(false);
          sound.setText(R.string.gbox_sound_off);
        } else {
          manager.setEnabled(true);
          manager.resume();
          sound.setText(R.string.gbox_sound_on);
        }
      }
    });
    view.addView(sound, new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT));
  }

  public View getView() {
    return view;
  }
}
