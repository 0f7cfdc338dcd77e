/*
 * Holds a static atomic counter that starts at zero and a public initial id constant of zero.
 */
package app.storage;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceCounter {

    private final static AtomicInteger counter = new AtomicInteger(0);
    public final static int initialId = 0;

}
