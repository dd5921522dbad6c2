/*
 * Singleton function object that returns a given sequence's iterator when invoked.
 */
package sequences

internal object SequenceIteratorRef : Function1<Sequence<Any?>, Iterator<Any?>> {
    override fun invoke(sequence: Sequence<Any?>): Iterator<Any?> = sequence.iterator()
}
