/*
 * Two-argument function from P1 and P2 to R, Kotlin Function-compatible.
 */
package app.functions;

import kotlin.Function;

public interface BinaryFunction<P1, P2, R> extends Function<R> {
    R invoke(P1 p1, P2 p2);
}
