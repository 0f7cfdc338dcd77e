/*
 * Provides static helpers and scratch arrays for one-dimensional pattern readers built on ZXing's
 * OneDReader. Two helpers adjust run counts by changing the entry with the lowest or the highest
 * score. One helper checks the proportions of four summed widths, and another returns the first
 * pattern that matches a set of counts.
 */
package detector;

import com.google.zxing.oned.OneDReader;

import com.google.zxing.NotFoundException;

public abstract class PatternScanner extends OneDReader {
    /**
     * Fixed-size scratch buffers; leftSums and rightSums each hold half of rowCounts, which is 4
     * entries.
     */
    public final int[] pairSums = new int[4];
    public final int[] rowCounts = new int[8];
    public final float[] minScores = new float[4];
    public final float[] maxScores = new float[4];
    public final int[] leftSums = new int[rowCounts.length / 2];
    public final int[] rightSums = new int[rowCounts.length / 2];

    public static void decrementMinError(final int[] counts, final float[] scores) {
        // Scans only counts.length entries, so scores must be at least that long. On a tie the
        // first index is kept; incrementMaxError works the same way.
        int idx = 0;
        float minScore = scores[0];
        for (int i = 1; i < counts.length; ++i) {
            float score = scores[i];
            if (score < minScore) {
                minScore = score;
                idx = i;
            }
        }
        --counts[idx];
    }

    public static void incrementMaxError(final int[] counts, final float[] scores) {
        int idx = 0;
        float maxScore = scores[0];
        for (int i = 1; i < counts.length; ++i) {
            float score = scores[i];
            if (score > maxScore) {
                maxScore = score;
                idx = i;
            }
        }
        ++counts[idx];
    }

    public static boolean isValidRatio(final int[] pairSums) {
        // The first two sums must make up a share of the total within the inclusive bounds below.
        // For example, sums 10, 10, 2, 2 give 20/24 ≈ 0.833, which is inside; the largest sum, 10,
        // is less than 10 × the smallest, 20, so the result is true. A total of zero gives NaN,
        // and the result is false.
        float ratio = ((float)(pairSums[0] + pairSums[1])) /
                ((float)(pairSums[0] + pairSums[1] + pairSums[2] + pairSums[3]));
        if (ratio >= 0.7916667f && ratio <= 0.89285713f) {
            int minCount = Integer.MAX_VALUE;
            int maxCount = Integer.MIN_VALUE;
            for (int currentCount : pairSums) {
                if (currentCount > maxCount) {
                    maxCount = currentCount;
                }
                if (currentCount >= minCount) continue;
                minCount = currentCount;
            }
            return maxCount < 10 * minCount;
        }
        return false;
    }

    public static int findMatchingPattern(int[] counts, int[][] patterns) throws NotFoundException {
        for (int i = 0; i < patterns.length; ++i) {
            // Patterns are tried in order with 0.45 as the per-element variance cap. The first one
            // with an overall variance under 0.2 is returned; if none matches, NotFoundException
            // is thrown.
            float variance = OneDReader.patternMatchVariance(counts, patterns[i], 0.45f);
            if (variance < 0.2f) {
                return i;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }
}
