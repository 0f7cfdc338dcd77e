package tasks;

import android.os.Process;

/**
 * Runs the wrapped runnable after setting the running thread's Android priority
 * (threads.NamedThreadFactory wraps every thread's runnable in one, with priority 2).
 * Written for its caller; only the members it uses.
 */
public final class PriorityRunnable implements Runnable {
    private final Runnable runnable;
    private final int priority;

    public PriorityRunnable(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
        runnable.run();
    }
}
