/*
 * Single-argument function mapping P1 to R, usable as Kotlin Function.
 */
package app.functions;

import kotlin.Function;

public interface UnaryFunction<P1, R> extends Function<R> {
    R invoke(P1 p1);
}
