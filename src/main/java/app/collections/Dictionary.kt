package app.collections

/**
 * A mutable map from any key to any value; keys compare by equals.
 */
class Dictionary {
    val map: MutableMap<Any?, Any?> = LinkedHashMap()
}
