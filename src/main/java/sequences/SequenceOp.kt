/*
 * Function object whose integer mode picks its behavior: 0 returns the sequence's iterator, 1 the
 * argument itself, anything else whether it is null.
 */
package sequences

internal class SequenceOp(private val mode: Int) : Function1<Any?, Any?> {
    override fun invoke(instance: Any?): Any? =
        when (mode) {
            0 -> (instance as Sequence<Any?>).iterator()
            1 -> instance
            else -> instance == null
        }

    companion object {
        val ITERATOR: SequenceOp = SequenceOp(0)
        val IDENTITY: SequenceOp = SequenceOp(1)
        val IS_NULL: SequenceOp = SequenceOp(2)
    }
}
