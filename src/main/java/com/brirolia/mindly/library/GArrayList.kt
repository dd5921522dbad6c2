package com.brirolia.mindly.library

/**
 * A read-only list of items. Java reads items as a field. The given list is kept, not copied.
 * Equality compares the items.
 */
data class GArrayList<T>(@JvmField val items: List<T>)
{
    constructor() : this(emptyList())

    fun count(): Int = items.size

    fun forEachIndexed(action: (index: Int, item: T) -> Unit)
    {
        items.forEachIndexed(action)
    }

    /**
     * Every item must be an R, or the cast throws.
     */
    inline fun <reified R> toList(): List<R> = items.map { it as R }
}
