/*
 * Stand-in for the maker's layout engine (df.util.engine.layout.LayoutCsvLine), which is not in the
 * tree: one row of a layout CSV, filled by CsvMatrix from the column of the same name.
 */
package df.util.engine.layout;

public class LayoutCsvLine {
	/** Screen group the row belongs to, e.g. /game/. */
	public String groupPath;
	/** Image file name. */
	public String texture;
	/** Position in design pixels. */
	public float leftX;
	public float topY;
	/** Drawing order, lowest first. */
	public int zIndex;
}
