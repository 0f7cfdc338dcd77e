package data;

import entries.DataEntry;

import java.util.List;

public final class DataList {

    /**
     * Holds the passed list itself, not a copy.
     */
    public final List<DataEntry> items;

    public DataList(long timestampMSUTC, int offset, int totalCount, int chunks, List<DataEntry> list) {
        items = list;
    }
}
