/*
 * Runs OPML strings through the platform SAX parser, with OpmlParser as the content handler, and
 * checks the Idea tree it builds. The test checks text, notes and nesting, and how colour palettes
 * are assigned by depth.
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import app.color.Idea;

@RunWith(RobolectricTestRunner.class)
public class OpmlParserTest {

    private static Idea parse(String opml) throws Exception {
        OpmlParser parser = new OpmlParser();
        // The handler's text buffer is supplied before parsing starts.
        parser.text = new StringBuffer();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // The parser is made namespace-aware before the reader is created.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(opml)));
        // The root is read from the handler once parsing has finished.
        return parser.rootIdea;
    }

    @Test
    public void outlineBecomesIdeaTree() throws Exception {
        Idea root = parse("<?xml version=\"1.0\"?><opml version=\"1.0\"><head><title>Garden</title></head><body>"
                + "<outline text=\"Vegetables\" _note=\"South bed\"><outline text=\"Beans\"/><outline text=\"Peas\">"
                + "<outline type=\"note\" text=\"Sow in March\"/></outline></outline>"
                + "<outline text=\"Flowers\"/></body></opml>");
        // The head title becomes the root's text, and the outlines in the body become its
        // children.
        assertEquals("Garden", root.text);
        assertEquals(2, root.children.size());
        Idea vegetables = (Idea) root.children.get(0);
        assertEquals("Vegetables", vegetables.text);
        // The _note attribute becomes the idea's note.
        assertEquals("South bed", vegetables.note);
        assertEquals(2, vegetables.children.size());
        Idea peas = (Idea) vegetables.children.get(1);
        assertEquals("Peas", peas.text);
        // An outline of type "note" becomes its parent's note instead of a child, which leaves
        // Peas with no children.
        assertEquals("Sow in March", peas.note);
        assertEquals(0, peas.children.size());
        assertEquals("Flowers", ((Idea) root.children.get(1)).text);
        // children of the root take other rows of the palette, deeper ideas their parent's theme
        assertNotNull(vegetables.color);
        assertEquals(vegetables.color.palette, peas.color.palette);
        assertNotEquals(vegetables.color.palette, ((Idea) root.children.get(1)).color.palette);
    }
}
