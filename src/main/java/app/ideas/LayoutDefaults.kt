/*
 * An empty class whose bare companion object can serve as an extension receiver.
 */
package app.ideas

class LayoutDefaults {
    companion object
}
