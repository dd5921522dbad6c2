package app.color;

import android.util.SparseArray;

//A color tileGrid is a grid of theme colors, stored row by row.

public final class TileGrid {
	public final SparseArray tiles = new SparseArray(28);
	
	static final int horizontalTiles = 7;
	static final int verticalTiles = 4;

	
	// Color access

	public final ThemeColor tileAt(int row, int col) {
		// Tiles are keyed row by row: row 2, col 3 is key 2*7+3 = 17. col must stay below 7, or
		// the key lands in the next row.
		return (ThemeColor) tiles.get(row * horizontalTiles + col);
	}
	
	/**
	 * Scans top row first, left to right, and returns the first tile with this label, or null if
	 * none matches.
	 */
	public final ThemeColor findTile(String atLabel) {
		for (int row = 0; row < verticalTiles; row++) {
			for (int col = 0; col < horizontalTiles; col++) {
				ThemeColor c = tileAt(row, col);
				if (c != null) {
					if (c.label.equals(atLabel)) {
						return c;
					}
				}
			}
		}
		
		return null;
	}

}
