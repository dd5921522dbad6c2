/*
 * Finds the next delimiter at or after a start index and returns its index and length as a pair,
 * or null when none occurs; delimiters are either characters or strings.
 */
package text

internal class DelimiterSearch(
    private val delimiters: Any,
    private val ignoreCase: Boolean,
    private val mode: Int // 0: delimiters: CharArray, otherwise delimiters: List<String>
) : Function2<CharSequence, Int, Pair<Int, Int>?> {

    override fun invoke(input: CharSequence, startIndex: Int): Pair<Int, Int>? = findDelimiter(startIndex, input)

    private fun findDelimiter(startIndex: Int, input: CharSequence): Pair<Int, Int>? {
        if (mode == 0) {
            val index = input.indexOfAny(delimiters as CharArray, startIndex, ignoreCase)
            return if (index < 0) null else index to 1
        }
        val delimitersList = delimiters as List<String>
        // A single case-sensitive string delimiter uses plain indexOf instead of the position
        // scan.
        val delimiterAndIndex = if (!ignoreCase && delimitersList.size == 1) {
            val delimiter = delimitersList.single()
            val index = input.indexOf(delimiter, startIndex = startIndex, ignoreCase = false)
            if (index < 0) null else index to delimiter
        } else {
            // Each position up to input.length is tried in turn, and the first listed delimiter
            // matching there wins; for ["ab", "a"] in "xab" the result is 1 to 2.
            var index = startIndex.coerceAtLeast(0)
            val lastIndex = input.length
            var match: String? = null
            while (true) {
                if (index > lastIndex) break
                match = delimitersList.firstOrNull { it.regionMatches(0, input, index, it.length, ignoreCase) }
                if (match != null) break
                index++
            }
            if (match == null) null else index to match
        }
        return delimiterAndIndex?.let { (index, match) -> index to match.length }
    }
}
