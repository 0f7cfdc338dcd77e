/*
 * Holds one alarm or exception event as an immutable value that sorts by category priority and
 * that Android can pass between components as a Parcelable. Several constructor defaults
 * (alarmPriority, isAckable, isSuspendable) are read from merlinEventID, so a caller that passes
 * only an ID gets that ID's settings. writeToParcel and createFromParcel must handle the twelve
 * fields in the same order and with the same encodings. equals and hashCode are written by hand,
 * and both leave out timeStamp, so two events that differ only in time are equal.
 */
package app.events

import android.os.Parcel
import android.os.Parcelable
import app.exception.ExceptionData.Severity
import app.chart.scale.AlarmVolume
import data.ViolationState

/**
 * An alarm or exception event, ordered by the priority of its category and then by recency.
 */
data class MerlinEvent(
    val merlinEventID: EventId = EventId.NO_SENSOR_CONNECTED,
    val timeStamp: Long = System.currentTimeMillis(),
    val alarmPriority: Severity = merlinEventID.alarm,
    val parameterSource : String? = null,
    val value: String? = null,
    val violationType : String? = null,
    val defectiveSensorInfo : String? = null,
    val alertValue : ViolationState = ViolationState.NONE,
    val isActive: Boolean = false,
    val isAckable: Boolean = merlinEventID.latched,
    val isSuspendable: Boolean = merlinEventID.silent,
    val audibleAlarmStatus : AlarmVolume = AlarmVolume.NONE
) : Comparable<MerlinEvent>, Parcelable {

    // Orders events by the priority of their category
    override fun compareTo(other : MerlinEvent) : Int {

        // Equality ignores timeStamp, so an event and the same event raised again later return 0
        // here and hold a single place in a sorted set.
        if (this == other) {
            return 0
        } else {
            // if same priority, then compare based on whichever has the most recent timestamp
            return if (merlinEventID.category.priority == other.merlinEventID.category.priority) {
                // The arguments are swapped so that newer events sort first: with this at 1000 and
                // other at 2000 the result is 1, so the older event sorts after the newer one.
                other.timeStamp.compareTo(timeStamp)
            } else {
                // by compareTo standard contract, if this is > than compared object, we need to return +x rather than simply +1
                // so can't compare a Boolean result (true - 1 or false - 0)
                val thisScore = merlinEventID.category.priority
                val otherScore = other.merlinEventID.category.priority
                // A smaller priority number sorts first: priorities 1 and 2 give 1 - 2 = -1, so
                // this event comes before the other.
                thisScore - otherScore
            }
        }
    }

    /**
     * Enums are written by name and booleans as 1 or 0. createFromParcel reads them back in
     * exactly this order, so any field that is added, removed or moved here needs the same change
     * there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(merlinEventID.name)
        out.writeLong(timeStamp)
        out.writeString(alarmPriority.name)
        out.writeString(parameterSource)
        out.writeString(value)
        out.writeString(violationType)
        out.writeString((defectiveSensorInfo))
        out.writeString(alertValue.name)
        out.writeInt(if (isActive) 1 else 0)
        out.writeInt(if (isAckable) 1 else 0)
        out.writeInt(if (isSuspendable) 1 else 0)
        out.writeString(audibleAlarmStatus.name)
    }

    /**
     * 0 means no special objects, such as file descriptors, are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the creator through a static field named CREATOR, and naming the companion
     * object CREATOR produces that field.
     */
    companion object CREATOR : Parcelable.Creator<MerlinEvent> {
        /**
         * Each valueOf with !! throws if the stored string is null or does not name a current
         * constant, so a parcel written before an enum constant was renamed cannot be read.
         * Nullable strings come back null as written, and any nonzero int is read as true.
         */
        override fun createFromParcel(parcel: Parcel): MerlinEvent {
            return MerlinEvent(
                merlinEventID = EventId.valueOf(parcel.readString()!!),
                timeStamp = parcel.readLong(),
                alarmPriority = Severity.valueOf(parcel.readString()!!),
                parameterSource  = parcel.readString(),
                value = parcel.readString(),
                violationType = parcel.readString(),
                defectiveSensorInfo = parcel.readString(),
                alertValue = ViolationState.valueOf(parcel.readString()!!),
                isActive = parcel.readInt() != 0,
                isAckable = parcel.readInt() != 0,
                isSuspendable = parcel.readInt() != 0,
                audibleAlarmStatus = AlarmVolume.valueOf(parcel.readString()!!)
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * expects.
         */
        override fun newArray(size: Int): Array<MerlinEvent?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Lists all twelve fields in constructor order, including timeStamp, and this text is what the
     * banner's log lines print for an event.
     */
    override fun toString() = StringBuilder().apply {
        append("MerlinEvent")
        append("(merlinEventID=")
        append(merlinEventID)
        append(", timeStamp=")
        append(timeStamp)
        append(", alarmPriority=")
        append(alarmPriority)
        append(", parameterSource=")
        append(parameterSource)
        append(", value=")
        append(value)
        append(", violationType=")
        append(violationType)
        append(", defectiveSensorInfo=")
        append(defectiveSensorInfo)
        append(", alertValue=")
        append(alertValue)
        append(", isActive=")
        append(isActive)
        append(", isAckable=")
        append(isAckable)
        append(", isSuspendable=")
        append(isSuspendable)
        append(", audibleAlarmStatus=")
        append(audibleAlarmStatus)
        append(")")
    }.toString()

    /**
     * Compares every field except timeStamp, and the javaClass check makes an object of any other
     * type unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MerlinEvent

        if (merlinEventID != other.merlinEventID) return false
        if (alarmPriority != other.alarmPriority) return false
        if (parameterSource != other.parameterSource) return false
        if (value != other.value) return false
        if (violationType != other.violationType) return false
        if (defectiveSensorInfo != other.defectiveSensorInfo) return false
        if (alertValue != other.alertValue) return false
        if (isActive != other.isActive) return false
        if (isAckable != other.isAckable) return false
        if (isSuspendable != other.isSuspendable) return false
        if (audibleAlarmStatus != other.audibleAlarmStatus) return false

        return true
    }

    /**
     * Combines the same eleven fields as equals with the usual multiply-by-31 scheme, so equal
     * events always hash alike, and a null string adds 0.
     */
    override fun hashCode(): Int {
        var result = merlinEventID.hashCode()
        result = 31 * result + alarmPriority.hashCode()
        result = 31 * result + (parameterSource?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (violationType?.hashCode() ?: 0)
        result = 31 * result + (defectiveSensorInfo?.hashCode() ?: 0)
        result = 31 * result + alertValue.hashCode()
        result = 31 * result + isActive.hashCode()
        result = 31 * result + isAckable.hashCode()
        result = 31 * result + isSuspendable.hashCode()
        result = 31 * result + audibleAlarmStatus.hashCode()
        return result
    }

}
