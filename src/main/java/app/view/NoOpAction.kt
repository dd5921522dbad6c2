/*
 * Singleton animation spec with no parameters, one of the sealed AnimationSpec cases.
 */
package app.view

object NoOpAction : AnimationSpec()
