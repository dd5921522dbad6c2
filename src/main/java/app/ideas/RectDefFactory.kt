/*
 * Builds a RectDef from a color; the corner radius and border are optional and null by default.
 */
package app.ideas

import app.view.GBorder
import app.view.GColor
import com.brirolia.mindly.crossplatform.generated.RectDef

class RectDefFactory() {
    fun create(color: GColor, radius: Double? = null, border: GBorder? = null): RectDef {
        return RectDef(color, radius, border)
    }
}
