/*
 * Pairs a section key with an anchor point.
 */
package app.ideas

import com.brirolia.mindly.library.generated.GPoint

data class SectionWithAnchor(val key: String, val anchor: GPoint)
