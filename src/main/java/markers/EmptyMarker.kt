/*
 * Class with no members or data, distinguishable only by its type.
 */
package markers

class EmptyMarker
