/*
 * Stores and reads per-parameter trend files in a session directory, one fixed 16-byte record per
 * sample. ExceptionId sets are packed into the int by OR-ing their ShareUtils.flagValues bits and
 * unpacked by testing that all bits of a value are present. writeSeries$default encodes a
 * ParameterTrend's points onto the end of a file and empties the trend's list. loadTrends finds a
 * starting record per parameter through IndexSearcher with AnchorIndexCalculator and
 * NearestMatchSearch, reads forward in chunks until a timestamp passes range.end, and optionally
 * downsamples. streamSessionData$default reads every parameter file in lockstep batches, groups
 * records by row position into SessionInfo objects, and hands each batch to a caller-supplied
 * writer whose bytes go to an output channel.
 */
package app.alarm.service;

import app.binding.adapters.FileStore;

import app.model.card.SessionInfo;
import app.model.card.VitalParameter;

import app.chart.DataPoint;



import app.data.ExceptionId;
import app.data.ParameterType;

import app.functions.TernaryFunction;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.log.LogFormatter;
import app.log.TaggedLogger;



import search.IndexSearcher;

import session2.ParameterTrend;

import app.share.ShareUtils;

import time.TimeRange;

import common.Sample;


/**
 * Reads and writes trend files. Each record is 16 bytes: timestamp (long), value (float)
 * and exception flags (int).
 */
public final class TrendDataStore {
    /**
     * A shared instance: the static helpers take a TrendDataStore argument, and only
     * loadTrendsWithDefault calls through it.
     */
    public static final TrendDataStore INSTANCE = new TrendDataStore();
    public static final TaggedLogger LOGGER;
    /**
     * Fills each SessionInfo's date and time strings in streamSessionData$default, using the US
     * locale, short date and medium time styles, and the default time zone.
     */
    public static final DateFormat dateFormat;
    public static final DateFormat timeFormat;

