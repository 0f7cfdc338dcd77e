package trie

/**
 * A bidirectional iterator over the leaf elements of a prefix tree (trie).
 *
 * @param root the root node of the trie
 * @param index the index of the element returned by the first call to [next]
 * @param size the number of elements
 * @param height the height of the trie
 */
internal class TrieIterator<out E>(root: Array<Any?>, index: Int, size: Int, height: Int) :
    PersistentListIterator<E>(index, size) {
    private var height: Int
    private var path: Array<Any?>
    private var atLeaf: Boolean

    /** Sets up the path from the root to the leaf holding the starting element. */
    init {
        // At index == size there is no element at index, so the path is built to the last element
        // (size 40 leads to element 39).
        atLeaf = (index == size)
        // One slot per level: path[0] is the root and path[height - 1] is the leaf.
        path = arrayOfNulls<Any>(height)
        this.height = height

        path[0] = root
        // Level 0 is already the root, so filling starts at level 1.
        initPath(index - (if (atLeaf) 1 else 0), 1)
    }

    /**
     * Gets the current element in the leaf node.
     *
     * @return the current element
     */
    private fun currentElement(): E {
        // The lowest 5 bits pick the slot in the leaf, for example 37 and 31 = 5.
        val i = index and 31
        @Suppress("UNCHECKED_CAST")
        return (path[height - 1] as Array<Any?>)[i] as E
    }

    /**
     * Fills [path] from [level] down to the leaf level with the nodes leading to the element at [index].
     *
     * @param index the index of the element the path should lead to
     * @param level the first level of [path] to fill
     */
    private fun initPath(index: Int, level: Int) {
        // each level uses 5 bits of the index, the leaf level uses the lowest ones
        var deltaShift = (height - level) * 5

        // With height 2 and index 37, path[1] = root[(37 shr 5) and 31] = root[1].
        for (i in level until height) {
            // the 5 bits of the index at this level select the child node
            path[i] = (path[i - 1] as Array<Any?>)[(index shr deltaShift) and 31]
            // move on to the next 5 bits of the index
            deltaShift -= 5
        }
    }

    /**
     * Rebuilds the part of [path] that changed after [index] moved by one position.
     *
     * @param value the 5-bit group value that marks a crossed node boundary
     *              (0 when moving forward, 31 when moving backward)
     */
    private fun alignPath(value: Int) {
        // count the lowest 5-bit groups of the index that equal value
        var index = 0
        // Each matching group is a node boundary crossed by the last step, for example 31 to 32
        // forward gives 0 in the lowest group.
        while ((this.index shr index and 31) == value) {
            index += 5
        }

        if (index > 0) {
            // Rebuilds one level per crossed group, counted up from the leaf; the example above
            // rebuilds only path[height - 1].
            initPath(this.index, height - 1 - index / 5 + 1)
        }
    }

    /**
     * Gets the next element using [currentElement] and updating [index]. If the iterator has reached the end,
     * it also sets [atLeaf].
     *
     * @return the next element
     * @throws NoSuchElementException if [hasNext] returns `false`
     */
    override fun next(): E {
        if (!hasNext()) {
            throw NoSuchElementException()
        }

        // Reads before advancing, so the element at the old index is returned.
        val currentElement = currentElement()
        index++
        if (index == size) {
            // reached the end: keep the path on the last element, there is nothing after it
            atLeaf = true
            return currentElement
        }

        alignPath(0)

        return currentElement
    }

    /**
     * Gets the previous element using [currentElement] and updating [index]. If the iterator was at the end,
     * it also clears [atLeaf].
     *
     * @return the previous element
     * @throws NoSuchElementException if [hasPrevious] returns `false`
     */
    override fun previous(): E {
        if (!hasPrevious()) {
            throw NoSuchElementException()
        }

        index--
        if (atLeaf) {
            // The path already leads to element size - 1, which is now index.
            atLeaf = false

            // the path already leads to the last element
            return currentElement()
        }

        // Stepping back from 32 to 31 gives 31 in the lowest group, so the leaf is rebuilt.
        alignPath(31)

        return currentElement()
    }
}
