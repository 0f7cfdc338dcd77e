/*
 * Report kinds, each with an integer code. The codes run from 0 to 7 in declaration order, equal
 * to each constant's ordinal.
 */
package app.model.card;

public enum ReportType {

    SUMMARY(0),
    FULL(1),
    FULL_HRR(2),

    // Offline report types
    OFFLINE_INCOMPLETE(3),
    OFFLINE_CLIPPED_INCOMPLETE(4),
    OFFLINE_MISSED(5),
    OFFLINE_CLIPPED_FULL(6),
    OFFLINE_FULL(7);

    public final int code;

    ReportType(int code) {
        this.code = code;
    }

}
