/*
 * Action carrying a single numeric moment as its only data.
 */
package app.view

import com.brirolia.mindly.library.generated.Action

data class TimeTick(val moment: Double) : Action
