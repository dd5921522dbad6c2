package app.ideas

import android.graphics.Bitmap
import app.color.IconImage
import app.color.ThemeColor
import java.util.Date

/**
 * Immutable snapshot of one idea. Dates, colour, image and icon default to null, while itemCount,
 * hasNote and hasWebLink must always be given.
 */
data class SingleIdea (
    /** Identifier of the document. */
    val docIdentifier: String,

    /** Identifier of the idea. */
    val identifier: String,

    /** The idea's text. **/
    val text: String,

    /** Represents the date the object was created. **/
    val dateCreated: Date? = null,

    /** Represents the date the object was modified **/
    val dateModified: Date? = null,

    /** Gets the number of items in this idea. **/
    val itemCount: Int,

    /** Color of the idea. **/
    val color: ThemeColor? = null,

    /** Gets the bitmap data stored for this idea. **/
    val image: Bitmap? = null,

    /** True iff this idea has an associated note. **/
    val hasNote: Boolean,

    /** The icon image. **/
    val iconImage: IconImage? = null,

    /** True iff this idea has a web link. **/
    val hasWebLink: Boolean
)
