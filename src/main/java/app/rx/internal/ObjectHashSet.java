/*
 * Keeps a set of non-null items in an open-addressing table whose length is a power of two: hash
 * scrambles hashCode, mask picks the slot, and collisions probe forward one slot at a time,
 * wrapping through mask. add inserts an item or rejects a duplicate by equals, and doubles the
 * table through rehash once size reaches threshold. shiftKeys empties a slot, decrements size, and
 * moves later entries of the same probe run back so that probing still finds them.
 */
package app.rx.internal;

import io.reactivex.rxjava3.internal.util.Pow2;

public final class ObjectHashSet<T> {

    public T[] table;
    public int mask;
    public int size;
    public int threshold;

    @SuppressWarnings("unchecked")
    public ObjectHashSet(int expected, float loadFactor) {
        // For example, expected 10 with load factor 0.75 gives a 16-slot table, mask 15 and
        // threshold 12.
        int powerOfTwo = Pow2.roundToPowerOfTwo(expected);
        this.mask = powerOfTwo - 1;
        this.threshold = (int) (loadFactor * powerOfTwo);
        table = (T[]) (new Object[powerOfTwo]);
    }

    public boolean add(T item) {
        T[] table = this.table;
        int m_ask = mask;
        int tmpSize;
        // A null item throws here; null also marks empty slots, so it can never be stored.
        int index = hash(item.hashCode()) & m_ask;
        T currentItem = table[index];

        if (currentItem == null) {
            table[index] = item;
            tmpSize = size + 1;
            size = tmpSize;

            // The check runs after the write, so the table doubles as soon as size reaches
            // threshold, e.g. on the 12th item in a 16-slot table with load factor 0.75.
            if (tmpSize >= threshold) {
                rehash();
            }
            return true;

        } else if (currentItem.equals(item)) {
            return false;
        }

        // linear probing until a free slot or an equal item is found
        for (; ; ) {
            // This parses as (index + 1) & mask, so probing wraps from the last slot back to 0.
            index = index + 1 & m_ask;
            currentItem = table[index];
            if (currentItem == null) {
                table[index] = item;
                tmpSize = size + 1;
                size = tmpSize;

                if (tmpSize >= threshold) {
                    rehash();
                }
                return true;
            } else if (currentItem.equals(item)) {
                return false;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void rehash() {
        T[] oldTable = this.table;
        int oldLength = oldTable.length;
        // Doubles the length; threshold is recomputed with a fixed 0.75, not the load factor given
        // to the constructor.
        int nextPowerOfTwo = oldLength << 1;
        int newMask = nextPowerOfTwo - 1;
        T[] newTable = (T[]) (new Object[nextPowerOfTwo]);

        int remaining = size;
        int index;
        T current;

        do {
            // Scans old slots from the end downward and skips empty ones; the outer loop runs
            // exactly size times, so it stops once every stored item has moved.
            do {
                oldLength--;
            } while (oldTable[oldLength] == null);

            index = hash(oldTable[oldLength].hashCode()) & newMask;
            current = newTable[index];

            // Items are placed without equals checks, since the old table held no duplicates.
            if (current != null) {
                do {
                    index = index + 1 & newMask;
                    current = newTable[index];
                } while (current != null);
            }

            newTable[index] = oldTable[oldLength];
            remaining--;
        } while (remaining != 0);

        this.mask = newMask;
        this.threshold = (int) ((float) nextPowerOfTwo * 0.75F);
        this.table = newTable;
    }

    public boolean shiftKeys(int index, T[] tArray, int m_ask) {
        size--;

        T current;
        int slot;


        while (true) {
            int shiftedIndex = index + 1;
            while (true) {
                shiftedIndex &= m_ask;
                current = tArray[shiftedIndex];

                // An empty slot ends the probe run, so the last vacated slot is cleared and the
                // method stops.
                if (current == null) {
                    tArray[index] = null;
                    return true;
                }

                slot = hash(current.hashCode()) & m_ask;

                // An entry whose home slot lies in (index, shiftedIndex] stays put, because moving
                // it to index would place it before its home; e.g. with mask 7, index 2 and an
                // entry at 4 whose home is 3, that entry is skipped.
                if (index <= shiftedIndex) {
                    if (index < slot && slot <= shiftedIndex) {
                        shiftedIndex++;
                        continue;
                    }
                } else {
                    // After wrapping, shiftedIndex is below index, and the entry moves only when
                    // its home lies outside (shiftedIndex, index).
                    if (index >= slot && slot > shiftedIndex) {

                        break;
                    }
                    shiftedIndex++;
                    continue;
                }
                break;
            }

            // Moves the entry back into the gap and repeats with its old slot as the new gap.
            tArray[index] = current;
            index = shiftedIndex;
        }

    }

    // multiplicative hash with the golden-ratio constant, high bits folded into the low bits
    public static int hash(int objHash) {
        int code = (int) (objHash * -1640531527);
        return code ^ code >>> 16;
    }

}
