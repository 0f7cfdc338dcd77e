package ble

import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of the open device connections by serial number (lost from the project; written from
 * its only caller, MainActivity's firmware-update entry, which checks that the module's connection
 * is up before an update).
 */
object ConnectionManager {

    /** A device connection as the registry sees it. */
    interface Connection {
        fun isConnected(): Boolean
    }

    class Connections {
        private val bySerial = ConcurrentHashMap<String, Connection>()

        /** The connection of the device with this serial number, or null when none is open. */
        fun find(serialNumber: String?): Connection? = serialNumber?.let { bySerial[it] }
    }

    @JvmField
    val connections = Connections()
}
