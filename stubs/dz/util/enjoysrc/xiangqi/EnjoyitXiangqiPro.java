/*
 * Stand-in for the maker's chess library (dz.util.enjoysrc.xiangqi), which is not in the tree: the
 * game's settings (sound switch kept in preferences, difficulty level), the layout CSV's place and
 * images read from the assets.
 */
package dz.util.enjoysrc.xiangqi;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;

public class EnjoyitXiangqiPro {
	/** Assets path of the layout CSV of every screen. */
	public static final String CSV_ENJOYIT_BG = "xiangqi/enjoyit_bg.csv";

	private static final String PREFS = "enjoyit_xiangqi";
	private static final String KEY_SOUND = "sound";

	public enum DifficultyLevel {
		level_1, level_2, level_3, level_4, level_5
	}

	private static DifficultyLevel difficultyLevel = DifficultyLevel.level_1;

	public static DifficultyLevel getDifficultyLevel() {
		return difficultyLevel;
	}

	/** Whether sounds play; on until the player turns them off. */
	public static boolean getSoundFlag(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SOUND, true);
	}

	public static void setSoundFlag(Context context, boolean flag) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SOUND, flag).apply();
	}

	/** The image at path in the assets, or null if it cannot be read. */
	public static Bitmap getBitmapFromAssets(AssetManager assets, String path) {
		try (InputStream in = assets.open(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
