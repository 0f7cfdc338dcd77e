package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The RxJava schedulers the app runs its work on. Callers name the same scheduler in upper or
 * lower case ({@code IO}, {@code io}, {@code ioScheduler}); each name holds the same instance.
 */
public final class SchedulerFactory {

    /** Blocking work: database, files, sockets. */
    public static final Scheduler IO = Schedulers.io();
    public static final Scheduler io = IO;
    public static final Scheduler ioScheduler = IO;

    /** Long-running device work (drivers, retry and timeout timers, live updates); same pool as IO. */
    public static final Scheduler BACKGROUND = IO;
    public static final Scheduler background = BACKGROUND;

    public static final Scheduler COMPUTATION = Schedulers.computation();
    public static final Scheduler TRAMPOLINE = Schedulers.trampoline();

    /** The Android main thread. */
    public static final Scheduler MAIN = AndroidSchedulers.mainThread();

    private SchedulerFactory() {
    }
}
