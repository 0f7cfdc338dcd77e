package com.dalvono.swallow.core.common.util

private val MAC_ADDRESS = Regex("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")

/**
 * True for a colon-separated 48-bit address such as "00:11:22:AA:BB:CC" (either case); false for
 * null, blank or any other form. The hub reports its paired sensor's address with this check
 * (Module.fromHub, HubCommunicationModel).
 */
fun String?.isValidMacAddress(): Boolean = this != null && MAC_ADDRESS.matches(this)

/** The same check called as a plain function (Module.getPairedSensorModule). */
@JvmName("isValidMacAddressOf")
fun isValidMacAddress(mac: String?): Boolean = mac.isValidMacAddress()
