/*
 * Observable that emits no values and completes at once for every subscriber, shared through the
 * EMPTY singleton.
 */
package app.reactive.operators;

import io.reactivex.Observer;
import io.reactivex.Observable;

import io.reactivex.internal.disposables.EmptyDisposable;

import io.reactivex.internal.fuseable.ScalarCallable;

/**
 * An Observable which completes immediately when subscribed to.
 */
public final class EmptyObservable extends Observable<Object> implements ScalarCallable<Object> {
    public static final Observable<Object> EMPTY = new EmptyObservable();

    @Override
    public void subscribeActual(Observer<? super Object> observer) {
        observer.onSubscribe(EmptyDisposable.INSTANCE);
        observer.onComplete();
    }

    @Override
    public Object call() {
        // For a ScalarCallable, null stands for an empty source, letting fusing operators skip the
        // subscription.
        return null;
    }
}
