/*
 * Immutable scroll event holding only the translation as a point.
 */
package app.view

import com.brirolia.mindly.library.generated.GPoint

data class ScrollEvent(val translation: GPoint)
