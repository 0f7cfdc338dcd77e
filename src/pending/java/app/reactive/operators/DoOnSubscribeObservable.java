package app.reactive.operators;

import observers.DoOnSubscribeObserver;

import streams.Observer;
import streams.Scheduler;

import functions.Action;
import functions.Consumer;

import disposal.Disposable;

/**
 * Calls a Consumer with the Disposable received from upstream
 *
 * @param <T> the value type of the sequence
 */
public final class DoOnSubscribeObservable<T> extends AbstractSourceOperator<T, T> {

    public final Consumer<? super Disposable> onSubscribeAction;

    public final Action onDisposeAction;

    public DoOnSubscribeObservable(
        Scheduler<T> source,
        Consumer<? super Disposable> onSubscribeAction,
        Action onDisposeAction) {
        super(source);
        this.onSubscribeAction = onSubscribeAction;
        this.onDisposeAction = onDisposeAction;
    }

    /**
     * Both callbacks are applied by DoOnSubscribeObserver, which wraps each subscriber. Nothing
     * runs until a subscription happens.
     */
    @Override
    public void subscribeActual(Observer<? super T> t) {
        this.source.subscribe(new DoOnSubscribeObserver<>(t, onSubscribeAction, onDisposeAction));
    }
}
