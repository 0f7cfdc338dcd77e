/*
 * Side-effect operator that runs callbacks on each signal from upstream and forwards the signals
 * unchanged. subscribeActual wraps the downstream Observer in DoOnEachObserver, which runs
 * onNextAction before each value, onErrorAction or onCompleteAction before the terminal signal,
 * and onDisposeAction after it. A failing callback is turned into an error signal where possible,
 * and errors that arrive after termination go to RxJavaPlugins.
 */
package app.reactive.operators;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.exceptions.CompositeException;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import io.reactivex.internal.disposables.DisposableHelper;

/**
 * Calls a Consumer with each onNext value.
 * <p>
 * The {@code doOnEach} does not alter the sequence.
 *
 * @param <T> the value type of the sequence
 */
public final class DoOnEachObservable<T> extends AbstractSourceOperator<T, T> {

    /**
     * All four callbacks are invoked without null checks, so each must be non-null.
     */
    public final Consumer<? super T> onNextAction;

    public final Consumer<? super Throwable> onErrorAction;

    public final Action onCompleteAction;

    public final Action onDisposeAction;

    public DoOnEachObservable(ObservableSource<T> source, Consumer<? super T> onNextAction, Consumer<? super Throwable> onErrorAction, Action onCompleteAction, Action onDisposeAction) {
        super(source);
        this.onNextAction = onNextAction;
        this.onErrorAction = onErrorAction;
        this.onCompleteAction = onCompleteAction;
        this.onDisposeAction = onDisposeAction;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        // Each subscription gets its own observer, so the done flag and upstream are not shared
        // between subscribers.
        this.source.subscribe(new DoOnEachObserver<T>(observer, onNextAction, onErrorAction, onCompleteAction, onDisposeAction));
    }

    /**
     * The done flag allows at most one terminal signal downstream; later errors go to RxJavaPlugins.
     */
    public static final class DoOnEachObserver<T> implements Observer<T>, Disposable {
        public Disposable upstream;

        public boolean done;

        public final Observer<? super T> downstream;

        public final Consumer<? super T> onNextAction;

        public final Consumer<? super Throwable> onErrorAction;

        public final Action onCompleteAction;

        public final Action onDisposeAction;

        public DoOnEachObserver(Observer<? super T> actual,
                         Consumer<? super T> onNext,
                         Consumer<? super Throwable> onError,
                         Action onComplete,
                         Action onDispose) {
            this.downstream = actual;
            this.onNextAction = onNext;
            this.onErrorAction = onError;
            this.onCompleteAction = onComplete;
            this.onDisposeAction = onDispose;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second Disposable when upstream is already set, so downstream
            // receives onSubscribe once, with this observer as its Disposable.
            if (DisposableHelper.validate(upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            try {
                // If the action throws, the value is not passed on: upstream is disposed and the
                // error goes through onError, which sets done so later values are ignored.
                onNextAction.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                upstream.dispose();
                onError(ex);
                return;
            }

            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable ex) {
            if (done) {
                RxJavaPlugins.onError(ex);
                return;
            }
            done = true;

            // A failing error action is reported together with the original error
            try {
                onErrorAction.accept(ex);
            } catch (Throwable throwable) {
                Exceptions.throwIfFatal(throwable);
                ex = new CompositeException(ex, throwable);
            }

            // onDisposeAction runs only after the terminal signal. Its failures go to RxJavaPlugins
            // because downstream has already terminated.
            downstream.onError(ex);

            try {
                onDisposeAction.run();
            } catch (Throwable throwable) {
                Exceptions.throwIfFatal(throwable);
                RxJavaPlugins.onError(throwable);
            }
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }

            try {
                // The complete action runs before done is set, so if it throws, onError still sees
                // done as false and delivers the error instead of completion.
                onCompleteAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                onError(ex);
                return;
            }

            done = true;
            downstream.onComplete();

            try {
                onDisposeAction.run();
            } catch (Throwable throwable) {
                Exceptions.throwIfFatal(throwable);
                RxJavaPlugins.onError(throwable);
            }
        }

        @Override
        public void dispose() {
            // Disposal goes straight to upstream; onDisposeAction is run only by the terminal
            // paths above.
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
