/*
 * Base for operators that wrap one upstream ObservableSource and emit values of a possibly
 * different type.
 */
package app.reactive.operators;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;

public abstract class AbstractSourceOperator<T, U> extends Observable<U> {
    public final ObservableSource<T> source;

    public AbstractSourceOperator(ObservableSource<T> source) {
        this.source = source;
    }
}
