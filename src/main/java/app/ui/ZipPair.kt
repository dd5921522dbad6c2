/*
 * An immutable covariant pair holding two values, a and b.
 */
package app.ui

data class ZipPair<out A, out B>(val a: A, val b: B)
