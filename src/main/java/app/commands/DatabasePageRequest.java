/*
 * Immutable request for one database page, sent as REQUEST_DATABASE_PAGE_BY_ORDINAL, carrying a
 * page number, a start time, an end time and a count.
 */
package app.commands;

import requests.AckRequestType;
import request.Request;

public class DatabasePageRequest extends Request {
    public final int pageNumber;
    public final long startTime;
    public final long endTime;
    public final int count;

    public DatabasePageRequest(int pageNumber, long startTime, long endTime, int count) {
        super(AckRequestType.REQUEST_DATABASE_PAGE_BY_ORDINAL);
        this.pageNumber = pageNumber;
        this.startTime = startTime;
        this.endTime = endTime;
        this.count = count;
    }
}
