/*
 * Builds a Module record for a connected device from its ModuleID and, for Bluetooth devices, its
 * product variant, company ID and serial number. There is one public entry point per transport
 * (Bluetooth, USB, socket), and each routes a ModuleID to a private builder. The builder fills in
 * a fixed manufacturer name, the serial-number identifier type, an identifier string and a default
 * parameter set. Each default...Parameters call returns a new EnumSet, so a caller can change one
 * module's set without touching another's. Unknown IDs throw a plain Exception. The one exception
 * is an unknown USB product ID under the accepted vendor, which yields null.
 */
package com.dalvono.swallow.core.common.util

import app.data.ParameterType
import ble.BleDeviceData
import ble.DeviceVariant.AIR_SPO2_P05
import ble.DeviceVariant.HUB_SAFETY_NET_PPG
import ble.DeviceVariant.MANUFACTURING_MODE
import ble.DeviceVariant.CONSUMER
import ble.DeviceVariant.RADIUS_T
import ble.DeviceVariant.RADIUS_T_R
import ble.DeviceVariant.STK_JUST_WORKS
import ble.DeviceVariant.STK_PASSKEY
import com.dalvono.swallow.core.models.communication.IdentifierType
import com.dalvono.swallow.core.models.communication.Module
import com.dalvono.swallow.core.models.communication.ModuleID
import java.util.EnumSet

/**
 * These are the manufacturer strings stored on each Module; each builder below fixes which one its
 * module gets, and none is read from the device.
 */
const val OMRON_MANUFACTURER_NAME = "OMRON"
const val KINSA_MANUFACTURER_NAME = "KINSA"
const val TAIDOC_MANUFACTURER_NAME = "TAIDOC"
const val DEFAULT_MANUFACTURER_NAME = "DALVONO"

/**
 * For the pulse-oximetry and temperature group, moduleID only picks the builder, and airSpo2Module
 * sets the final ModuleID from the product variant. The result can therefore differ from moduleID:
 * for example, moduleID STK with a CONSUMER variant yields MIGHTYSAT.
 */
fun bleModule(moduleID: ModuleID, bluetoothDeviceData: BleDeviceData): Module {
    return when (moduleID) {
        ModuleID.STK,
        ModuleID.HUB,
        ModuleID.AIRSPO2,
        ModuleID.MIGHTYSAT,
        ModuleID.RADIUST,
        ModuleID.RTR,
        ModuleID.TIR1 -> airSpo2Module(moduleID, bluetoothDeviceData)
        // Omron modules keep the requested ID, and the device data supplies only the serial
        // number.
        ModuleID.OMRONBPMONITOR, ModuleID.OMRONBODYCOMPSCALE,
        ModuleID.OMRONWEIGHTSCALE -> omronModule(bluetoothDeviceData, moduleID)
        ModuleID.CONTOUR -> contourModule(bluetoothDeviceData)
        ModuleID.KINSAQCT -> kinsaModule(bluetoothDeviceData)
        else -> throw Exception("Module lookup failed: product variant: ${moduleID.productVariant}")
    }
}

/**
 * The manufacturer is passed through as given, so a null here is stored as null; the default in
 * ispo2Module applies only when a caller omits the argument.
 */
fun usbModule(
    moduleID: ModuleID,
    productId: Int,
    vendorId: Int,
    manufacturer: String?,
    serialNumber: String?
): Module? {
    return when (moduleID) {
        ModuleID.ISPO2, ModuleID.ISPO2_RX -> ispo2Module(
            productId,
            vendorId,
            manufacturer,
            serialNumber
        )
        else -> throw Exception("Module lookup failed: product variant: ${moduleID.productVariant}")
    }
}

/**
 * Socket devices have no device data here, so the Module gets an empty identifier.
 */
fun socketModule(moduleID: ModuleID): Module {
    return when (moduleID) {
        ModuleID.RADICAL7,
        ModuleID.RAD97,
        ModuleID.RADIUS_VSM,
        ModuleID.ROOT -> dalvonoPatientMonitoringModule(moduleID)
        else -> {
            throw Exception("Module lookup failed: product variant: ${moduleID.productVariant}")
        }
    }
}

private fun dalvonoPatientMonitoringModule(id: ModuleID): Module {
    // All four socket monitors share the DEFAULT name and the largest parameter set.
    return Module(
        id,
        DEFAULT_MANUFACTURER_NAME,
        IdentifierType.SERIAL_NUMBER,
        "",
        defaultPatientMonitoryParameters()
    )
}

/**
 * The branching here is on the product variant, with id consulted only for MANUFACTURING_MODE.
 */
