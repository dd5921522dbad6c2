package app.document;

import android.graphics.Bitmap;

import java.util.Date;

import app.color.IconImage;
import app.color.ThemeColor;

/** A summary of an idea document that is kept in the index together with a pointer to its file. */
public final class IdeaProxy {

    /// What text the idea has
    public String text;

    /// When created
    public Date dateCreated;

    /// When last modified
    public Date dateModified;

    /// Number of items in it
    public int itemCount;

    /// If the idea has a note
    public boolean hasNote;

    /// If the idea has a weblink
    public boolean hasWebLink;

    /// Image of the idea
    public Bitmap image;

    /// Stored file location. Is a file URL.
    public String fileUrl;

    /// Identifier of the idea
	public String identifier;

    /// Section the proxy belongs to
    public String section = "";

    /**
     * Filled by updateFrom from the idea, or by IndexDocument.readJson when it finds the color by
     * name.
     */
    public ThemeColor color;

    public IconImage iconImage;

    public IdeaProxy() {
    }

    /// Creates a shallow copy.
    public IdeaProxy copy() {
        IdeaProxy copiedProxy = new IdeaProxy();
        copiedProxy.text = this.text;
        copiedProxy.dateCreated = this.dateCreated;
        copiedProxy.dateModified = this.dateModified;

        copiedProxy.itemCount = this.itemCount;

        copiedProxy.identifier = this.identifier;
        copiedProxy.color = this.color;
        copiedProxy.iconImage = this.iconImage;
        copiedProxy.hasNote = this.hasNote;
        copiedProxy.hasWebLink = this.hasWebLink;

        copiedProxy.image = this.image;

        copiedProxy.fileUrl = this.fileUrl;
        copiedProxy.section = this.section;
        return copiedProxy;
    }

    /**
     * fileUrl must match exactly, while identifier is compared ignoring case; both of this proxy's
     * fields must be non-null.
     */
    public boolean matches( String theFileUrl, String theTempIdentifier ) {
        return this.fileUrl.equals( theFileUrl ) && this.identifier.equalsIgnoreCase( theTempIdentifier );
    }


    /**
     * The document's idea must be non-null. section is left unchanged, and the dates are shared
     * with the document rather than copied.
     */
    public void updateFrom( IdeaDocument theIdeaDocument ) {

        this.text = theIdeaDocument.idea.getText();
        this.dateCreated = theIdeaDocument.dateCreated;
        this.dateModified = theIdeaDocument.dateModified;

        this.itemCount= theIdeaDocument.idea.getItemCount();
        this.identifier =theIdeaDocument.idea.identifier;
        this.color = theIdeaDocument.idea.getColor();
        this.hasNote = theIdeaDocument.idea.hasNote();
        // hasWebLink is true whenever any web link object exists, even an empty one.
        this.hasWebLink = theIdeaDocument.idea.getWebLink() != null;

        this.image = theIdeaDocument.idea.getImage();
        this.iconImage = theIdeaDocument.idea.getIconImage();

        this.fileUrl = theIdeaDocument.fileUrl;
    }


    public String toString() {
        return "{fileURL=" + this.fileUrl + " identifier=" +this.identifier + " section = ["+this.section+"]}";
    }
}
