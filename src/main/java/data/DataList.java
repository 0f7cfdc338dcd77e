/*
 * Keeps only the list of parameter entries; the timestamp, offset, count and chunk arguments are
 * discarded.
 */
package data;

import app.trend.ParameterEntry;

import java.util.List;

public final class DataList {

    public final List<ParameterEntry> items;

    public DataList(long timestampMSUTC, int offset, int totalCount, int chunks, List<ParameterEntry> list) {
        items = list;
    }
}
