package app.color;

import android.graphics.Bitmap;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import androidx.lifecycle.DelegateHolder;

import app.document.PersistenceController;
import app.util.Logger;

//One idea in a tree of ideas. A document is a root idea; every other idea hangs below it in
//its parent's children list.

public final class Idea {
	/** A plain text idea. */
	private static final int TYPE_NORMAL = 1;
	/** An idea that shows a picture (see setImage). */
	private static final int TYPE_IMAGE = 2;
	/** An idea that carries a web link (see getWebLink). */
	private static final int TYPE_WEB_LINK = 3;
	/** An idea that stands for another idea of the same tree, named by linkedIdeaId. */
	private static final int TYPE_LINK = 4;
	
	/**
	 * The link object of a web link idea. The url stays null until the editor fills it in.
	 */
	public static final class WebLink {
		public String url;
	}
	
	
	/** Unique id of the idea. Lookups compare it ignoring case. */
	public String identifier;
	/** One of the TYPE_ values. */
	public int type;
	
	public String text;
	public String note;
	
	/** Own color, or null when the idea takes its color from an ancestor. */
	public ThemeColor color;
	/**
	 * How children get their colors: 0 no rule, 1 children take this idea's color, 3 children
	 * cycle through the palette of this idea's color.
	 */
	public int themeType;
	public IconImage iconImage;
	
	/** Picture of an image idea. It is not stored in JSON; only imageHash is. */
	public Bitmap image;
	/** Name of the stored picture content, or null. */
	public ContentHash imageHash;
	
	public WebLink webLink;
	
	/** For a link idea, the identifier of the idea it stands for. */
	public String linkedIdeaId;
	
	/**
	 * Child ideas in display order. Adding or removing through the list keeps each child's parent
	 * link up to date.
	 */
	public final ArrayList<Idea> children = new ChildList();
	
	private Idea parent;
	
	
	/**
	 * A new idea gets a fresh random identifier. A web link idea starts with an empty link object.
	 */
	public Idea(final int type) {
		this.type = type;
		this.identifier = UUID.randomUUID().toString();
		if (type == TYPE_WEB_LINK) {
			webLink = new WebLink();
		}
	}
	
	
	// Tree
	
	public final Idea getParent() {
		return parent;
	}
	
	/**
	 * Top of the tree this idea is in; an idea without a parent is its own root.
	 */
	public final Idea getRoot() {
		Idea i = this;
		while (i.parent != null) {
			i = i.parent;
		}
		return i;
	}
	
	public final ArrayList<Idea> getChildren() {
		return children;
	}
	
	public final boolean hasChildren() {
		return !children.isEmpty();
	}
	
	/**
	 * Appends the idea as the last child. An idea still under another parent is taken out of that
	 * parent first.
	 */
	public final void addChild(final Idea child) {
		children.add(child);
	}
	
	/** Same as addChild. */
	public final void add(final Idea child) {
		addChild(child);
	}
	
	/**
	 * Inserts the idea at index, 0 to the child count; the count itself appends.
	 */
	public final void insertChild(final Idea child, final int index) {
		children.add(index, child);
	}
	
	/**
	 * Takes this idea out of its parent's children. Does nothing for a root.
	 */
	public final void removeFromParent() {
		if (parent != null) {
			parent.children.remove(this);
		}
	}
	
	/**
	 * Number of ideas below this one, not counting the idea itself. For a document root this is
	 * the document's element count.
	 */
	public final int getItemCount() {
		int count = 0;
		for (Idea child : children) {
			count += 1 + child.getItemCount();
		}
		return count;
	}
	
	/**
	 * Number of ideas in this subtree, the idea itself included: the count a document gains when
	 * this idea is added to it.
	 */
	public final int totalElementCount() {
		return 1 + getItemCount();
	}
	
	
	// Lookup (identifiers are compared ignoring case; a null identifier finds nothing)
	
	/**
	 * Searches the direct children only.
	 */
	public final Idea findChild(final String id) {
		if (id == null) {
			return null;
		}
		for (Idea child : children) {
			if (id.equalsIgnoreCase(child.identifier)) {
				return child;
			}
		}
		return null;
	}
	
