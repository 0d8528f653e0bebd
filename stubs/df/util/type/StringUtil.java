/*
 * Stand-in for the maker's utility library (df.util.type.StringUtil), which is not in the tree: the
 * member the game calls, doing the same work.
 */
package df.util.type;

public class StringUtil {
	/** Equality that accepts nulls: two nulls are equal, one null is not. */
	public static boolean equals(String left, String right) {
		return left == null ? right == null : left.equals(right);
	}
}
