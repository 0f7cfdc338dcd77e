/*
 * No-argument function producing R through invoke, usable as Kotlin Function.
 */
package app.functions;

import kotlin.Function;

public interface NullaryFunction<R> extends Function<R> {
    R invoke();
}
