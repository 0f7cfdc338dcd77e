package app.text.ranges

/**
 * A [Sequence] that returns the range of its delimited substrings.
 *
 * @param input A CharSequence to be split.
 * @param startIndex The index to start searching delimiters from, should be not
 * negative and not greater than length of [input].
 * @param limit The maximum number of ranges to return.
 * Zero by default means no limit is set.
 * @param matcher A function that returns the index of the next delimiter and its length starting
 * from the given index, or null if no more delimiters could be found.
 */
internal class DelimitedRangeSequence(
	private val input: CharSequence,
	private val startIndex: Int,
	private val limit: Int,
	private val matcher: (CharSequence, Int) -> Pair<Int, Int>?
) :
	Sequence<IntRange> {
	override fun iterator(): Iterator<IntRange> {
		return object : Iterator<IntRange> {
			var nextState: Int =
				-1 // -1 for unknown, 0 for done, 1 for continue
			/**
			 * Out-of-range start indexes are clamped instead of throwing.
			 */
			var currentStartIndex: Int = startIndex.coerceIn(0, input.length)
			var nextSearchIndex: Int = currentStartIndex

			// Holds the range to be returned by the next call to next(), or null.
			var nextItem: IntRange? = null
			/** Counter of ranges that were taken from [input]  */
			var counter: Int = 0

			private fun calculateNext() {
				// A negative search index means the final range was already produced.
				if (nextSearchIndex < 0) {
					nextState = 0
					nextItem = null
					return
				}

				// With limit 2 on "a,b,c" this yields 0..0, then 2..4 as the remainder. The
				// counter only advances when limit is positive.
				if (limit > 0 && ++counter >= limit || nextSearchIndex > input.length) {
					nextItem = currentStartIndex..input.lastIndex
					nextSearchIndex = -1
				} else {
					val match = matcher.invoke(input, nextSearchIndex)
					if (match == null) {
						nextItem = currentStartIndex..input.lastIndex
						nextSearchIndex = -1
					} else {
						val (index, length) = match
						nextItem = currentStartIndex until index
						currentStartIndex = index + length
						// Once delimiter is matched we step beyond this delimiter and search for the next one.
						// Otherwise, if the empty delimiter is matched we could end up spinning in a loop.
						nextSearchIndex = currentStartIndex + if (length == 0) 1 else 0
					}
				}
				nextState = 1
			}

			/**
			 * Results are computed lazily, and each one is handed out once before state resets.
			 */
			override fun next(): IntRange {
				if (nextState == -1)
					calculateNext()
				if (nextState == 0)
					throw NoSuchElementException()
				val result = nextItem as IntRange
				nextItem = null
				nextState = -1
				return result
			}

			override fun hasNext(): Boolean {
				if (nextState == -1)
					calculateNext()
				return nextState == 1
			}
		}
	}

}
