package stkdata

/**
 * Lost STK sensor info record (the data of an STK VERSION_INFO event), written from its only
 * caller, AppEventReceiver, which turns it into the raw-data file header. The STK driver that
 * builds it is missing.
 */
class STKSensorInfo(
    val sensorSerialNumber: Long,
    val sensorBoardRevision: Int,
    val sensorHwVrsn: Int,
    val sensorPrtcolID: Int,
    val fwBuildNumber: Int,
    val fwVersion: Int,
    val maxBaudRate: Int,
    val productId: Int,
    val sensorType: Int,
    val sensorPrtcolRev: Int,
)
