/*
 * Iterates a generator sequence lazily: the first element comes from the initial function, each
 * later one from applying the generator to the previous element, and a null result ends iteration.
 */
package sequences

internal class GeneratorIterator(private val generator: GeneratorSequence<Any?>) : Iterator<Any> {
    private var nextValue: Any? = null
    /**
     * -2 means nothing computed yet, -1 means compute from the last value, 0 finished, 1 a value
     * is ready.
     */
    private var state: Int = -2

    private fun computeNext() {
        val nextItem: Any?
        if (state == -2) {
            nextItem = (generator.initial as () -> Any?)()
        } else {
            val generatorState = nextValue!!
            nextItem = generator.generator(generatorState)
        }
        this.nextValue = nextItem
        state = if (nextItem == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        if (state < 0) {
            computeNext()
        }
        return state == 1
    }

    override fun next(): Any {
        if (state < 0) {
            computeNext()
        }
        if (state == 0) {
            throw NoSuchElementException()
        }
        val result = nextValue!!
        // Do not clean nextValue -- need to keep state for getting continuation
        state = -1
        return result
    }
}