@Suppress("CyclomaticComplexMethod", "ComplexMethod")
private fun airSpo2Module(id: ModuleID, device: BleDeviceData): Module {
    // The product variant, not id, picks the result: RADIUS_T gives RADIUST and RADIUS_T_R
    // gives RTR, both temperature-only. Any variant not listed throws.
    return when (device.productVariant) {
        // AIR_SPO2_P05 and HUB_SAFETY_NET_PPG share the three-parameter SpO2 set, and only the
        // resulting ModuleID differs.
        AIR_SPO2_P05 -> Module(ModuleID.AIRSPO2, DEFAULT_MANUFACTURER_NAME, IdentifierType.SERIAL_NUMBER,
            device.serialNumber.toString(), defaultAirSpo2Parameters())
        HUB_SAFETY_NET_PPG -> Module(
            /* id = */ ModuleID.HUB,
            /* manufacturer = */ DEFAULT_MANUFACTURER_NAME,
            /* identifierType = */ IdentifierType.SERIAL_NUMBER,
            /* identifier = */ device.serialNumber.toString(),
            /* parameters = */ defaultAirSpo2Parameters()
        )
        RADIUS_T -> Module(
            ModuleID.RADIUST,
            DEFAULT_MANUFACTURER_NAME,
            IdentifierType.SERIAL_NUMBER,
            device.serialNumber.toString(),
            defaultRadiusTParameters()
        )
        RADIUS_T_R -> Module(
            ModuleID.RTR,
            DEFAULT_MANUFACTURER_NAME,
            IdentifierType.SERIAL_NUMBER,
            device.serialNumber.toString(),
            defaultRadiusTParameters()
        )
        // The variant alone does not pick the module here; the company ID decides first, then the
        // requested id. For example, companyId 0x043E gives TIR1 under TAIDOC, and any other
        // companyId gives STK when id is STK. Every other id gives MIGHTYSAT, so id RADIUST in
        // this mode yields MIGHTYSAT.
        MANUFACTURING_MODE -> {
            if (device.companyId == 0x043E) { // (1086)
                Module(
                    ModuleID.TIR1,
                    TAIDOC_MANUFACTURER_NAME,
                    IdentifierType.SERIAL_NUMBER,
                    device.serialNumber.toString(),
                    defaultTIRParameters()
                )
            } else {
                if (id == ModuleID.STK) {
                    Module(
                        ModuleID.STK,
                        DEFAULT_MANUFACTURER_NAME,
                        IdentifierType.SERIAL_NUMBER,
                        device.serialNumber.toString(),
                        defaultAirSpo2Parameters()
                    )
                } else {
                    Module(
                        ModuleID.MIGHTYSAT,
                        DEFAULT_MANUFACTURER_NAME,
                        IdentifierType.SERIAL_NUMBER,
                        device.serialNumber.toString(),
                        defaultMightySatParameters()
                    )
                }
            }
        }
        // Both STK variants map to STK whatever id was requested.
        STK_JUST_WORKS, STK_PASSKEY ->
            Module(
                ModuleID.STK,
                DEFAULT_MANUFACTURER_NAME,
                IdentifierType.SERIAL_NUMBER,
                device.serialNumber.toString(),
                defaultAirSpo2Parameters()
            )
        // CONSUMER always gives MIGHTYSAT with the five-parameter set, whatever id was requested.
        CONSUMER ->
            Module(
                ModuleID.MIGHTYSAT,
                DEFAULT_MANUFACTURER_NAME,
                IdentifierType.SERIAL_NUMBER,
                device.serialNumber.toString(),
                defaultMightySatParameters()
            )
        else ->
            if (id == ModuleID.MIGHTYSAT && device.productVariant == MANUFACTURING_MODE)
                Module(
                    ModuleID.MIGHTYSAT,
                    DEFAULT_MANUFACTURER_NAME,
                    IdentifierType.SERIAL_NUMBER,
                    device.serialNumber.toString(),
                    defaultMightySatParameters()
                )
                else throw Exception("Module lookup failed: product variant: ${device.productVariant}")
    }
}

/**
 * The builder keys on id rather than on device data, so a non-Omron id reaching it throws.
 */
