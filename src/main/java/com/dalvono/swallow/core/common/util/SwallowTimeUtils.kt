package com.dalvono.swallow.core.common.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Time in millis of 2000.01.01 00:00 UTC */
val timeInMillis2000UTC: Long by lazy {
    Calendar.getInstance().apply {
        // The zone must be set before the fields so they are read as UTC. Milliseconds are cleared
        // because getInstance carries the current ones.
        timeZone = TimeZone.getTimeZone("UTC")
        set(2000, Calendar.JANUARY, 1, 0, 0, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}

fun LongRange.toTimeRange(): String = "${start.toTimeString()} - " +
        endInclusive.toTimeString()

fun LongRange.toTimeStringDebug(): String =
    "${start.toTimeStringDebug()}-${endInclusive.toTimeStringDebug()}"

/**
 * Takes epoch millis, while toTimeStringDebug takes display seconds since 2000.
 */
fun Long.toTimeString(): String = SimpleDateFormat(
    "hh:mm:ss aa", Locale.getDefault()
).format(Date(this))

/**
 * Format display seconds since 2000 as a debug date and time string
 * @return formatted date and time
 */
fun Long.toTimeStringDebug() =
    SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa", Locale.getDefault())
        .format(
            Date(
                displaySecondsSince2000ToTimeInMillis(this)
            )
        )

/**
 * Convert Display Seconds since 2000 to Time in millis
 *
 * @return Display seconds in milliseconds
 */
@Suppress("detekt")
fun displaySecondsSince2000ToTimeInMillis(displaySeconds: Long): Long {
    val calendar =
        Calendar.getInstance().apply {
            // The DST offset is read after timeInMillis is assigned, so it is the offset at the
            // target time, not now.
            timeInMillis = displayTimeInMillis2000() + displaySeconds * 1000
            timeInMillis -= get(Calendar.DST_OFFSET)
        }
    return calendar.timeInMillis
}

/**
 * Get device time in millis of 2000.01.01 00:00
 *
 * @return time in millis
 */
fun displayTimeInMillis2000(timeZone: TimeZone = TimeZone.getDefault()) =
    Calendar.getInstance().apply {
        setTimeZone(timeZone)
        set(2000, Calendar.JANUARY, 1, 0, 0, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

/**
 * Convert Time in millis since 1970 to seconds since 2000
 *
 * @return time in seconds since 2000
 */
fun displayTimeInMillisToSecondsSince2000(timeInMillis: Long): Long =
    Calendar.getInstance()
        .apply { this.timeInMillis = timeInMillis }
        .let { calendar ->
            (calendar.timeInMillis -
                displayTimeInMillis2000() + calendar.get(Calendar.DST_OFFSET)) / 1000
        }

/**
 * Counts from local midnight of the calendar's zone. In UTC+2 this is 7200 more than
 * secondsSince2000 for the same instant.
 */
fun displaySecondsSince2000(time: Calendar) =
    (time.timeInMillis - displayTimeInMillis2000(time.timeZone)) / 1000

fun secondsSince2000(time: Calendar): Long =
    (time.timeInMillis.minus(timeInMillis2000UTC)) / 1000
