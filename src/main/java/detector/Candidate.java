/*
 * Holds one matched pattern candidate: its index, its run-length counts, and two points at its
 * start and end on the scanned row. Equality and hashing use only the index, so candidates with
 * the same index count as duplicates in sets and maps regardless of their points.
 */
package detector;

import com.google.zxing.ResultPoint;

public final class Candidate {
  public final int index;
  public final int[] counts;
  public final ResultPoint[] points;

  public Candidate(int index, int[] counts, int start, int end, int rowNumber) {
    this.index = index;
    // Stored by reference, so later changes to the caller's array are visible here.
    this.counts = counts;
    float y = rowNumber;
    this.points = new ResultPoint[]{new ResultPoint(start, y), new ResultPoint(end, y)};
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Candidate)) {
      return false;
    }
    Candidate other = (Candidate) o;
    return this.index == other.index;
  }

  @Override
  public int hashCode() {
    return index;
  }
}
