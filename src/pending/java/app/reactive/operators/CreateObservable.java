/*
 * Bridges a generator callback to an Observable. Each subscriber gets a CreateEmitter, which is
 * passed to the downstream Observer as its Disposable before the generator runs. The generator
 * then pushes values and a terminal signal through it. The emitter is an AtomicReference whose
 * disposed state stops further delivery; completion or error disposes it, and errors that arrive
 * after disposal go to RxJavaPlugins.
 */
package app.reactive.operators;

import java.util.concurrent.atomic.AtomicReference;

import app.util.AppUtils;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Scheduler;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;

/**
 * Create an Observable by calling the emitter methods on the
 * generator function's parameter.
 * @param <T> the value type of the resulting observable
 */
public final class CreateObservable<T> extends Observable<T> {
    public final ObservableOnSubscribe<T> source;

    public CreateObservable(ObservableOnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        CreateEmitter<T> parent = new CreateEmitter(observer);
        // onSubscribe comes first so the downstream can dispose the emitter while the generator is
        // still running.
        observer.onSubscribe(parent);
        try {
            source.subscribe(parent);
        } catch (Throwable ex) {
            // Fatal errors are rethrown. Others become onError, or go to RxJavaPlugins if the emitter
            // is already disposed.
            AppUtils.rethrowFatal(ex);
            parent.onError(ex);
        }
    }

    public static final class CreateEmitter<T>
            extends AtomicReference<Disposable>
            implements Emitter<T>, Disposable {

        public final Observer<? super T> downstream;

        public CreateEmitter(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onNext(T t) {
            if (t == null) {
                // A null value is turned into an error, which terminates and disposes the emitter.
                onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
                return;
            }

            if (!isDisposed()) {
                downstream.onNext(t);
            }
        }

        public void onComplete() {
            if (!isDisposed()) {
                try {
                    downstream.onComplete();
                } finally {
                    // Disposing in finally marks the emitter terminated even if
                    // downstream.onComplete throws, so later signals are ignored.
                    dispose();
                }
            }
        }

        public void onError(Throwable t) {
            Throwable error = t;
            if (error == null) {
                error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
            }

            if (!isDisposed()) {
                try {
                    downstream.onError(error);
                } finally {
                    dispose();
                }
            } else {
                // After disposal the error cannot go downstream, so it is reported globally.
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            // get() holds null until dispose stores the disposed marker, so a fresh emitter
            // reports false.
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public String toString() {
            return String.format("%s{%s}", CreateEmitter.class.getSimpleName(), super.toString());
        }
    }
}
