/*
 * Supplies the direction callback for a binary search over fixed-size trend records. Given the raw
 * bytes of the current record and of its left and right neighbours, it reads the leading
 * big-endian long of each as a timestamp and compares those timestamps with range and
 * thresholdMillis. The returned MatchDirection tells the searcher to step left or right, to accept
 * the current record, or it keeps the initial MatchRight. A record before range.start by no more
 * than thresholdMillis counts as a match. Either neighbour may be null, and each combination of
 * present neighbours has its own branch.
 */
package app.alarm.service;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import app.functions.TernaryFunction;

import kotlin.jvm.internal.Lambda;

import search.MatchDirection;

import time.TimeRange;

/**
 * Decides in which direction the binary search over a trend file continues, based on the
 * timestamps of the current record and its neighbours.
 */
public final class NearestMatchSearch extends Lambda implements TernaryFunction {
    /**
     * The window the search looks for; only its start, end and contains are used here.
     */
    public final TimeRange range;

    /**
     * The largest gap in milliseconds by which a record may precede range.start and still be
     * accepted; loadTrends passes 15 seconds, which the debug text repeats.
     */
    public final long thresholdMillis;

    public final boolean verbose;

    public NearestMatchSearch(TimeRange range, long thresholdMillis, boolean verbose) {
        // Declares an arity of three for the Lambda base, matching the three arguments of invoke.
        super(3);
        this.range = range;
        this.thresholdMillis = thresholdMillis;
        this.verbose = verbose;
    }

    @Override
    public Object invoke(Object leftBytes, Object curBytes, Object rightBytes) {
        // The arguments arrive as Object and must be byte arrays; cur is read without a null
        // check, so it must be present.
        byte[] left = (byte[]) leftBytes;
        byte[] cur = (byte[]) curBytes;
        byte[] right = (byte[]) rightBytes;
        // This is the starting value, and any branch that assigns nothing leaves MatchRight as the
        // result.
        MatchDirection matchDirection = MatchDirection.MatchRight;
        MatchDirection lookRight = MatchDirection.LookRight;
        MatchDirection lookLeft = MatchDirection.LookLeft;
        MatchDirection matchCentral = MatchDirection.MatchCentral;
        String missing = null;
        Long leftTime = left != null ? Long.valueOf(ByteBuffer.wrap(left).getLong()) : null;
        long curTime = ByteBuffer.wrap(cur).getLong();
        Long rightTime = right != null ? Long.valueOf(ByteBuffer.wrap(right).getLong()) : null;
        // Positive when the current record lies before range.start; e.g. start 100000 and cur
        // 90000 give 10000, within a 15000 threshold, while cur 80000 gives 20000 and leads to
        // LookRight.
        long distance = this.range.start - curTime;
        // With no neighbours the decision rests on cur alone, and a record after the range sends
        // the search left.
        if (leftTime == null && rightTime == null) {
            if (this.range.contains(curTime)) {
                matchDirection = matchCentral;
            } else if (this.range.start > curTime) {
                if (distance <= this.thresholdMillis) {
                    if (verbose) {
                        TrendDataStore.LOGGER.debug(new StringBuilder("BSI Search Found nearest match within 15 seconds, ")
                                .append(TimeUnit.MILLISECONDS.toSeconds(distance)).toString());
                    }
                    matchDirection = matchCentral;
                } else {
                    matchDirection = lookRight;
                }
            } else {
                matchDirection = lookLeft;
            }
        } else if (rightTime == null) {
            if ((leftTime != null && this.range.contains(leftTime.longValue())) || !this.range.contains(curTime)) {
                if ((leftTime != null && this.range.contains(leftTime.longValue())) || this.range.start <= curTime) {
                    matchDirection = lookLeft;
                } else if (distance > this.thresholdMillis) {
                    matchDirection = lookRight;
                } else {
                    if (verbose) {
                        TrendDataStore.LOGGER.debug(new StringBuilder("BSI Search Found nearest match within 15 seconds, ")
                                .append(TimeUnit.MILLISECONDS.toSeconds(distance)).toString());
                    }
                    matchDirection = matchCentral;
                }
            } else {
                matchDirection = matchCentral;
            }
        } else if (leftTime == null) {
            if (!this.range.contains(curTime)) {
                if (!this.range.contains(rightTime)) {
                    if (this.range.start < curTime) {
                        matchDirection = lookLeft;
                    } else if (distance > this.thresholdMillis) {
                        matchDirection = lookRight;
                    } else {
                        if (verbose) {
                            TrendDataStore.LOGGER.debug(new StringBuilder("BSI Search Found nearest match within 15 seconds, ")
                                    .append(TimeUnit.MILLISECONDS.toSeconds(distance)).toString());
                        }
                        matchDirection = matchCentral;
                    }
                }
            } else {
                matchDirection = matchCentral;
            }
        } else if (this.range.contains(leftTime) || !this.range.contains(curTime)) {
            if (this.range.contains(leftTime) || this.range.contains(curTime) || !this.range.contains(rightTime)) {
                if (this.range.start < leftTime) {
                    matchDirection = lookLeft;
                } else if (distance > this.thresholdMillis) {
                    matchDirection = lookRight;
                } else {
                    if (verbose) {
                        TrendDataStore.LOGGER.debug(new StringBuilder("BSI Search Found nearest match within 15 seconds, ")
                                .append(TimeUnit.MILLISECONDS.toSeconds(distance)).toString());
                    }
                    matchDirection = matchCentral;
                }
            }
        } else {
            matchDirection = matchCentral;
        }
        // The trace prints the three timestamps, the range and the decision, and a missing
        // neighbour prints as null.
        if (verbose) {
            TrendDataStore.LOGGER.debug(new StringBuilder("BSI Search (")
                    .append(leftTime != null ? com.dalvono.swallow.core.common.util.SwallowTimeUtilsKt.toTimeStringDebug(leftTime.longValue()) : (String) null).append(", ")
                    .append(com.dalvono.swallow.core.common.util.SwallowTimeUtilsKt.toTimeStringDebug(curTime)).append(", ")
                    .append(rightTime != null ? com.dalvono.swallow.core.common.util.SwallowTimeUtilsKt.toTimeStringDebug(rightTime.longValue()) : missing).append(") in ")
                    .append(com.dalvono.swallow.core.common.util.SwallowTimeUtilsKt.toTimeStringDebug(new kotlin.ranges.LongRange(this.range.start, this.range.end))).append(" => ").append(matchDirection.name()).toString());
        }
        return matchDirection;
    }
}
