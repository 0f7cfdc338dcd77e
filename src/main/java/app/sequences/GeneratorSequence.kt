package app.sequences

import java.util.NoSuchElementException

/** Generates a Sequence using a seed value and a function to compute a successive element from a previous one.
 * The sequence ends at the first `null` value.
 * @param initializer A function to produce the first value, for example, with a seed.
 * @param nextFunction A function that computes a successive value of the same type using the previous one.
 */
internal class GeneratorSequence<T: Any>(
        private val initializer: () -> T?,
        private val nextFunction: (T)->T?
): Sequence<T> {

    /** Provides the iterator to start the iteration.
     */
    override fun iterator(): Iterator<T> = object: Iterator<T> {

        /** Contains either of:
         * - -2 is initializer
         * - -1 is nextFunction
         * -  0 is end of sequence
         * -  1 is current value
         */
        var state: Int = -2
        // Holds the last value produced; nextFunction is fed from here, so it is null only before
        // the first compute or at the end.
        var current: T? = null

        /** Computes the next element and stores it in [current], which becomes `null` at the end of the sequence.
         * If [state] is -2 it uses [initializer], if state is -1 uses [nextFunction].
         */
        fun computeNext() {
            // State -1 is set only by next() after handing out a non-null value, so current is
            // non-null when nextFunction runs.
            current =
                if (state == -2) initializer()
                else nextFunction(current!!)
            state = if(current == null) 0 else 1
        }

        /** Returns true if more items are available
         *
         * If more items are available, sets [state] to 1.
         * @return true if more items are available
         */
        override fun hasNext(): Boolean {
            // Repeated calls do not advance: a value is computed only while state is negative.
            if (state < 0) computeNext()
            return state == 1
        }

        /** Returns the next item of the sequence.
         *
         * If no more items are available, sets [state] to 0 and throws an exception.
         * @return the next item
         */
        override fun next(): T {
            if (state < 0) computeNext()
            // State 0 is never left, so neither function is called again once the sequence has
            // ended.
            if (state == 0) throw NoSuchElementException()
            @Suppress("UNCHECKED_CAST")
            val result = current as T
            // return the item and start computing the next one lazily
            state = -1
            // nextFunction is not called until the caller asks for another element.
            return result
        }

    }
}
