/*
 * Declares a class that only its own code can construct, as its constructor is private.
 */
package app.ideas2

class StatelessCompanion private constructor()
