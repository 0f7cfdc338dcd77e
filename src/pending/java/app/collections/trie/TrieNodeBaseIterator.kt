package app.collections.trie

import java.util.NoSuchElementException

/**
 * A base iterator over the entries of a trie based map, keeping one level iterator per depth
 */
internal abstract class TrieNodeBaseIterator<K, V, out T>(
        node: TrieNode<K, V>,
        private val nodes: Array<TrieNodeIterator<K, V, T>>) : Iterator<T> {

    /**
     * Once false, next() and currentKey() throw and it never becomes true again.
     */
    private var hasMore = true
    private var index = 0

    init {
        // initialize the iterator on first location
        nodes[index].reset(node.buffer, node.size() * 2)
        this.index = 0
        // Positions on the first value up front so hasNext() is correct before any next(); an
        // empty root sets hasMore to false here.
        this.moveToNextLeaf()
    }

    /**
     * Gets the current key in the iterator
     * @return the current key
     */
    fun currentKey(): K {
        if (!hasMore) {
            throw NoSuchElementException()
        }
        val level = nodes[index]
        @Suppress("UNCHECKED_CAST")
        return level.buffer[level.position] as K
    }

    /**
     * Move the iterator to the next leaf node
     */
    fun moveToNextLeaf() {
        // leave position only at a leaf node or consume all of the nodes
        while (!nodes[index].hasNextValue()) {
            // Walks up from the current depth until some level yields a value or the root level is
            // exhausted.
            var levelIndex = index
            while (levelIndex >= 0) {
                var levelResult = findNextLevel(levelIndex)
                // if no child was found try to move to next sibling node at this level
                if (levelResult == -1 && nodes[levelIndex].hasNextNode()) {
                    // return value is not used
                    nodes[levelIndex].hasNextNode()
                    ++nodes[levelIndex].position

                    // find first child
                    levelResult = findNextLevel(levelIndex)
                }
                if (levelResult != -1) {
                    // The level at index now has a value ready for next().
                    index = levelResult
                    return
                }
                if (levelIndex > 0) {
                    // reset to parent
                    nodes[levelIndex - 1].hasNextNode()
                    // Steps the parent past the child just finished so that child is not entered
                    // again.
                    ++nodes[levelIndex - 1].position
                }

                // reset the node, we end up here when pop from child
                nodes[levelIndex].reset(TrieNode.empty.buffer, 0)

                levelIndex -= 1
            }
            // Every level up to the root is exhausted.
            hasMore = false
            return
        }
    }

    /**
     * Moves to a child node and returns its level.  If at a leaf then returns the levelIndex, if nothing is left returns -1
     */
    fun findNextLevel(levelIndex: Int): Int {
        // return levelIndex if value is present
        if (nodes[levelIndex].hasNextValue()) {
            return levelIndex
        }
        // find next child node
        if (nodes[levelIndex].hasNextNode()) {
            // return value is not used
            nodes[levelIndex].hasNextNode()
            @Suppress("UNCHECKED_CAST")
            val node = nodes[levelIndex].buffer[nodes[levelIndex].position] as TrieNode<K, V>

            // at this level the whole buffer of the child is used
            if (levelIndex == 6) {
                // This branch reads nodes[7], so the array must hold at least eight level
                // iterators.
                nodes[levelIndex + 1].reset(node.buffer, node.buffer.size)
            } else {
                nodes[levelIndex + 1].reset(node.buffer, node.size() * 2)
            }

            return findNextLevel(levelIndex + 1)
        }

        // -1 means this level has neither a value nor a child left.
        return -1
    }

    override fun hasNext() = hasMore

    override fun next(): T {
        if (!hasMore) {
            throw NoSuchElementException()
        }
        // Advances before returning so hasNext() already reflects the following element.
        val result = nodes[index].next()
        moveToNextLeaf()
        return result
    }
}
