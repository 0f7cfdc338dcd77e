/*
 * Ten-argument function type to R, extending Kotlin's Function marker interface.
 */
package app.functions;

import kotlin.Function;

public interface DecaryFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, R> extends Function<R> {
}
