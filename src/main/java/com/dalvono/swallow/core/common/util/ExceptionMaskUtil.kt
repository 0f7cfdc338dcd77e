package com.dalvono.swallow.core.common.util

import app.data.ExceptionId
import device.ble.StreamingConfig

/**
 * Lost helper of the event logs (ParameterDataLog), written from its callers: an exception set
 * as the device bit mask, the OR of each id's bit. Parameter exceptions use the low bit table,
 * system exceptions the high one (StreamingConfig.ALERT_BITS_LOW / ALERT_BITS_HIGH); ids with no
 * bit add nothing.
 */
object ExceptionMaskUtil {
    fun convertParameterExceptionToMask(exceptions: Set<ExceptionId>?): Int =
        exceptions.orEmpty().fold(0) { mask, id -> mask or (StreamingConfig.ALERT_BITS_LOW[id] ?: 0) }

    fun convertSystemExceptionToMask(exceptions: Set<ExceptionId>?): Int =
        exceptions.orEmpty().fold(0) { mask, id -> mask or (StreamingConfig.ALERT_BITS_HIGH[id] ?: 0) }
}
