/*
 * Six-argument function type to R, extending Kotlin's Function marker interface.
 */
package app.functions;

import kotlin.Function;

public interface SenaryFunction<P1, P2, P3, P4, P5, P6, R> extends Function<R> {
}
