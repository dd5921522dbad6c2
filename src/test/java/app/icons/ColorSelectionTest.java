/*
 * Builds a root with one plain child and one child whose themeType is 3, then applies a
 * ColorSelection carrying a bright-palette tile, theme type 1 and the title "Trip". Both children
 * receive the very same color object. Only the plain child takes theme type 1, and the root takes
 * the title as its text.
 */
package app.icons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.color.ColorTheme;
import app.color.Idea;

/**
 * The theme type "same color" applied to an idea: its children take the idea's new color.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorSelectionTest {

    @Test
    public void sameColorRecolorsTheChildrenAndKeepsAChildsOwnThemeType() {
        Idea root = new Idea(1);
        Idea plain = new Idea(1);
        Idea themed = new Idea(1);
        themed.themeType = 3;
        root.children.add(plain);
        root.children.add(themed);
        ColorSelection selection = new ColorSelection();
        selection.titleText = "Trip";
        selection.color = ColorTheme.getBrightPalette().tileAt(2, 3);
        selection.themeType = 1;
        selection.didRecolor = true;

        selection.onIdeaSelected(root);

        assertSame(selection.color, plain.color);
        assertSame(selection.color, themed.color);
        assertEquals(1, plain.themeType);
        assertEquals(3, themed.themeType);
        assertEquals("Trip", root.text);
    }
}
