/*
 * Stand-in for the maker's sound library, which can't be had here. It plays the app's four
 * tracks from res/raw with MediaPlayer: 0 (menu music) and 1 (game music) loop, 2 and 3 are
 * one-shots. A loop already playing is not restarted, nothing plays while sound is disabled, and
 * play works again after stop.
 */
package com.dg.audio;

import android.content.Context;
import android.media.MediaPlayer;

import app.gbox.R;

public class SoundManager {
  private static final int[] TRACKS = {
    R.raw.gbox_menu, R.raw.gbox_game, R.raw.gbox_progress, R.raw.gbox_info
  };

  private final Context context;
  private final MediaPlayer[] players = new MediaPlayer[TRACKS.length];
  private boolean enabled = true;
  /** The loop that should be heard, or -1. */
  private int music = -1;

  public SoundManager(Context context) {
    this.context = context;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /** A loop replaces the music that was playing; a one-shot plays over it. */
  public void play(int track, boolean loop) {
    if (loop) {
      if (music >= 0 && music != track && players[music] != null && players[music].isPlaying()) {
        players[music].pause();
      }
      music = track;
    }
    if (!enabled) {
      return;
    }
    MediaPlayer player = players[track];
    if (player == null) {
      player = players[track] = MediaPlayer.create(context, TRACKS[track]);
      if (player == null) {
        return;
      }
    } else if (player.isPlaying() && loop) {
      return;
    } else if (!loop) {
      player.seekTo(0);
    }
    player.setLooping(loop);
    player.start();
  }

  public void pause() {
    for (MediaPlayer player : players) {
      if (player != null && player.isPlaying()) {
        player.pause();
      }
    }
  }

  /** Goes on with the music, if sound is enabled. */
  public void resume() {
    if (music >= 0) {
      play(music, true);
    }
  }

  public void stop() {
    for (int i = 0; i < players.length; i++) {
      if (players[i] != null) {
        players[i].release();
        players[i] = null;
      }
    }
    music = -1;
  }
}
