/*
 * Gathers one device's data for a session, covering parameter readings with their timestamp,
 * signal strength, identity, firmware, battery, step count, monitoring mode and version event.
 */
package com.dalvono.swallow.core.models.dataCollection

import com.dalvono.swallow.core.models.communication.ModuleID

import app.event2.ParameterDataEvent
import app.event2.VersionInfoEvent


data class DataObject (var sessionId: String,
                       var deviceID: ModuleID,
                       var paramTimeStamp: Long = -1,
                       var paramData: ParameterDataEvent = ParameterDataEvent(
                          emptySet(), listOf()
                       ),
                       var timeAdded: Long = System.currentTimeMillis(),
                       var rssi: Int = 0,
                       var serialNumber: String = "",
                       var firmwareVersion: String = "",
                       var batteryLevel: Int = -1,
                       var stepCount: Int = -1,
                       var monitoringMode: Int = -1,
                       var protocolEvent: VersionInfoEvent? = null
)
