package app.reactive.operators;

import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;

/**
 * Base for operators that wrap exactly one upstream source.
 */
public abstract class AbstractSourceOperator<T, U> extends Scheduler<U> {
    public final ObservableSource<T> source;

    public AbstractSourceOperator(ObservableSource<T> source) {
        this.source = source;
    }
}
