package search;

import app.functions.TernaryFunction;
import app.log.TaggedLogger;
import app.share.ShareUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;

/**
 * Search over a file of fixed-size records sorted by time (the trend files of TrendDataStore):
 * finds the first record of a time range. Written from its caller, TrendDataStore.loadTrends: each
 * probe starts at the index that anchorCalculator interpolates from the records at both ends
 * (app.alarm.service.AnchorIndexCalculator; the middle when it gives none or both ends hold one time), and matcher
 * (app.alarm.service.NearestMatchSearch) tells from the probe and its neighbours where the match
 * is. Records read are kept in cache by index.
 */
public final class IndexSearcher {
    public static final TaggedLogger LOGGER = ShareUtils.createLogger("IndexSearcher");

    private IndexSearcher() {
    }

    /**
     * Returns the index of the matching record between low and high (inclusive), or -1 when there
     * is none.
     */
    public static long searchForPartialMatch(FileChannel channel, int recordSize, long low, long high,
                                             Map<Long, byte[]> cache, boolean verbose,
                                             TernaryFunction anchorCalculator, TernaryFunction matcher) throws IOException {
        long last = high;
        while (low <= high) {
            long lowTime = ByteBuffer.wrap(read(channel, recordSize, low, cache)).getLong();
            long highTime = ByteBuffer.wrap(read(channel, recordSize, high, cache)).getLong();
            // The anchor divides by the time between the end records: none when they hold one time
            Object anchor = lowTime != highTime ? anchorCalculator.invoke(low, high, cache) : null;
            long mid = anchor instanceof Long ? (Long) anchor : (low + high) / 2;
            mid = Math.max(low, Math.min(high, mid));
            byte[] left = mid > 0 ? read(channel, recordSize, mid - 1, cache) : null;
            byte[] cur = read(channel, recordSize, mid, cache);
            byte[] right = mid < last ? read(channel, recordSize, mid + 1, cache) : null;
            MatchDirection direction = (MatchDirection) matcher.invoke(left, cur, right);
            if (verbose) {
                LOGGER.debug("BSI probe " + mid + " in " + low + " - " + high + " => " + direction);
            }
            switch (direction) {
                case MatchCentral:
                    return mid;
                case MatchRight:
                    return mid + 1;
                case LookLeft:
                    high = mid - 1;
                    break;
                default:
                    low = mid + 1;
                    break;
            }
        }
        return -1L;
    }

    private static byte[] read(FileChannel channel, int recordSize, long index, Map<Long, byte[]> cache) throws IOException {
        byte[] bytes = cache.get(index);
        if (bytes == null) {
            ByteBuffer buffer = ByteBuffer.allocate(recordSize);
            channel.read(buffer, index * recordSize);
            bytes = buffer.array();
            cache.put(index, bytes);
        }
        return bytes;
    }
}
