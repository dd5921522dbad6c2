/*
 * Animation spec case holding only the end time as a Double.
 */
package app.view

data class animate(val endTime: Double) : AnimationSpec()
