/*
 * Pairs a text and a choice type with a no-argument callback.
 */
package app.ideas

data class Choice(val text: String, val choiceType: ChoiceType, val action: () -> Unit)