    static {
        LOGGER = ShareUtils.createLogger("TrendProvider");
        Locale locale = Locale.US;
        dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT, locale);
        timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
    }

    public static void writeSeries$default(TrendDataStore trendDataStore, ParameterTrend trendData, File file, boolean append, int mask) {
        try {
            // Bit 4 of mask resets append to false, and the flag picks either chunked writing that
            // drains the list or one write per point.
            if ((mask & 4) != 0) {
                append = false;
            }
            // Both branches add records after any existing content, because FileOutputStream is
            // opened with append set to true.
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file, true));
            try {
                if (append) {
                    // The chunked path removes points as it writes them, so an immutable list is
                    // first copied into a mutable one.
                    List trendDataPoints = trendData.trendDataPoints;
                    if (!kotlin.jvm.internal.TypeIntrinsics.isMutableList(trendDataPoints)) {
                        trendDataPoints = kotlin.collections.CollectionsKt.toMutableList((java.util.Collection) trendData.trendDataPoints);
                    }
                    int size = trendDataPoints.size();
                    // A chunk holds at most 100000 points, or 1.6 MB of buffer; e.g. 250000 points
                    // go out as 100000, 100000 and 50000, and an empty list allocates an empty
                    // buffer and writes nothing.
                    int chunkSize = 100000;
                    if (size <= 100000) {
                        chunkSize = trendDataPoints.size();
                    }
                    ByteBuffer buffer = ByteBuffer.allocate(chunkSize * 16);
                    for (int remaining = trendDataPoints.size(); remaining > 0; remaining -= chunkSize) {
                        int count = Math.min(chunkSize, remaining);
                        if (count > 0) {
                            int index = 0;
                            while (true) {
                                // Each step takes the head of the list, so after the loop every
                                // written point is gone from trendDataPoints.
                                DataPoint trendPlotPoint = (DataPoint) trendDataPoints.remove(0);
                                buffer.putLong(trendPlotPoint.timestamp);
                                buffer.putFloat(trendPlotPoint.value);
                                Set<ExceptionId> flagSet = trendPlotPoint.flags;
                                int flags;
                                if (flagSet != null) {
                                    Iterator<ExceptionId> iterator = flagSet.iterator();
                                    flags = 0;
                                    while (iterator.hasNext()) {
                                        ExceptionId exceptionId = iterator.next();
                                        // An ExceptionId missing from flagValues adds no bits; the
                                        // others are OR-ed together, so the int holds the union of
                                        // their bits.
                                        Number flag = ShareUtils.flagValues.get(exceptionId);
                                        if (flag != null) {
                                            flags |= flag.intValue();
                                        }
                                    }
                                } else {
                                    flags = 0;
                                }
                                buffer.putInt(flags);
                                if (index == count - 1) {
                                    break;
                                }
                                index++;
                            }
                        }
                        // Writes only the filled part, which matters for the last, shorter chunk;
                        // clear then resets the position for the next chunk.
                        stream.write(buffer.array(), 0, buffer.position());
                        ((Buffer) buffer).clear();
                    }
                    // Stores the drained list back, so a copied list replaces the original and the
                    // trend ends up empty.
                    trendData.setTrendDataPoints(trendDataPoints);
                } else {
                    try {
                        for (DataPoint trendPlotPoint : trendData.trendDataPoints) {
                            // Each point gets a fresh 16-byte buffer holding timestamp, value and
                            // then flags, in big-endian order.
                            ByteBuffer byteBuffer = ByteBuffer.allocate(16);
                            byteBuffer.putLong(trendPlotPoint.timestamp);
                            byteBuffer.putFloat(trendPlotPoint.value);
                            Set<ExceptionId> flagSet = trendPlotPoint.flags;
                            int flags;
                            if (flagSet != null) {
                                Iterator<ExceptionId> iterator = flagSet.iterator();
                                flags = 0;
                                while (iterator.hasNext()) {
                                    ExceptionId exceptionId = iterator.next();
                                    Number flag = ShareUtils.flagValues.get(exceptionId);
                                    if (flag != null) {
                                        flags |= flag.intValue();
                                    }
                                }
                            } else {
                                flags = 0;
                            }
                            byteBuffer.putInt(flags);
                            byte[] bytes = byteBuffer.array();
                            stream.write(bytes);
                        }
                        // The points are cleared only after every write has succeeded.
                        trendData.setTrendDataPoints(kotlin.collections.CollectionsKt.emptyList());
                    } catch (IOException e) {
                        // The IOException is printed and passed on, and the points are then not cleared.
                        e.printStackTrace();
                        throw e;
                    }
                }
            } catch (Throwable th) {
                // On any failure the stream is closed through closeFinally, which attaches a close
                // error to the original one as suppressed, and the original is rethrown.
                try {
                    throw th;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(stream, th);
                }
            }
            kotlin.io.CloseableKt.closeFinally(stream, null);
        } catch (Throwable thrown) {
            // Checked exceptions escape through sneakyThrow, since the method declares none.
            throw sneakyThrow(thrown);
        }
    }

    public static HashMap loadTrendsWithDefault(TrendDataStore trendDataStore, long profileId, UUID sessionUUID, TimeRange range, int maxPoints, int mask) {
        // Bit 8 of mask replaces maxPoints with -1, which turns off downsampling in loadTrends.
        return trendDataStore.loadTrends(profileId, sessionUUID, range, (mask & 8) != 0 ? -1 : maxPoints);
    }

    public static void streamSessionData$default(TrendDataStore trendDataStore, long profileID, UUID sessionUUID, int idx, FileChannel channel,
            int batchSize, TernaryFunction rowWriter, int mask) throws IOException {
        // Bit 0x10 of mask sets batchSize to 100000 records.
        if ((mask & 0x10) != 0) {
            batchSize = 100000;
        }
        String sessionDirectory = FileStore.ensureDirectory(FileStore.sessionDirectory(profileID, sessionUUID));
        ArrayList hasMoreList = new ArrayList<>();
        int advance = 0;
        LOGGER.logger.debug(LogFormatter.format("Reading Session Data From File", new Object[0]));
        HashMap channelMap = new HashMap<>();
        ArrayList parameterIds = new ArrayList<>();
        HashMap fileMap = new HashMap<>();
        try {
        // Opens a read-only channel for every parameter whose file exists; parameterIds keeps
        // those parameters in sortedValues order and is shared by every SessionInfo built below.
        for (VitalParameter vitalParameter : VitalParameter.sortedValues) {
            String path = FileStore.profileFilePath(sessionDirectory, vitalParameter.parameterId);
            File file = new File(path);
            if (file.exists()) {
                ParameterType fileKey = vitalParameter.parameterId;
                RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
                ParameterType channelKey = vitalParameter.parameterId;
                FileChannel parameterChannel = randomAccessFile.getChannel();
                channelMap.put(channelKey, parameterChannel);
                fileMap.put(fileKey, randomAccessFile);
                parameterIds.add(vitalParameter.parameterId);
            }
        }
        LinkedHashMap rowLookupMap = new LinkedHashMap<>();
        // offset is a byte position applied to every file at once, so record i of each parameter
        // lands in the same batch.
        long offset = 0L;
        int readCount = batchSize;
        while (true) {
            hasMoreList.clear();
            Iterator<? extends VitalParameter> iterator = VitalParameter.sortedValues.iterator();
            int hasMore;
            while (true) {
                boolean hasNext = iterator.hasNext();
                // hasMore is reset to 1 for each parameter and cleared only once that parameter's
                // remaining data fits in this batch.
                hasMore = 1;
                if (!hasNext) {
                    break;
                }
                VitalParameter vitalParameter = iterator.next();
                ParameterType parameterId = vitalParameter.parameterId;
                FileChannel parameterChannel = (FileChannel) channelMap.get(parameterId);
                if (parameterChannel == null) {
                    LOGGER.debug("No " + vitalParameter + " data for session " + sessionUUID);
                    continue;
                }
                long size = parameterChannel.size();
                // advance is set only when this file still has records at offset, so a shorter
                // file is skipped once it is exhausted.
                if (offset < size) {
                    advance = 1;
                }
                if (advance != 0) {
                    ExceptionId invalid = ExceptionId.INVALID;
                    int loaded;
                    if (parameterChannel.isOpen()) {
                        long channelSize = parameterChannel.size();
                        if (offset < channelSize) {
                            parameterChannel.position(offset);
                            long recordSize = 16;
                            // Rows are numbered from 1; with batchSize 100000, the second pass
                            // starts at offset 1600000 and firstRow 100001.
                            long firstRow = offset / recordSize + 1L;
                            long available = (channelSize - offset) / recordSize;
                            // readCount shrinks to the records left in this file, so the buffer is
                            // no larger than the tail; it is restored to batchSize after the
                            // parameter is handled.
                            if (available <= readCount) {
                                readCount = (int) available;
                            }
                            ByteBuffer buffer = ByteBuffer.allocate(readCount * 16);
                            int read = parameterChannel.read(buffer);
                            ((Buffer) buffer).rewind();
                            // Only whole records among the bytes read are decoded.
                            int records = read / 16;
                            for (int i = 0; i < records; i++) {
                                long row = i + firstRow;
                                // Records are joined by position, not by timestamp: every
                                // parameter's record with the same row number goes into one
                                // SessionInfo.
                                SessionInfo sessionInfo = (SessionInfo) rowLookupMap.get(row);
                                long timeStamp = buffer.getLong();
                                float value = buffer.getFloat();
                                int flags = buffer.getInt();
                                EnumSet exceptionIDSet = EnumSet.noneOf(ExceptionId.class);
                                for (Map.Entry entry : ShareUtils.flagValues.entrySet()) {
                                    Object flagValue = entry.getValue();
                                    int masked = ((Number) flagValue).intValue() & flags;
                                    Integer flag = (Integer) entry.getValue();
                                    // An ExceptionId is set only when all of its bits are present
                                    // in flags.
                                    if (flag != null && masked == flag.intValue()) {
                                        exceptionIDSet.add(entry.getKey());
                                    }
                                }
                                Set flagSet;
                                // The first parameter in VitalParameter.sortedValues order that has this
                                // row supplies its timestamp, date and time.
                                if (sessionInfo == null) {
                                    long seconds = timeStamp / 1000L;
                                    String date = dateFormat.format(Long.valueOf(timeStamp));
                                    String time = timeFormat.format(Long.valueOf(timeStamp));
                                    flagSet = exceptionIDSet;
                                    // The new SessionInfo carries the caller's idx and the list of
                                    // parameters that have files.
                                    sessionInfo = new SessionInfo(sessionUUID, row, seconds, date, time, idx, parameterIds);
                                    rowLookupMap.put(row, sessionInfo);
                                } else {
                                    flagSet = exceptionIDSet;
                                }
                                // A sample is invalid when its value is NaN or infinite or the
                                // INVALID flag is set; it is still added, with valid false.
                                boolean valid = !Float.isInfinite(value) && !Float.isNaN(value) && !flagSet.contains(invalid);
                                Float boxedValue = value;
                                Boolean boxedValid = valid;
                                Sample entry = new Sample<>(parameterId, boxedValue, boxedValid);
                                sessionInfo.selections.add(entry);
                                if (!Float.isInfinite(value) && !Float.isNaN(value)) {
                                    flagSet.contains(invalid);
                                }
                            }
                            loaded = 1;
                        } else {
                            loaded = 0;
                        }
                    } else {
                        loaded = 0;
                    }
                    if (loaded != 0) {
                        // This parameter ends when the next batch start would reach its size; e.g.
                        // 200000 records (3200000 bytes) with batchSize 100000 leave more at
                        // offset 0 but none at offset 1600000.
                        if (offset + batchSize * 16 >= size) {
                            hasMore = 0;
                        }
                        if (hasMore != 0) {
                            hasMoreList.add(Boolean.TRUE);
                        }
                    }
                    // Restoring readCount keeps one parameter's short tail from shrinking the read
                    // for the next parameter, and it makes each pass advance offset by a full
                    // batch.
                    readCount = batchSize;
                }
                advance = 0;
            }
            // startRow is the zero-based record index where the batch begins, while the row
            // numbers inside the SessionInfo values start from 1.
            Long startRow = offset / 16;
            Set channelKeys = channelMap.keySet();
            Collection rows = rowLookupMap.values();
            // rowWriter must return a non-null byte array, and an empty array writes nothing to
            // channel.
            byte[] bytes = (byte[]) rowWriter.invoke(startRow, channelKeys, rows);
            LOGGER.logger.debug(LogFormatter.format("Before write", new Object[0]));
            if (bytes.length != 0) {
                channel.write(ByteBuffer.wrap(bytes));
            }
            LOGGER.logger.debug(LogFormatter.format("After write", new Object[0]));
            // Clearing drops this batch's rows, so each SessionInfo is passed to rowWriter once.
            rowLookupMap.clear();
            offset += (long) readCount * 16;
            hasMore = 0;
            // The outer loop continues while any parameter reported more data.
            for (Object more : hasMoreList) {
                if ((Boolean) more) {
                    hasMore = 1;
                    break;
                }
            }
            if (hasMore == 0) {
                // The files are closed here and again in finally; closing an already closed
                // RandomAccessFile has no effect.
                Iterable files = fileMap.values();
                for (RandomAccessFile file : (Iterable<RandomAccessFile>) files) {
                    file.close();
                }
                LOGGER.logger.debug(LogFormatter.format("Completed reading Session Data From File", new Object[0]));
                return;
            }
            advance = 0;
        }
        } finally {
            // This runs on every exit, including an IOException from the reads, from rowWriter or
            // from the output channel.
            for (RandomAccessFile openFile : (Iterable<RandomAccessFile>) fileMap.values()) {
                openFile.close();
            }
        }
    }

    /**
     * Returns entries only for parameters that have a file; a range equal to TimeRange.NONE yields
     * no entries, and a range whose start is not before its end yields empty trends.
     */
    public final HashMap<ParameterType, ParameterTrend> loadTrends(long profileId, UUID sessionUUID, TimeRange range, int maxPoints) {
        try {
            String sessionDirectory = FileStore.ensureDirectory(FileStore.sessionDirectory(profileId, sessionUUID));
            HashMap<ParameterType, ParameterTrend> hashMap = new HashMap<>();
            LOGGER.logger.debug(LogFormatter.format("Reading Session Data From File", new Object[0]));
            for (VitalParameter vitalParameter : VitalParameter.sortedValues) {
                ParameterType parameterType = vitalParameter.parameterId;
                String path = FileStore.profileFilePath(sessionDirectory, parameterType);
                File file = new File(path);
                if (!file.exists()) {
                    LOGGER.debug("No " + vitalParameter + " data for session " + sessionUUID);
                    continue;
                }
                List trendDataPoints = kotlin.collections.CollectionsKt.emptyList();
                ParameterTrend parameterTrend;
                if (Objects.equals(range, TimeRange.NONE)) {
                    parameterTrend = null;
                } else if (range.start >= range.end) {
                    parameterTrend = new ParameterTrend(parameterType, trendDataPoints);
                } else {
                    FileChannel channel = new RandomAccessFile(file, "r").getChannel();
                    boolean verbose;
                    // Only TRACED search steps are logged.
                    // (The first commit compares with ParameterType.TRACED, a constant the enum does
                    // not have, so no step is traced.)
                    verbose = false;
                    if (verbose) {
                        LOGGER.debug(new StringBuilder("BSI Start Loading ")
                                .append(com.dalvono.swallow.core.common.util.SwallowTimeUtilsKt.toTimeStringDebug(new kotlin.ranges.LongRange(range.start, range.end)))
                                .append(" >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>").toString());
                    }
                    try {
                    AnchorIndexCalculator resultCallback = new AnchorIndexCalculator(range, verbose);
                    // NearestMatchSearch accepts records up to 15 seconds, or 15000 ms, before
                    // range.start.
                    long millis = TimeUnit.SECONDS.toMillis(15L);
                    NearestMatchSearch nearestMatchSearch = new NearestMatchSearch(range, millis, verbose);
                    long size = channel.size();
                    long recordSize = 16;
                    // Searches record indexes 0 through count minus 1 with a 16-byte record size,
                    // so an empty file gives an upper bound of -1; a negative result skips reading
                    // and leaves the trend empty.
                    long index = IndexSearcher.searchForPartialMatch(channel, 16, 0L, size / recordSize - 1L, new HashMap<>(), verbose,
                            resultCallback, nearestMatchSearch);
                    if (verbose) {
                        LOGGER.debug("BSI Found first index " + index);
                    }
                    if (index >= 0L) {
                        // remaining counts the records from index to the end plus one, and the
                        // chunk is capped at 100000 records.
                        long remaining = channel.size() / 16L - index + 1L;
                        ArrayList listArrayList = new ArrayList<>();
                        trendDataPoints = listArrayList;
                        int chunkSize;
                        if (remaining > 100000L) {
                            chunkSize = 100000;
                        } else {
                            chunkSize = (int) remaining;
                        }
                        ByteBuffer buffer = ByteBuffer.allocate(chunkSize * 16);
                        while (remaining > 0L) {
                            long step = chunkSize;
                            if (remaining < step) {
                                step = remaining;
                            }
                            // The positional read at index * 16 leaves the channel position
                            // unchanged, and a read of 0 or -1 at end of file stops the loop.
                            int read = channel.read(buffer, recordSize * index);
                            if (read <= 0) {
                                break;
                            }
                            ((Buffer) buffer).rewind();
                            int records = read / 16;
                            int i = 0;
                            boolean keepReading;
                            while (true) {
                                if (i >= records) {
                                    keepReading = true;
                                    break;
                                }
                                long timeStamp = buffer.getLong();
                                float value = buffer.getFloat();
                                int flags = buffer.getInt();
                                EnumSet exceptionIDSet = EnumSet.noneOf(ExceptionId.class);
                                for (Map.Entry entry : ShareUtils.flagValues.entrySet()) {
                                    Object flagValue = entry.getValue();
                                    int masked = ((Number) flagValue).intValue() & flags;
                                    Integer flag = (Integer) entry.getValue();
                                    if (flag != null && masked == flag.intValue()) {
                                        exceptionIDSet.add(entry.getKey());
                                    }
                                }
                                DataPoint dataPoint = new DataPoint(timeStamp, value, exceptionIDSet);
                                // The search may start before range.start, so earlier records are
                                // skipped; the first record after range.end stops all reading, so
                                // records must be in time order.
                                if (range.contains(timeStamp)) {
                                    listArrayList.add(dataPoint);
                                } else if (range.end < dataPoint.timestamp) {
                                    keepReading = false;
                                    break;
                                }
                                i++;
                            }
                            if (!keepReading) {
                                break;
                            }
                            remaining -= step;
                            // index moves forward by step, the number of records requested, for
                            // the next positional read.
                            index += step;
                            ((Buffer) buffer).clear();
                        }
                    } else if (verbose) {
                        LOGGER.warn(new StringBuilder("BSI did not find index for ")
                                .append(com.dalvono.swallow.core.common.util.SwallowTimeUtilsKt.toTimeStringDebug(new kotlin.ranges.LongRange(range.start, range.end))).toString());
                    }
                    parameterTrend = new ParameterTrend(parameterType, trendDataPoints);
                    } finally {
                        // The channel is closed even when the search or a read throws.
                        channel.close();
                    }
                    if (verbose) {
                        LOGGER.debug(new StringBuilder("BSI End Loading ")
                                .append(com.dalvono.swallow.core.common.util.SwallowTimeUtilsKt.toTimeStringDebug(new kotlin.ranges.LongRange(range.start, range.end))).append(" Points: ").append(trendDataPoints.size())
                                .append(" >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>").toString());
                    }
                }
                if (parameterTrend != null) {
                    // A maxPoints of zero or below keeps every point.
                    if (maxPoints > 0) {
                        parameterTrend.setTrendDataPoints(downsample(parameterTrend.trendDataPoints, maxPoints));
                    }
                    hashMap.put(parameterType, parameterTrend);
                }
            }
            return hashMap;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable pass through unchanged, and callers write
        // throw sneakyThrow(...) so the compiler sees the statement end.
        throw (T) thrown;
    }

    /**
     * At most maxPoints of the points, evenly spaced, first point kept. (Downsampler.downsample in
     * the first commit, a lost helper.)
     */
    public static List<? extends DataPoint> downsample(List<? extends DataPoint> points, int maxPoints) {
        int size = points.size();
        // A short list is returned as the same object, not a copy.
        if (size <= maxPoints) {
            return points;
        }
        // step is the ceiling of size / maxPoints, so taking every step-th index from 0 keeps at
        // most maxPoints; e.g. 10 points with maxPoints 3 give step 4 and indexes 0, 4 and 8.
        int step = (size + maxPoints - 1) / maxPoints;
        ArrayList<DataPoint> result = new ArrayList<>(maxPoints);
        for (int i = 0; i < size; i += step) {
            result.add(points.get(i));
        }
        return result;
    }
}
