/*
 * Starts the chess game: it computes a uniform zoom and centering offsets so the 480x800 design
 * fits the screen, points the CSV loader at the assets, loads five sounds into a SoundPool, and
 * shows the GameView. playSound reads the saved sound setting on each call. The back key opens the
 * view's exit dialog, and destroy frees the sound pool.
 */
package dy.android.game;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.qz.game01.R;

import df.util.type.CsvMatrix;

import dz.util.enjoysrc.xiangqi.EnjoyitXiangqiPro;

/**
 * 象棋游戏的启动Activity：按屏幕设置缩放，显示GameView，播放音效。
 */
public class GameActivity extends Activity {
	/** 布局的设计尺寸 */
	static final float DESIGN_WIDTH = 480f;
	static final float DESIGN_HEIGHT = 800f;

	GameView gameView;
	SoundPool soundPool;
	/** 音效：1选子/按钮，2走子，3将军，4胜利，5失败 */
	private final int[] soundIds = new int[6];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The smaller ratio keeps the whole layout visible; a 1080x1920 screen gives min(2.25,
		// 2.4) = 2.25.
		ViewConstant.Zoom = Math.min(dm.widthPixels / DESIGN_WIDTH, dm.heightPixels / DESIGN_HEIGHT);
		ViewConstant.startX = (dm.widthPixels - DESIGN_WIDTH * ViewConstant.Zoom) / 2f;
		// Centers the scaled layout: with zoom 2.25, startY = (1920 - 1800) / 2 = 60 and startX is
		// 0.
		ViewConstant.startY = (dm.heightPixels - DESIGN_HEIGHT * ViewConstant.Zoom) / 2f;
		CsvMatrix.setAssetManager(getAssets());
		soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME).build()).build();
		// Index 0 is unused, so sound numbers 1 to 5 index soundIds directly.
		int[] raw = { 0, R.raw.xq_select, R.raw.xq_move, R.raw.xq_check, R.raw.xq_win, R.raw.xq_lose };
		for (int i = 1; i < raw.length; i++) {
			soundIds[i] = soundPool.load(this, raw[i], 1);
		}
		gameView = new GameView(this);
		setContentView(gameView);
	}

	/**
	 * 播放音效（声音关闭时不播放）。
	 * @param sound 1选子/按钮，2走子，3将军，4胜利，5失败。
	 * @param loop 循环次数，0为播放一次。
	 */
	public void playSound(int sound, int loop) {
		if (EnjoyitXiangqiPro.getSoundFlag(this)) {
			soundPool.play(soundIds[sound], 1f, 1f, 1, loop, 1f);
		}
	}

	@Override
	public void onBackPressed() {
		gameView.showExitDialog();
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		super.onDestroy();
	}
}
