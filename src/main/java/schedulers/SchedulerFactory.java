package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The RxJava schedulers the app runs its work on. Callers named the io scheduler in several ways
 * (io, ioScheduler, background); they all use {@link #IO}.
 */
public final class SchedulerFactory {

    /** Blocking work: database, files, sockets. */
    public static final Scheduler IO = Schedulers.io();

    public static final Scheduler COMPUTATION = Schedulers.computation();
    public static final Scheduler TRAMPOLINE = Schedulers.trampoline();

    /** The Android main thread. */
    public static final Scheduler MAIN = AndroidSchedulers.mainThread();

    private SchedulerFactory() {
    }
}
