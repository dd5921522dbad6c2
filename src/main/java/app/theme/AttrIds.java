/*
 * Holds one shared array of thirteen attribute resource ids.
 */
package app.theme;

public abstract class AttrIds {
	public static final int[] attrIds = {16843071, 16843072, 2130968702, 2130968703, 2130968704, 2130968706, 2130968707, 2130968708, 2130968825, 2130968826, 2130968828, 2130968829, 2130968831};
}
