/*
 * Builds an Idea tree from OPML through SAX callbacks. The head element, or else the first
 * outline, creates the root; each later non-note outline adds a child of currentIdea and becomes
 * current, and its end tag moves back to the parent. Title text names the root, note outlines set
 * the current idea's note, and the next end tag after a note is swallowed. The text buffer must be
 * assigned before parsing, and rootIdea holds the result afterwards.
 */
package app.export;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.color.ColorTheme;
import app.color.Idea;
import app.color.ThemeColor;
import app.util.Logger;

public final class OpmlParser extends DefaultHandler {
    /**
     * Set by a note outline; the next endElement call of any kind is then ignored, which for an
     * empty note outline is its own closing tag.
     */
    public boolean skipNote;
    public Idea rootIdea;
    public Idea currentIdea;
    /**
     * Collects character data since the latest start tag; it is not created here, so it must be
     * set before parsing begins.
     */
    public StringBuffer text;
    /**
     * Once set, every callback returns at once, keeping the tree built so far.
     */
    public boolean stopped;

    //-----------------------------------------------------------
    @Override
    public void startDocument() {
        Logger.logDebug("OPMLParser",">>startDocument");
    }

    //------------------------------------------------------
    @Override
    public void endDocument() {
        Logger.logDebug("OPMLParser","<<endDocument");
    }

    //-----------------------------------------------------------------------------
    public final void addIdea(String text) {
        Idea newIdea = new Idea(1);
        newIdea.text = text;
        newIdea.themeType = 3;

        // The first idea becomes the root and takes the standard palette tile at column 0, row 0.
        if (rootIdea == null) {
            rootIdea = newIdea;
            rootIdea.color = ColorTheme.getStandardPalette().tileAt(0, 0);
        } else {
            ThemeColor newColor;
            // Children of the root take standard palette rows, while deeper ideas cycle through
            // their parent color's theme. The index is taken before the child is added, so the first child
            // gets 1 and the fourth gets 4 % 4 = 0.
            boolean isAlternateColor = (currentIdea.getParent() != null);
            if (isAlternateColor) {
                ColorTheme theTheme = currentIdea.getEffectiveColor().palette;
                int colorIndex = currentIdea.children.size() + 1;
                colorIndex %= theTheme.colors.size();
                newColor = (ThemeColor) theTheme.colors.get(colorIndex);
            } else {
                int colorIndex = currentIdea.children.size() + 1;
                // The standard palette has 4 columns
                colorIndex %= 4;
                newColor = ColorTheme.getStandardPalette().tileAt(colorIndex, 0);
            }

            newIdea.color = newColor;

            currentIdea.addChild(newIdea);
        }

        // The new idea becomes current so nested outlines attach under it until its end tag.
        currentIdea = newIdea;
    }

    //-------------------------------------------------------------------------------------------------------------------------
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (stopped) {
            return;
        }

        // Clearing here means the title's text holds only characters after the latest start tag.
        text.setLength(0);

        if (localName.equalsIgnoreCase("opml")) {
            Logger.logDebug("OPMLParser","--startElement: Inside 'opml' element");
        } else if (localName.equalsIgnoreCase("head")) {
            Logger.logDebug("OPMLParser","--startElement: Inside 'head' element");
            // The head element creates the root with no text; a later title element fills it in.
            addIdea(null);
        } else if (localName.equalsIgnoreCase("body")) {
            Logger.logDebug("OPMLParser","--startElement: Inside 'body' element");
        } else if (localName.equalsIgnoreCase("title")) {
            Logger.logDebug("OPMLParser","--startElement: Inside 'title' element");
        } else if (localName.equalsIgnoreCase("outline")) {
            String type = attributes.getValue("type");

            if ("note".equalsIgnoreCase(type)) {
                //The text of this idea should be used as note of parent idea
                String optionalIdeaText = attributes.getValue("text");
                // A note seen before any idea exists is dropped, though skipNote is still set.
                if (currentIdea != null) {
                    currentIdea.note = optionalIdeaText;
                }

                skipNote = true;
            } else {
                String optionalIdeaText = attributes.getValue("text");
                addIdea(optionalIdeaText);

                String optionalNote = attributes.getValue("_note");
                // SAX returns null for a missing attribute, so an outline without _note gets a
                // null note.
                if (currentIdea != null) {
                    currentIdea.note = optionalNote;
                }
            }
        } else {
            Logger.logDebug("OPMLParser","--startElement: WARNING: Unknown element");
        }
    }

    //-------------------------------------------------------------
    @Override
    public void endElement(String uri, String localName, String qName) {

        if (stopped) {
            return;
        }

        // Swallowing one end tag keeps the note outline's close from moving currentIdea up to the
        // parent.
        if (skipNote) {
            skipNote = false;
            return;
        }

        if (localName.equalsIgnoreCase("outline")) {
            //The '</outline>' closes the current opened idea

            currentIdea = currentIdea.getParent();
            // Reaching null means the root itself was an outline and has closed, or more outlines
            // closed than opened; parsing stops here.
            if (currentIdea == null) {
                Logger.logDebug("OPMLParser", "--endElement: WARNING: We are outside root element. Ignoring rest but keeping what we found so far");
                stopped = true;
            }
        } else if (localName.equalsIgnoreCase("title")) {
            // Only a title read while the root is current names it; any other title is logged and
            // ignored.
            if (currentIdea == rootIdea) {
                currentIdea.text = text.toString();
            } else {
                Logger.logDebug("OPMLParser", "--endElement: WARNING: Found 'title' element outside root element");
            }
        }
    }

    //---------------------------------------------------------------------------
    @Override
    public void characters(char[] ch, int start, int length) {
        //When characters is encountered, we should only store it, and do something with it when
        //we enter or leave an element

        if (stopped) {
            return;
        }

        // SAX may split one text run across several calls, so appending keeps the pieces together.
        text.append(ch, start, length);
    }
}
