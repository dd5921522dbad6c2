/*
 * Builds a fixed set of named colors on first use. ensureContent creates each theme row by
 * converting hue, saturation and value to a color int, and registers each color by label in
 * colorsByName. It then places every row of seven into a TileGrid under key row*7+column. Two
 * grids, "standard" and "bright", each get four rows and are stored in palettes. The public
 * getters hold the class lock and call ensureContent before reading the static maps.
 */
package app.color;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.Logger;

//A color theme is one named row of colors. All colors are also registered by label,
//and the rows are arranged into the "standard" and "bright" palettes.

public final class ColorTheme {
	/**
	 * A non-null value marks initialization as started, and ensureContent then returns at once.
	 */
	public static ArrayList allColors;
	public static HashMap colorsByName;
	
	public static HashMap palettes;
	
	public final ArrayList colors = new ArrayList();
	
	
	/**
	 * The arguments arrive as saturation, value, hue but are reordered into the {h, s, v} array
	 * that Color.HSVToColor expects: hue in degrees, the other two in 0..1. isWhiteText is stored
	 * as highlighted. A repeated label would replace the earlier entry in colorsByName.
	 */
	public static void addColor(final float s, final float v, final int h, final ColorTheme parentTheme, final String label, final boolean isWhiteText) {
		ThemeColor t = new ThemeColor();
		t.index = Color.HSVToColor(new float[]{h, s, v});
		t.label = label;
		t.palette = parentTheme;
		t.highlighted = isWhiteText;

		parentTheme.colors.add(t);
		
		colorsByName.put(label, t);
	}
	
	/**
	 * The key is 7 * row + column, so row 2, column 3 gives 17. A theme with more than seven
	 * colors would spill into the next row's keys.
	 */
	public static void addRow(final TileGrid grid, final int atRow, final ColorTheme onTheme) {
		for (int i = 0; i < onTheme.colors.size(); i++) {
			final ThemeColor tc = (ThemeColor)onTheme.colors.get(i);
			grid.tiles.put(TileGrid.horizontalTiles * atRow + i, tc);
		}
	}
	
	/**
	 * The name argument is not stored.
	 */
	public ColorTheme(String named) {
	}
	
	
	// Interface to results of initialization

	public static TileGrid getStandardPalette() {
		// The class lock makes one thread build the content, and other readers wait until the maps
		// are complete.
		synchronized (ColorTheme.class) {
			ensureContent();
			return (TileGrid) palettes.get("standard");
		}
	}

	public static TileGrid getBrightPalette() {
		synchronized (ColorTheme.class) {
			ensureContent();
			return (TileGrid) palettes.get("bright");
		}
	}
	
	public static ThemeColor findColor(String withName) {
		synchronized (ColorTheme.class) {
			ensureContent();
			// An unknown label yields null.
			return (ThemeColor) colorsByName.get(withName);
		}
	}
	
	
	// Content initialization

