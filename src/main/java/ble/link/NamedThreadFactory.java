package ble.link;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;


/**
 * Kind 0 makes threads for a {@link RawBytesWriter} named after its prefix and id;
 * any other kind makes daemon worker threads numbered by an {@link AtomicInteger}.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    public final Object owner;

    public NamedThreadFactory(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Thread newThread(Runnable r) {
        // Kind 0 casts owner to RawBytesWriter and any other kind casts it to AtomicInteger. A
        // mismatched owner throws ClassCastException when the first thread is made.
        switch (kind) {
            case 0: {
                RawBytesWriter writer = (RawBytesWriter) owner;
                Thread t = new Thread(r);
                t.setName("RawBytesWriterT-" + writer.prefix + "-" + writer.sourceId);
                return t;
            }
            default: {
                // Every factory given the same counter shares its numbering, so names run
                // worker-1, worker-2, and so on.
                AtomicInteger counter = (AtomicInteger) owner;
                // (the coroutine CommonPool's class was only touched here, for its initialisation)
                Thread t = new Thread(r, "CommonPool-worker-" + counter.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        }
    }
}
