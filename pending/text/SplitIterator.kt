/*
 * Yields, lazily and one at a time, the index ranges of the pieces of an input split at the
 * matches found by the config's search function.
 */
package text

internal class SplitIterator(private val config: SplitSpec) : Iterator<IntRange> {
    private var nextState: Int = -1
    private var nextItem: IntRange? = null

    private var hitCount: Int = 0
    private var currentStart: Int = config.startIndex.coerceIn(0, config.input.length)
    private var nextIndex: Int = currentStart

    private fun computeNext() {
        if (nextIndex < 0) {
            nextState = 0
            nextItem = null
            return
        }

        // Once the limit-th piece is reached, or an empty match pushed the search past the end,
        // everything from currentStart becomes the final piece.
        if ((config.limit > 0) && (++hitCount >= config.limit) || nextIndex > config.input.length) {
            nextItem = currentStart .. config.input.lastIndex
            nextIndex = -1
        } else {
            val match = config.getNextMatch(config.input, nextIndex)

            if (match == null) {
                nextItem = currentStart .. config.input.lastIndex
                nextIndex = -1
            } else {
                nextItem = currentStart until match.first
                currentStart = match.first + match.second
                // An empty match moves the search on by one so it cannot match again at the same
                // place; a match (3, 0) gives currentStart 3 and nextIndex 4.
                nextIndex = currentStart + (if (match.second == 0) 1 else 0)
            }
        }
        nextState = 1
    }

    override fun hasNext(): Boolean {
        if (nextState == -1) computeNext()
        return nextState == 1
    }

    override fun next(): IntRange {
        if (nextState == -1) computeNext()
        if (nextState == 0) throw NoSuchElementException()
        val result = nextItem as IntRange
        nextItem = null
        nextState = -1
        return result
    }
}
