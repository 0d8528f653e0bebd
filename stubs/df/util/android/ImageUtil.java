/*
 * Stand-in for the maker's utility library (df.util.android.ImageUtil), which is not in the tree: the
 * member the game calls, doing the same work.
 */
package df.util.android;

public class ImageUtil {
	/** Folder in assets that holds the layout textures. */
	private static final String IMAGE_DIR = "xiangqi/image/";

	/** The assets path of a texture named in a layout CSV. */
	public static String toImageFilePathFromLayoutTexture(String texture) {
		return IMAGE_DIR + texture;
	}
}
