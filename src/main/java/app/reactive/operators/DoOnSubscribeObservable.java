/*
 * Operator that hands the upstream Disposable to onSubscribeAction when a subscription starts and
 * runs onDisposeAction when the downstream disposes, leaving values unchanged.
 */
package app.reactive.operators;

import io.reactivex.internal.observers.DisposableLambdaObserver;

import io.reactivex.Observer;
import io.reactivex.Observable;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import io.reactivex.disposables.Disposable;

/**
 * Calls a Consumer with the Disposable received from upstream
 *
 * @param <T> the value type of the sequence
 */
public final class DoOnSubscribeObservable<T> extends AbstractSourceOperator<T, T> {

    public final Consumer<? super Disposable> onSubscribeAction;

    public final Action onDisposeAction;

    public DoOnSubscribeObservable(
        Observable<T> source,
        Consumer<? super Disposable> onSubscribeAction,
        Action onDisposeAction) {
        super(source);
        this.onSubscribeAction = onSubscribeAction;
        this.onDisposeAction = onDisposeAction;
    }

    @Override
    public void subscribeActual(Observer<? super T> t) {
        // RxJava's DisposableLambdaObserver does the work: it calls the consumer before passing
        // onSubscribe downstream, and a failing consumer disposes upstream and ends the subscriber
        // with that error.
        this.source.subscribe(new DisposableLambdaObserver<>(t, onSubscribeAction, onDisposeAction));
    }
}
