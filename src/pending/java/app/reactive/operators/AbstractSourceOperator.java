package app.reactive.operators;

import streams.ObservableSource;
import streams.Scheduler;

/**
 * Base for operators that wrap exactly one upstream source.
 */
public abstract class AbstractSourceOperator<T, U> extends Scheduler<U> {
    public final ObservableSource<T> source;

    public AbstractSourceOperator(ObservableSource<T> source) {
        this.source = source;
    }
}
