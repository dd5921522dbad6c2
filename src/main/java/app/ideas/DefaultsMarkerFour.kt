/*
 * Declares an empty class with no members or state.
 */
package app.ideas

class DefaultsMarkerFour