	public static void ensureContent() {
		
		if (allColors != null) {
			return;
		}
		
		Logger.logInfo("ColorTheme", "--ensureContent: Now initializing all colors");
		
		// The maps must exist before addColor runs, since it writes to colorsByName.
		allColors = new ArrayList();
		colorsByName = new HashMap();

		palettes = new HashMap();
		
		TileGrid standardTg = new TileGrid();
		palettes.put("standard", standardTg);

		final ColorTheme greens = new ColorTheme("greens");
		addColor(.67f, .52f, 160, greens, "green0", false);
		addColor(.81f, .61f, 166, greens, "green1", false);
		addColor(.81f, .71f, 169, greens, "green2", false);
		addColor(.64f, .83f, 169, greens, "green3", false);
		addColor(.86f, .89f, 169, greens, "green4", true);
		addColor(.33f, .84f, 165, greens, "green5", true);
		addColor(.21f, .75f, 163, greens, "green6", true);
		
		addRow(standardTg, 0, greens);

		final ColorTheme blues = new ColorTheme("blues");
		addColor(.96f, .42f, 192, blues, "blue0", false);
		addColor(.73f, .50f, 187, blues, "blue1", false);
		addColor(.57f, .64f, 187, blues, "blue2", false);
		addColor(.68f, .79f, 187, blues, "blue3", false);
		addColor(.65f, .92f, 188, blues, "blue4", true);
		addColor(.43f, .86f, 192, blues, "blue5", true);
		addColor(.33f, .80f, 198, blues, "blue6", true);

		addRow(standardTg, 1, blues);

		final ColorTheme reds = new ColorTheme("reds");
		addColor(.83f, .38f, 346, reds, "red0", false);
		addColor(.83f, .60f, 355, reds, "red1", false);
		addColor(.81f, .76f, 14, reds, "red2", false);
		addColor(.78f, .87f, 18, reds, "red3", false);
		addColor(.57f, .90f, 11, reds, "red4", true);
		addColor(.30f, .80f, 0, reds, "red5", false);
		addColor(.28f, .68f, 0, reds, "red6", false);
		
		addRow(standardTg, 2, reds);

		final ColorTheme violets = new ColorTheme("violets");
		addColor(.38f, .44f, 244, violets, "violet0", false);
		addColor(.29f, .55f, 247, violets, "violet1", false);
		addColor(.21f, .66f, 250, violets, "violet2", false);
		addColor(.11f, .77f, 249, violets, "violet3", false);
		addColor(.07f, .83f, 249, violets, "violet4", true);
		addColor(.02f, .82f, 252, violets, "violet5", true);
		addColor(.04f, .66f, 250, violets, "violet6", false);

		addRow(standardTg, 3, violets);


		TileGrid brightTg = new TileGrid();
		palettes.put("bright", brightTg);

		final ColorTheme bright1 = new ColorTheme("bright1");
		addColor(.39f, .82f, 207, bright1, "bright1_1", false);
		addColor(.50f, .40f, 211, bright1, "bright1_2", false);
		addColor(.55f, .76f, 348, bright1, "bright1_3", false);
		addColor(.89f, .96f, 334, bright1, "bright1_4", false);
		addColor(.90f, .98f, 352, bright1, "bright1_5", false);
		addColor(.98f, .99f, 23, bright1, "bright1_6", false);
		addColor(.37f, .99f, 33, bright1, "bright1_7", true);

		addRow(brightTg, 0, bright1);
		
		final ColorTheme bright2 = new ColorTheme("bright2");
		addColor(.99f, .96f, 38, bright2, "bright2_1", false);
		addColor(.91f, .93f, 58, bright2, "bright2_2", true);
		addColor(.77f, .99f, 132,bright2, "bright2_3", true);
		addColor(.82f, .90f, 150,bright2, "bright2_4", true);
		// The int literal 1 widens to 1.0f, full value.
		addColor(.78f, 1, 171, bright2, "bright2_5", true);
		addColor(.73f, .9f, 190, bright2, "bright2_6", true);
		addColor(.83f, .99f, 208, bright2, "bright2_7", false);
		
		addRow(brightTg, 1, bright2);
		
		final ColorTheme bright3 = new ColorTheme("bright3");
		addColor(.55f, 1, 226, bright3, "bright3_1", false);
		addColor(.49f, 1, 185, bright3, "bright3_2", true);
		addColor(.94f, 1, 192, bright3, "bright3_3", true);
		addColor(.83f, .93f, 212,bright3, "bright3_4", false);
		addColor(.97f, 1, 227, bright3, "bright3_5", false);
		addColor(.71f, .56f, 203, bright3, "bright3_6", false);
		addColor(.91f, .35f, 204, bright3, "bright3_7", false);
		
		addRow(brightTg, 2, bright3);
		
		final ColorTheme bright4 = new ColorTheme("bright4");
		addColor(.19f, .35f, 35, bright4, "bright4_1", false);
		addColor(.47f, .98f, 47, bright4, "bright4_2", true);
		addColor(.69f, .94f, 17, bright4, "bright4_3", false);
		addColor(.74f, .75f, 359,bright4, "bright4_4", false);
		addColor(.78f, .73f, 169, bright4, "bright4_5", false);
		addColor(.94f, .47f, 314, bright4, "bright4_6", false);
		addColor(.02f, .82f, 252,bright4, "bright4_7", true);
		
		addRow(brightTg, 3, bright4);

		Logger.logInfo("ColorTheme", "--ensureContent: Colors are ready - done");
		
	}
}
