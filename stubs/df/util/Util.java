/*
 * Stand-in for the maker's utility library (df.util), which is not in the tree: the member the game
 * calls, doing the same work.
 */
package df.util;

public class Util {
	/** The log tag of a class: its simple name. */
	public static String toTAG(Class<?> type) {
		return type.getSimpleName();
	}
}
