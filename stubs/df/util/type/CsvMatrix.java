/*
 * Stand-in for the maker's utility library (df.util.type.CsvMatrix), which is not in the tree: loads a
 * CSV from the assets into objects of a type. The first row names the columns; each later row
 * becomes one object whose public field of the same name takes the cell (String, int or float).
 */
package df.util.type;

import android.content.res.AssetManager;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CsvMatrix<T> {
	/** The assets the CSV files are read from; the activity sets it before any load. */
	private static AssetManager assets;

	private final Class<T> type;
	private final List<T> lines = new ArrayList<T>();

	public CsvMatrix(Class<T> type) {
		this.type = type;
	}

	public static void setAssetManager(AssetManager assetManager) {
		assets = assetManager;
	}

	/** Reads the CSV at path in the assets and adds one object per data row. */
	public void loadFromAssetsFile(String path) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(assets.open(path), StandardCharsets.UTF_8))) {
			Field[] columns = null;
			for (String row; (row = in.readLine()) != null; ) {
				if (row.trim().isEmpty()) {
					continue;
				}
				String[] cells = row.split(",", -1);
				if (columns == null) {
					columns = new Field[cells.length];
					for (int i = 0; i < cells.length; i++) {
						columns[i] = type.getField(cells[i].trim());
					}
					continue;
				}
				T line = type.getDeclaredConstructor().newInstance();
				for (int i = 0; i < columns.length && i < cells.length; i++) {
					set(line, columns[i], cells[i].trim());
				}
				lines.add(line);
			}
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("cannot load " + path, e);
		}
	}

	private static void set(Object line, Field field, String cell) throws IllegalAccessException {
		if (field.getType() == int.class) {
			field.setInt(line, Integer.parseInt(cell));
		} else if (field.getType() == float.class) {
			field.setFloat(line, Float.parseFloat(cell));
		} else {
			field.set(line, cell);
		}
	}

	public List<T> getCsvLineList() {
		return lines;
	}
}
