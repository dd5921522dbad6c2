package app.ideas2

/**
 * Holder of the idea list's defaults; the bindings only touch its companion.
 */
class IdeaDefaults {
    companion object
}
