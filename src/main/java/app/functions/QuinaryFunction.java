/*
 * Five-argument function from P1 through P5 to R, Kotlin Function-compatible.
 */
package app.functions;

import kotlin.Function;

public interface QuinaryFunction<P1, P2, P3, P4, P5, R> extends Function<R> {
    R invoke(P1 p1, P2 p2, P3 p3, P4 p4, P5 p5);
}
