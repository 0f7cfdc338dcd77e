package galois;

import androidx.compose.ui.platform.z1_2;

/**
 * Arithmetic in GF(size), using exponent and logarithm tables built from a primitive polynomial.
 */
public final class GaloisField {

  public static final GaloisField FIELD_4201_4096 = new GaloisField(0x1069, 4096, 1); // x^12 + x^6 + x^5 + x^3 + 1
  public static final GaloisField FIELD_1033_1024 = new GaloisField(0x409, 1024, 1); // x^10 + x^3 + 1
  public static final GaloisField FIELD_67_64 = new GaloisField(0x43, 64, 1); // x^6 + x + 1
  public static final GaloisField FIELD_19_16 = new GaloisField(0x13, 16, 1); // x^4 + x + 1
  public static final GaloisField FIELD_285_256 = new GaloisField(0x11D, 256, 0); // x^8 + x^4 + x^3 + x^2 + 1
  public static final GaloisField FIELD_301_256 = new GaloisField(0x12D, 256, 1); // x^8 + x^5 + x^3 + x^2 + 1
  public static final GaloisField AZTEC_FIELD = FIELD_67_64;
  public static final GaloisField DEFAULT_FIELD = FIELD_301_256;

  public final int[] expTable;
  public final int[] logTable;
  public final z1_2 zero;
  public final z1_2 one;

  public final int primitive;
  public final int size;
  public final int generatorBase;

  // Create a representation of GF(size) using the given primitive polynomial.
  //
  public GaloisField(int primitive, int size, int b) {

    this.primitive = primitive;
    this.size = size;
    this.generatorBase = b;

    this.expTable = new int[size];
    this.logTable = new int[size];
    // Builds successive powers of the generator 2, reducing by the primitive polynomial on
    // overflow. In GF(16) with 0x13: 8 doubles to 16, and 16 ^ 0x13 = 3.
    int x = 1;
    for (int i = 0; i < size; i++) {
      expTable[i] = x;
      x = x << 1; // x = x * 2; we're assuming the generator alpha is 2
      if (x >= size) {
        x = (x ^ primitive) & (size - 1);
      }
    }
    // The last entry, size - 1, is skipped because a primitive polynomial makes that power wrap
    // back to 1. Including it would overwrite logTable[1] = 0.
    for (int i = 0; i < size - 1; i++) {
      logTable[expTable[i]] = i;
    }
    // logTable[0] == 0 but this should never be used
    zero = new z1_2(this, new int[] {0});
    one = new z1_2(this, new int[] {1});
  }

  // Returns the monomial representing coefficient * x^degree
  //
  public z1_2 buildMonomial(int degree, int coefficient) {

    if (degree < 0) {
      throw new IllegalArgumentException();
    }

    if (coefficient == 0) {
      return zero;
    }

    // The highest-degree coefficient goes first, so an array of length degree + 1 with only index
    // 0 set is coefficient * x^degree.
    int[] coefficients = new int[degree + 1];
    coefficients[0] = coefficient;
    return new z1_2(this, coefficients);
  }

  public int inverse(int a) {

    if (a == 0) {
      throw new ArithmeticException();
    }

    // The inverse of alpha^k is alpha^(size - 1 - k). In GF(16), a = 2 has log 1, so its inverse
    // is expTable[14].
    return expTable[size - logTable[a] - 1];
  }

  public int multiply(int a, int b) {

    if ((a == 0) || (b == 0)) {
      return 0;
    }

    // Exponents wrap modulo size - 1, the order of the multiplicative group. Zero is handled first
    // because it has no logarithm.
    return expTable[(logTable[a] + logTable[b]) % (size - 1)];
  }

  @Override
  public String toString() {
    return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
  }

}
