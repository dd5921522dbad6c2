/*
 * Pairs a SingleIdea with an alpha value in an immutable data class.
 */
package app.ideas

data class DocumentInfoViewDef(val idea: SingleIdea, val alpha: Double)
