/*
 * Integer arithmetic modulo 929 that uses precomputed powers of 3 and their logarithms, so
 * multiplication and inversion become table lookups. The shared instance is built from these
 * constants, and monomial wraps coefficient arrays in z1_2 values.
 */
package math.field;

import androidx.compose.ui.platform.z1_2;

public final class GaloisField {

    public static final GaloisField instance = new GaloisField(GaloisField.PRIME, GaloisField.GENERATOR);
    private static final int PRIME = 929;
    private static final int GENERATOR = 3;

    // Exponent and logarithm tables used for multiplication and inversion
    public final int[] expTable;
    public final int[] logTable;
    public final z1_2 zero;
    public final z1_2 one;

    public GaloisField(int prime, int generator) {

        expTable = new int[prime];

        int x = 1;

        // With generator 3, expTable[i] is 3^i mod prime: 1, 3, 9, 27, and so on.
        for (int i = 0; i < prime; i++) {

            expTable[i] = x;
            x = (x * generator) % prime;
        }

        logTable = new int[prime];

        // logTable[0] is never written, so zero has no real logarithm; multiply and inverse test
        // for zero before reading it.
        for (int i = 0; i < prime - 1; i++) {

            logTable[expTable[i]] = i;
        }

        zero = new z1_2(this, new int[]{0});
        one = new z1_2(this, new int[]{1});
    }

    public z1_2 monomial(int degree, int coefficient) {

        if (degree < 0) {

            throw new IllegalArgumentException();
        }

        if (coefficient == 0) {

            return zero;
        }

        // Length is degree + 1, with the coefficient at index 0 and zeros after it.
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;

        return new z1_2(this, coefficients);
    }

    public int add(int a, int b) {

        return (a + b) % PRIME;
    }

    public int subtract(int a, int b) {

        // Adding PRIME first keeps the result non-negative for inputs below 929: 5 - 10 gives 924.
        return (a + PRIME - b) % PRIME;
    }

    public int inverse(int a) {

        if (a == 0) {

            throw new ArithmeticException();
        }

        return expTable[PRIME - logTable[a] - 1];
    }

    public int multiply(int a, int b) {

        if (a == 0 || b == 0) {

            return 0;
        }

        // Logarithms add modulo 928: multiply(3, 9) reads logs 1 and 2, then returns expTable[3] =
        // 27.
        return expTable[(logTable[a] + logTable[b]) % (PRIME - 1)];
    }
}
