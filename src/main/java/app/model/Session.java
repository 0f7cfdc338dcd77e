/*
 * Record of one session: its UUID, owning profile id, report type, interval, start and stop times
 * and size in bytes, with value equality over all seven fields.
 */
package app.model;

import app.model.card.ReportType;

import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public final class Session {

    public UUID sessionUUID;

    public long profileId;

    public ReportType sessionType;

    /**
     * Plain int; Integer.hashCode returns it unchanged as its hash.
     */
    public int interval;

    public long startTime;

    public long stopTime;

    /**
     * Long byte count, hashed by folding its two 32-bit halves like the times.
     */
    public long sizeBytes;

    public Session(
            UUID sessionUUID,
            long profileId,
            ReportType sessionType,
            int interval,
            long startTime,
            long stopTime,
            long sizeBytes
    ) {
        this.sessionUUID = sessionUUID;
        this.profileId = profileId;
        this.sessionType = sessionType;
        this.interval = interval;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.sizeBytes = sizeBytes;
    }

    /**
     * The UUID is compared null-safely and sessionType by reference; the numeric fields compare
     * with ==.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Session)) {
            return false;
        }
        Session other = (Session) o;
        if (!Intrinsics.areEqual(sessionUUID, other.sessionUUID)) {
            return false;
        }
        if (profileId != other.profileId) {
            return false;
        }
        if (sessionType != other.sessionType) {
            return false;
        }
        if (interval != other.interval) {
            return false;
        }
        if (startTime != other.startTime) {
            return false;
        }
        if (stopTime != other.stopTime) {
            return false;
        }
        return sizeBytes == other.sizeBytes;
    }

    /**
     * sessionUUID and sessionType must be non-null. Long.hashCode XORs the high and low 32 bits;
     * e.g. startTime 5000000000 hashes to 705032704 XOR 1 = 705032705.
     */
    @Override
    public int hashCode() {
        int result = sessionUUID.hashCode() * 31;
        result = (Long.hashCode(profileId) + result) * 31;
        result = (sessionType.hashCode() + result) * 31;
        result = (Integer.hashCode(interval) + result) * 31;
        result = (Long.hashCode(startTime) + result) * 31;
        result = (Long.hashCode(stopTime) + result) * 31;
        return Long.hashCode(sizeBytes) + result;
    }

    @Override
    public String toString() {
        // Lists fields in declaration order, using the field names as labels.
        return new StringBuilder("Session(sessionUUID=").append(sessionUUID)
                .append(", profileId=").append(profileId).append(", sessionType=").append(sessionType)
                .append(", interval=").append(interval).append(", startTime=").append(startTime)
                .append(", stopTime=").append(stopTime).append(", sizeBytes=").append(sizeBytes).append(')').toString();
    }
}