	/**
	 * Searches this idea and everything below it, depth first, parents before children.
	 */
	public final Idea findDescendant(final String id) {
		if (id == null) {
			return null;
		}
		if (id.equalsIgnoreCase(identifier)) {
			return this;
		}
		for (Idea child : children) {
			Idea found = child.findDescendant(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
	
	/** Same as findDescendant: this idea or any idea below it. */
	public final Idea findIdea(final String id) {
		return findDescendant(id);
	}
	
	/** Same as findDescendant: this idea or any idea below it. */
	public final Idea findById(final String id) {
		return findDescendant(id);
	}
	
	/** True when this idea or an idea below it has the identifier. */
	public final boolean containsIdea(final String id) {
		return findDescendant(id) != null;
	}
	
	
	// Text
	
	/** The text as stored, possibly null. */
	public final String getText() {
		return text;
	}
	
	/** The text, or "" when there is none; never null. */
	public final String getTitle() {
		return text != null ? text : "";
	}
	
	/** The note as stored, possibly null. */
	public final String getNote() {
		return note;
	}
	
	/** The note, or "" when there is none; never null. */
	public final String getNoteText() {
		return note != null ? note : "";
	}
	
	/** A note of only white space counts as no note. */
	public final boolean hasNote() {
		return note != null && note.trim().length() > 0;
	}
	
	
	// Color
	
	/** Own color only; null when the idea has none. */
	public final ThemeColor getColor() {
		return color;
	}
	
	/** The theme type (see themeType). */
	public final int getColorMode() {
		return themeType;
	}
	
	/**
	 * Own color, else the color of the nearest ancestor that has one, else null.
	 */
	public final ThemeColor getEffectiveColor() {
		Idea i = this;
		while (i != null) {
			if (i.color != null) {
				return i.color;
			}
			i = i.parent;
		}
		return null;
	}
	
	/** True when a theme type other than 0 is set on this idea. */
	public final boolean hasOwnThemeType() {
		return themeType != 0;
	}
	
	
	// Image and icon
	
	public final Bitmap getImage() {
		return image;
	}
	
	/** Same as getImage. */
	public final Bitmap getBitmap() {
		return image;
	}
	
	/**
	 * Sets the picture together with the name of its stored content. Either may be null.
	 */
	public final void setImage(final Bitmap bitmap, final ContentHash hash) {
		image = bitmap;
		imageHash = hash;
	}
	
	public final IconImage getIconImage() {
		return iconImage;
	}
	
	/**
	 * An idea read from a document has only the name of its picture: the picture is loaded from the
	 * attachments of the storage state, decoded as the picture view's is, and set on the idea; the
	 * view that shows the idea redraws it (DispatchHolder kind 30). Does nothing when the picture is
	 * there or has no name.
	 */
	public final void prepare() {
		if (imageHash != null && image == null) {
			PersistenceController.getInstance().state.fetchAttachment(imageHash, new DelegateHolder(new DispatchHolder(this, null, 30)));
		}
	}
	
	/** prepare for this idea and every idea below it. */
	public final void ensureLoaded() {
		prepare();
		for (Idea child : children) {
			child.ensureLoaded();
		}
	}
	
	
	// Links
	
	/** The web link object, or null when the idea has none. */
	public final WebLink getWebLink() {
		return webLink;
	}
	
	/** Same as getWebLink. */
	public final WebLink getLink() {
		return webLink;
	}
	
	/** True for a link to another idea (type 4). */
	public final boolean isLink() {
		return type == TYPE_LINK;
	}
	
	/** Same as isLink. */
	public final boolean isLinked() {
		return isLink();
	}
	
	/**
	 * The idea a link stands for, looked up by linkedIdeaId in the whole tree this link is in.
	 * Null when this is not a link or the target is not in the tree.
	 */
	public final Idea getLinkedIdea() {
		if (type != TYPE_LINK || linkedIdeaId == null) {
			return null;
		}
		return getRoot().findDescendant(linkedIdeaId);
	}
	
	/** True when this is a link whose target is found in the tree. */
	public final boolean hasLinkedIdea() {
		return getLinkedIdea() != null;
	}
	
	/**
	 * Like getLinkedIdea, but returns this idea itself when there is no target, so the result is
	 * never null.
	 */
	public final Idea getLinkTarget() {
		Idea target = getLinkedIdea();
		return target != null ? target : this;
	}
	
	
	// Copying
	
	/**
	 * Deep copy of this idea and everything below it; the copy has no parent. copies maps each
	 * original to its copy: an idea already in the map is not copied again, and every copy made
	 * is added to it.
	 * <p>
	 * With freshIdentifiers, for a copy placed in the same document as the original, each copy gets
	 * a new identifier, and links inside the copied subtree are pointed at the copies of their
	 * targets. Without it, identifiers stay as they are (a copy for saving or for another
	 * document).
	 */
	public final Idea copy(final HashMap<Idea, Idea> copies, final boolean freshIdentifiers) {
		Idea result = copyTree(copies, freshIdentifiers);
		
		if (freshIdentifiers) {
			// Old identifier (lower case) to new identifier, for every idea copied so far
			HashMap<String, String> newIds = new HashMap<String, String>();
			for (Map.Entry<Idea, Idea> e : copies.entrySet()) {
				if (e.getKey().identifier != null) {
					newIds.put(e.getKey().identifier.toLowerCase(), e.getValue().identifier);
				}
			}
			for (Idea c : copies.values()) {
				if (c.linkedIdeaId != null) {
					String newId = newIds.get(c.linkedIdeaId.toLowerCase());
					if (newId != null) {
						c.linkedIdeaId = newId;
					}
				}
			}
		}
		
		return result;
	}
	
	/** copy with a new, empty map. */
	public final Idea copy(final boolean freshIdentifiers) {
		return copy(new HashMap<Idea, Idea>(), freshIdentifiers);
	}
	
	/** Same as copy(boolean). */
	public final Idea duplicate(final boolean freshIdentifiers) {
		return copy(freshIdentifiers);
	}
	
	private Idea copyTree(final HashMap<Idea, Idea> copies, final boolean freshIdentifiers) {
		Idea existing = copies.get(this);
		if (existing != null) {
			return existing;
		}
		
		// The constructor has already given the copy a fresh identifier.
		Idea c = new Idea(type);
		if (!freshIdentifiers) {
			c.identifier = identifier;
		}
		c.text = text;
		c.note = note;
		c.color = color;
		c.themeType = themeType;
		c.iconImage = iconImage;
		c.image = image;
		c.imageHash = imageHash;
		if (webLink != null) {
			// The link object is mutable, so the copy gets its own.
			c.webLink = new WebLink();
			c.webLink.url = webLink.url;
		} else {
			c.webLink = null;
		}
		c.linkedIdeaId = linkedIdeaId;
		
		copies.put(this, c);
		
		for (Idea child : children) {
			c.children.add(child.copyTree(copies, freshIdentifiers));
		}
		return c;
	}
	
	
	// Json
	
	/**
	 * Writes the idea and its subtree as one JSON object. Null values are left out. The color is
	 * written by label and the picture by its content name.
	 */
	public final void writeJson(final JsonWriter writer) throws IOException {
		writer.beginObject();
		
		writer.name("identifier").value(identifier);
		writer.name("type").value(type);
		
		if (text != null) {
			writer.name("text").value(text);
		}
		if (note != null) {
			writer.name("note").value(note);
		}
		if (color != null) {
			writer.name("color").value(color.label);
		}
		writer.name("themeType").value(themeType);
		if (iconImage != null) {
			writer.name("iconImage");
			iconImage.writeTo(writer);
		}
		if (imageHash != null) {
			writer.name("image").value(imageHash.fileName);
		}
		if (webLink != null) {
			writer.name("link");
			writer.beginObject();
			if (webLink.url != null) {
				writer.name("url").value(webLink.url);
			}
			writer.endObject();
		}
		if (linkedIdeaId != null) {
			writer.name("linkedIdeaId").value(linkedIdeaId);
		}
		
		writer.name("children");
		writer.beginArray();
		for (Idea child : children) {
			child.writeJson(writer);
		}
		writer.endArray();
		
		writer.endObject();
	}
	
	/**
	 * Reads one idea object, as written by writeJson, with all its children. Field names are
	 * matched ignoring case and unknown fields are skipped. A missing identifier gets a fresh one
	 * and a missing type means 1. A color label or icon that is not known reads as null. The
	 * picture itself is not loaded; only imageHash is set.
	 */
	public static Idea readJson(final JsonReader reader) throws IOException, JSONException {
		if (reader.peek() != JsonToken.BEGIN_OBJECT) {
			throw new JSONException("Expected an idea object, got: " + reader.peek());
		}
		
		Idea idea = new Idea(TYPE_NORMAL);
		int type = TYPE_NORMAL;
		
		reader.beginObject();
		
		while (reader.hasNext()) {
			String fieldName = reader.nextName();
			
			// A null value leaves the field at its default.
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				continue;
			}
			
			if (fieldName.equalsIgnoreCase("identifier")) {
				idea.identifier = reader.nextString();
			} else if (fieldName.equalsIgnoreCase("type")) {
				type = reader.nextInt();
			} else if (fieldName.equalsIgnoreCase("text")) {
				idea.text = reader.nextString();
			} else if (fieldName.equalsIgnoreCase("note")) {
				idea.note = reader.nextString();
			} else if (fieldName.equalsIgnoreCase("color")) {
				idea.color = ColorTheme.findColor(reader.nextString());
			} else if (fieldName.equalsIgnoreCase("themeType")) {
				idea.themeType = reader.nextInt();
			} else if (fieldName.equalsIgnoreCase("iconImage")) {
				idea.iconImage = IconImage.readFrom(reader);
			} else if (fieldName.equalsIgnoreCase("image")) {
				idea.imageHash = contentHashFromFileName(reader.nextString());
			} else if (fieldName.equalsIgnoreCase("link")) {
				idea.webLink = readWebLink(reader);
			} else if (fieldName.equalsIgnoreCase("linkedIdeaId")) {
				idea.linkedIdeaId = reader.nextString();
			} else if (fieldName.equalsIgnoreCase("children")) {
				reader.beginArray();
				while (reader.hasNext()) {
					idea.children.add(readJson(reader));
				}
				reader.endArray();
			} else {
				Logger.logWarning("Idea", "--readJson: Will skip value for unknown field '" + fieldName + "'");
				reader.skipValue();
			}
		}
		
		reader.endObject();
		
		idea.type = type;
		return idea;
	}
	
	private static WebLink readWebLink(final JsonReader reader) throws IOException {
		WebLink link = new WebLink();
		
		reader.beginObject();
		while (reader.hasNext()) {
			String fieldName = reader.nextName();
			if (fieldName.equalsIgnoreCase("url") && reader.peek() != JsonToken.NULL) {
				link.url = reader.nextString();
			} else if (fieldName.equalsIgnoreCase("url")) {
				reader.nextNull();
			} else {
				Logger.logWarning("Idea", "--readWebLink: Will skip value for unknown field '" + fieldName + "'");
				reader.skipValue();
			}
		}
		reader.endObject();
		
		return link;
	}
	
	/**
	 * Splits "HASH.ext" back into a ContentHash with the same file name. A name without an
	 * extension is taken as a PNG hash.
	 */
	private static ContentHash contentHashFromFileName(final String fileName) {
		int dot = fileName.lastIndexOf('.');
		if (dot < 0) {
			return new ContentHash(fileName, "png");
		}
		return new ContentHash(fileName.substring(0, dot), fileName.substring(dot + 1));
	}
	
	
	@Override
	public final String toString() {
		return "{identifier=" + identifier + ", type=" + type + ", text=" + text + ", children=" + children.size() + "}";
	}
	
	
	/**
	 * The children list. It sets a child's parent when the child is added and clears it when the
	 * child is removed, so code that edits the list directly keeps the tree consistent. An idea
	 * added while still under another parent is first removed from that parent.
	 */
	private final class ChildList extends ArrayList<Idea> {
		
		@Override
		public boolean add(final Idea child) {
			adopt(child);
			return super.add(child);
		}
		
		@Override
		public void add(final int index, final Idea child) {
			// Checked first, so a bad index leaves the child where it was.
			if (index < 0 || index > size()) {
				throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
			}
			adopt(child);
			super.add(index, child);
		}
		
		@Override
		public Idea remove(final int index) {
			Idea removed = super.remove(index);
			release(removed);
			return removed;
		}
		
		@Override
		public boolean remove(final Object o) {
			boolean removed = super.remove(o);
			if (removed && o instanceof Idea) {
				release((Idea) o);
			}
			return removed;
		}
		
		private void adopt(final Idea child) {
			if (child.parent != null && child.parent != Idea.this) {
				child.parent.children.remove(child);
			}
			child.parent = Idea.this;
		}
		
		private void release(final Idea child) {
			if (child != null && child.parent == Idea.this) {
				child.parent = null;
			}
		}
	}
}