private fun omronModule(device: BleDeviceData, id: ModuleID): Module {
    return when (id) {
        ModuleID.OMRONBPMONITOR -> Module(
            ModuleID.OMRONBPMONITOR,
            OMRON_MANUFACTURER_NAME,
            IdentifierType.SERIAL_NUMBER,
            device.serialNumber.toString(),
            defaultBPParameters()
        )
        // The body-composition and weight scales share defaultWeightParameters, so both report
        // WEIGHT, BMI and BODY_COMPOSITION.
        ModuleID.OMRONBODYCOMPSCALE -> Module(
            ModuleID.OMRONBODYCOMPSCALE,
            OMRON_MANUFACTURER_NAME,
            IdentifierType.SERIAL_NUMBER,
            device.serialNumber.toString(),
            defaultWeightParameters()
        )
        ModuleID.OMRONWEIGHTSCALE -> Module(
            ModuleID.OMRONWEIGHTSCALE,
            OMRON_MANUFACTURER_NAME,
            IdentifierType.SERIAL_NUMBER,
            device.serialNumber.toString(),
            defaultWeightParameters()
        )
        else -> throw Exception("Module lookup failed: moduleID: $id")
    }
}

/**
 * The Kinsa thermometer reuses the temperature-only TIR set.
 */
private fun kinsaModule(device: BleDeviceData): Module {
    return Module(
        ModuleID.KINSAQCT,
        KINSA_MANUFACTURER_NAME,
        IdentifierType.SERIAL_NUMBER,
        device.serialNumber.toString(),
        defaultTIRParameters()
    )
}

private fun contourModule(device: BleDeviceData): Module {
    return Module(
        ModuleID.CONTOUR,
        KINSA_MANUFACTURER_NAME,
        IdentifierType.SERIAL_NUMBER,
        device.serialNumber.toString(),
        defaultContourParameters()
    )
}

/**
 * Only vendor 0x2906 is accepted. Product 0x1000 gives ISPO2, 0x1010 gives ISPO2_RX, and any other
 * product returns null. Any other vendor throws IllegalArgumentException. serialNumber is stored
 * as given, including null.
 */
fun ispo2Module(
    productId: Int,
    vendorId: Int,
    manufacturer: String? = DEFAULT_MANUFACTURER_NAME,
    serialNumber: String?
): Module? {
    return when (vendorId) {
        0x2906 -> {
            when (productId) {
                0x1000 -> Module(
                    ModuleID.ISPO2,
                    manufacturer,
                    IdentifierType.SERIAL_NUMBER,
                    serialNumber,
                    defaultISPO2Parameters()
                )
                0x1010 -> Module(
                    ModuleID.ISPO2_RX,
                    manufacturer,
                    IdentifierType.SERIAL_NUMBER,
                    serialNumber,
                    defaultISPO2Parameters()
                )
                else -> null
            }
        }
        else ->
            throw java.lang.IllegalArgumentException("Unknown vendor 0x$vendorId")
    }
}

fun defaultAirSpo2Parameters() =
    EnumSet.of(ParameterType.FUNC_SPO2, ParameterType.PR, ParameterType.PI)

fun defaultBPParameters() =
    EnumSet.of(
        ParameterType.SYSTOLIC,
        ParameterType.DIASTOLIC,
        ParameterType.PULSE_RATE_BP,
        ParameterType.IRREGULAR_HEARTBEAT
    )

fun defaultBodyCompositionParameters() = EnumSet.of(ParameterType.BODY_COMPOSITION)

fun defaultContourParameters() = EnumSet.of(ParameterType.BLOOD_GLUCOSE)

private fun defaultISPO2Parameters() =
    EnumSet.of(ParameterType.FUNC_SPO2, ParameterType.PR, ParameterType.PI)

/**
 * MightySat adds PVI and RRP to the three SpO2 parameters.
 */
fun defaultMightySatParameters() =
    EnumSet.of(
        ParameterType.FUNC_SPO2,
        ParameterType.PR,
        ParameterType.PI,
        ParameterType.PVI,
        ParameterType.RRP
    )

/**
 * This set covers SpO2, blood pressure with MAP, hemoglobin-related readings, temperature and
 * respiration, and is used for every socket monitor.
 */
fun defaultPatientMonitoryParameters() =
    EnumSet.of(
        ParameterType.FUNC_SPO2,
        ParameterType.PR,
        ParameterType.PI,
        ParameterType.PVI,
        ParameterType.SPOC,
        ParameterType.ORI,
        ParameterType.SPCO,
        ParameterType.DIASTOLIC,
        ParameterType.SYSTOLIC,
        ParameterType.SPHB,
        ParameterType.SPMET,
        ParameterType.TEMPERATURE,
        ParameterType.RRA,
        ParameterType.MAP
    )

/**
 * RADIUST and RTR use this set, while TIR1 and KINSAQCT use defaultTIRParameters; both report
 * temperature only.
 */
fun defaultRadiusTParameters() = EnumSet.of(ParameterType.TEMPERATURE)

fun defaultTIRParameters() = EnumSet.of(ParameterType.TEMPERATURE)

fun defaultWeightParameters() =
    EnumSet.of(ParameterType.WEIGHT, ParameterType.BMI, ParameterType.BODY_COMPOSITION)
