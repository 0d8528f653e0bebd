/*
 * Stand-in for the maker's utility library (df.util.android.LogUtil), which is not in the tree: the
 * member the game calls, doing the same work.
 */
package df.util.android;

import android.util.Log;

public class LogUtil {
	/** Logs the values joined by spaces at verbose level. */
	public static void v(String tag, Object... values) {
		StringBuilder sb = new StringBuilder();
		for (Object value : values) {
			sb.append(sb.length() == 0 ? "" : " ").append(value);
		}
		Log.v(tag, sb.toString());
	}
}
