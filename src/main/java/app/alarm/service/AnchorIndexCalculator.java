/*
 * Estimates which sample index matches the start of trendRange by linear interpolation between two
 * indexed timestamps. invoke takes a first index, a last index and a map from index to byte
 * arrays. It reads a big-endian long timestamp from the start of each entry and scales the
 * anchor's time offset into the index span. It returns null when either index has no entry.
 */
package app.alarm.service;

import app.functions.TernaryFunction;

import kotlin.jvm.internal.Lambda;

import time.TimeRange;

import java.nio.ByteBuffer;
import java.util.Map;

public final class AnchorIndexCalculator extends Lambda implements TernaryFunction {
	public final TimeRange trendRange;
	public final boolean verbose;

	@Override
	public Object invoke(Object o, Object o1, Object o2) {
		long first = ((Number) o).longValue();
		long last = ((Number) o1).longValue();
		Map indexTrends = (Map) o2;
		// The map's keys must be Long, because the boxed first is used for the lookup; an array
		// shorter than eight bytes throws BufferUnderflowException.
		byte[] bytesForStartTime = (byte[]) indexTrends.get(first);
		ByteBuffer buffer;
		Long indexStartTime = null;
		if (bytesForStartTime != null && (buffer = ByteBuffer.wrap(bytesForStartTime)) != null) {
			indexStartTime = buffer.getLong();
		}

		Long indexEndTime = null;
		byte[] bytesForEndTime = (byte[]) indexTrends.get(last);
		if (bytesForEndTime != null && (buffer = ByteBuffer.wrap(bytesForEndTime)) != null) {
			indexEndTime = buffer.getLong();
		}

		if (indexStartTime != null && indexEndTime != null) {
			long totalTimeRange = indexEndTime - indexStartTime;
			long indexRange = last - first;
			long anchorTimeFromStartTime = trendRange.start - indexStartTime;
			// Example: indices 100 to 200 spanning times 1000 to 3000, with a start of 2000, give
			// 1000 * 100 / 2000 = 50, so the anchor is 150. Integer division truncates, equal
			// timestamps cause a division by zero, and a start before indexStartTime gives an
			// index below first.
			long anchorIndexDelta = anchorTimeFromStartTime * indexRange / totalTimeRange;
			Long anchorIndex = anchorIndexDelta + first;
			if (verbose) {
				TrendDataStore.LOGGER.debug("BSI Calculated anchor Index " + anchorIndexDelta + " for index range " + first + " - " + ( last) + ", time range " + com.dalvono.swallow.core.common.util.SwallowTimeUtilsKt.toTimeStringDebug(indexStartTime) + " - " + com.dalvono.swallow.core.common.util.SwallowTimeUtilsKt.toTimeStringDebug(indexEndTime));
			}

			return anchorIndex;
		} else {
			return null;
		}
	}

	public AnchorIndexCalculator(TimeRange  trendRange, boolean verbose) {
		super(3);
		this.trendRange = trendRange;
		this.verbose = verbose;
	}
}
