package app.ideas

/**
 * How a choice of a modal choice is shown: a plain choice, a destructive one, or the cancel choice.
 */
enum class ChoiceType {
    normal,
    destructive,
    cancel,
}
