package com.dalvono.merlin.start;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import java.time.Duration;
import org.robolectric.Shadows;

/** The tests' one way to let the main looper run while work on other threads reports back to it. */
public final class TestLoop {
    private TestLoop() {}

    /** A condition polled by {@link #await}. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs what is due on the main looper now. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what is due on the main looper within the next 20 ms of its clock (one frame, short timers). */
    public static void frame() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs what is due on the main looper (its clock stands still) until the condition holds; fails after 30 s. */
    public static void await(Condition done) throws Exception {
        poll(done, false);
    }

    /** As {@link #await}, each poll running a frame (20 ms of the main looper's clock, so its timers fire). */
    public static void awaitTicking(Condition done) throws Exception {
        poll(done, true);
    }

    // 30 s: room for a loaded 2-core machine
    private static void poll(Condition done, boolean ticking) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            if (ticking) frame(); else idle();
        }
        if (ticking) frame(); else idle();
    }
}
