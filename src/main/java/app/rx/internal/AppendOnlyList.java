/*
 * Keeps values in a chain of five-slot arrays, each holding up to four values and, in slot 4, a
 * link to the next array. add writes at tail and index, and forEachWhile walks from head until it
 * meets a null slot or the predicate returns true.
 */
package app.rx.internal;

public class AppendOnlyList<T> {
    public final Object[] head;
    public int index;
    public Object[] tail;

    public AppendOnlyList(int capacity) {
        this.head = new Object[capacity + 1];
        this.tail = this.head;
    }

    public void add(T value) {
        int position = this.index;
        // When the tail already holds four values, a fresh chunk is linked through slot 4 and
        // writing restarts at 0.
        if (position == 4) {
            Object[] chunk = new Object[5];
            this.tail[4] = chunk;
            this.tail = chunk;
            position = 0;
        }
        this.tail[position] = value;
        this.index = position + 1;
    }

    @SuppressWarnings("unchecked")
    public void forEachWhile(Predicate<? super T> predicate) {
        for (Object[] chunk = this.head; chunk != null; chunk = (Object[]) chunk[4]) {
            for (int i = 0; i < 4; i++) {
                Object value = chunk[i];
                // A null slot ends the walk, so values must be non-null to be visited.
                if (value == null) {
                    break;
                }
                if (predicate.test((T) value)) {
                    return;
                }
            }
        }
    }

    public interface Predicate<T> {
        boolean test(T value);
    }
}
