/*
 * Catalogs each kind of device the app can connect to as an enum entry, holding its transport,
 * product type, variant and display resources, and maps each entry to its connection details.
 * Callers pick an entry, then ask the companion for its GATT characteristic config, its scan
 * filter set, the parameters it reports, or its socket device model. The characteristic and
 * scan-filter lookups throw for SOCKET and USB entries, and the parameter lookup throws for the
 * two USB entries. Reverse lookups turn a stored name, or a scanned variant and product type, back
 * into an entry. The only shared state is the two value lists built once in the companion.
 */
package com.dalvono.swallow.core.models.communication

import android.bluetooth.le.ScanFilter
import android.content.Context
import android.os.ParcelUuid
import android.text.Spanned
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.data.DeviceModel
import app.data.ParameterType
import app.prefs.HtmlUtils
import ble.BLECharacteristicConfig
import ble.DeviceFilterSet
import ble.DeviceVariant
import ble.ProductType
import ble.SerialNumber
import ble.TransportType
import device.ble.DeviceInfoUuids
import device.ble.MedicalGattUuids
import device.ble.StandardUuids
import device.ble.VendorUuids
import device.gatt.GattUuids
import com.dalvono.merlin.consumer.R
import com.dalvono.swallow.core.models.connection.BLEMultiChannelCharacteristicConfig

/**
 * Constructor arguments are positional, and each entry passes them in the declared order. nameRes
 * and descriptionRes are read as HTML by getName and getDescription. Several entries reuse one
 * description, e.g. ROOT, RADICAL7, RAD97 and RADIUS_VSM all pass the same root description
 * string.
 */
enum class ModuleID (
        val connectionType: TransportType,
        val productType: ProductType,
        val productVariant: DeviceVariant,
        @StringRes val nameRes: Int,
        @StringRes val descriptionRes: Int,
        @DrawableRes val defaultIconRes: Int,
        @DrawableRes val displayIconRes: Int
 ) {
  HUB(
    TransportType.BLE,
    ProductType.HUB,
    DeviceVariant.HUB_SAFETY_NET_PPG,
    R.string.swift_hub,
    R.string.ispo2_device_description,
    R.drawable.hub_bluetooth,
    R.drawable.hub_bluetooth
  ),
  AIRSPO2(
    TransportType.BLE,
    ProductType.AIR_SPO2,
    DeviceVariant.AIR_SPO2_P03,
    R.string.airspo2,
    R.string.ispo2_device_description,
    R.drawable.air_sensor,
    R.drawable.air_sensor
  ),
  RADIUST(
    TransportType.BLE,
    ProductType.FIRECROWN_CENTROID_RADIUST,
    DeviceVariant.RADIUS_T,
    R.string.radius_t,
    R.string.centroid_device_description,
    R.drawable.radius_t_tile_on,
    R.drawable.radius_t_tile_on
  ),
  /**
   * MIGHTYSAT is declared with variant CONSUMER and type TALON, which is the one CONSUMER pair
   * that of(variant, type) resolves back to an entry.
   */
  MIGHTYSAT(
    TransportType.BLE,
    ProductType.TALON,
    DeviceVariant.CONSUMER,
    R.string.mightysat,
    R.string.mightysat_device_description,
    R.drawable.ic_ms_on,
    R.drawable.ic_ms_on
  ),
  OMRONBPMONITOR(
    TransportType.BLE,
    ProductType.OTHER,
    DeviceVariant.CONSUMER,
    R.string.omron_blood_pressure,
    R.string.omron_blood_pressure_description,
    R.drawable.omron_9200t,
    R.drawable.omron_9200t
  ),
    OMRONWEIGHTSCALE (
            TransportType.BLE,
            ProductType.OTHER,
            DeviceVariant.CONSUMER,
            R.string.omron_weight_scale,
            R.string.omron_weight_scale_description,
            R.drawable.omron_hn_290t,
            R.drawable.omron_hn_290t
    ),
    OMRONBODYCOMPSCALE (
            TransportType.BLE,
            ProductType.OTHER,
            DeviceVariant.CONSUMER,
            R.string.omron_body_comp_scale,
            R.string.omron_weight_scale_description,
            R.drawable.ic_omron_222_scale,
            R.drawable.ic_omron_222_scale
    ),
  TIR1(
    TransportType.BLE,
    ProductType.OTHER,
    DeviceVariant.CONSUMER,
    R.string.tir_1,
    R.string.tir_1_device_description,
    R.drawable.tir_1_thermometer,
    R.drawable.tir_1_thermometer
  ),
  /**
   * STK is the only entry whose displayIconRes differs from defaultIconRes.
   */
  STK(
    TransportType.BLE,
    ProductType.SQUARE_TAILED_KITE,
    DeviceVariant.STK_JUST_WORKS,
    R.string.stk_w1,
    R.string.stk_w1_description,
    R.drawable.stk,
    R.drawable.stk_w1_display
  ),
  KINSAQCT (
    TransportType.BLE,
    ProductType.OTHER,
    DeviceVariant.CONSUMER,
    R.string.kinsaqct,
    R.string.kinsa_qct_device_description,
    R.drawable.kinsa_therm,
    R.drawable.kinsa_therm
  ),
  /**
   * The four SOCKET entries use ProductType.OTHER and DeviceVariant.OTHER, so of(variant, type)
   * never returns them; getDeviceId is the lookup that tells them apart.
   */
  ROOT(
    TransportType.SOCKET,
    ProductType.OTHER,
    DeviceVariant.OTHER,
    R.string.dalvono_root,
    R.string.dalvono_root_device_description,
    R.drawable.ic_eagle,
    R.drawable.ic_eagle
  ),
  RADICAL7(
      TransportType.SOCKET,
      ProductType.OTHER,
      DeviceVariant.OTHER,
      R.string.dalvono_radical_7,
      R.string.dalvono_root_device_description,
      R.drawable.ic_hawk,
      R.drawable.ic_hawk
  ),
  RAD97(
      TransportType.SOCKET,
      ProductType.OTHER,
      DeviceVariant.OTHER,
      R.string.dalvono_rad_97,
      R.string.dalvono_root_device_description,
      R.drawable.ic_osprey,
      R.drawable.ic_osprey
  ),
  RADIUS_VSM(
      TransportType.SOCKET,
      ProductType.OTHER,
      DeviceVariant.OTHER,
      R.string.dalvono_radius_vsm,
      R.string.dalvono_root_device_description,
      R.drawable.ic_radius_vsm,
      R.drawable.ic_radius_vsm
  ),
  RTR(
    TransportType.BLE,
    ProductType.FIRECROWN_CENTROID_RADIUST,
    DeviceVariant.RADIUS_T_R,
      R.string.rtr,
      R.string.centroid_device_description,
      R.drawable.rtr,
      R.drawable.rtr
  ),
  /**
   * ISPO2 and ISPO2_RX are USB entries left out of supportedValues, and the characteristic,
   * scan-filter and parameter lookups in the companion all throw for them.
   */
  ISPO2(
    TransportType.USB,
    ProductType.ISPO2,
    DeviceVariant.CONSUMER,
    R.string.ispo2_consumer,
    R.string.ispo2_device_description,
    R.drawable.device_added_ispo2_consumer,
    R.drawable.device_added_ispo2_consumer
  ),
  ISPO2_RX(
    TransportType.USB,
    ProductType.ISPO2,
    DeviceVariant.RX,
      R.string.ispo2_rx,
      R.string.ispo2_device_description,
      R.drawable.device_added_ispo2_rx,
      R.drawable.device_added_ispo2_rx
  ),
    CONTOUR(
            TransportType.BLE,
            ProductType.OTHER,
            DeviceVariant.CONSUMER,
            R.string.ascensia_contour,
            R.string.ascensia_contour_description,
            R.drawable.ascensia_contour,
            R.drawable.ascensia_contour
    ),
  ;

  /**
   * Copied from defaultIconRes when the entry is constructed, so for STK this is the stk drawable,
   * not stk_w1_display.
   */
  val iconRes = defaultIconRes

  /**
   * Both getters go through HtmlUtils.getHtmlResource, so the result is a Spanned rather than a
   * String, and a Context is needed to resolve the resource.
   */
  fun getDescription (context: Context): Spanned {
    return HtmlUtils.getHtmlResource(context, descriptionRes)
  }

  fun getName (context: Context): Spanned {
    return HtmlUtils.getHtmlResource(context, nameRes)
  }

  /**
   * HUB is the only entry that returns false; every other entry returns true, including the SOCKET
   * and USB ones.
   */
  fun isDirectSensorMode (): Boolean {
    if (this == HUB) {
      return false
    }

    return true
  }

  /**
   * Whether we should request the maximum MTU from the device on connecting.
   */
  val requestForMaxMTU: Boolean
    get() = when (this) {
      // The default is true, so a newly added entry requests the maximum MTU unless it is listed
      // here.
      KINSAQCT, CONTOUR, OMRONWEIGHTSCALE,OMRONBPMONITOR, OMRONBODYCOMPSCALE -> false
      else -> true
    }

  /**
   * Whether the device requires bonding when connecting
   */
  val requiresBonding: Boolean
    get() = when (this) {
      // Bonding also defaults to true: HUB, AIRSPO2, RADIUST, RTR and the three OMRON entries
      // bond, while the five listed here do not.
      STK, KINSAQCT, MIGHTYSAT, TIR1, CONTOUR -> false
      else -> true
    }

  companion object {
    /**
     * values() returns a new array on each call, so the list is built once here and reused by
     * all() and of(name).
     */
    private val allValues : Collection<ModuleID> = values().toList()
    /**
     * Holds sixteen of the eighteen entries, leaving out ISPO2 and ISPO2_RX. allSupportedModules
     * returns them in this order, not in declaration order.
     */
    private val supportedValues : Collection<ModuleID> =
            (listOf( STK,
                    HUB,
                    AIRSPO2,
                    RTR,
                    RADIUST,
                    MIGHTYSAT,
                    OMRONBPMONITOR,
                    OMRONWEIGHTSCALE,
                    OMRONBODYCOMPSCALE,
                    TIR1,
                    KINSAQCT,
                    ROOT,
                    RADICAL7,
                    RAD97,
                    RADIUS_VSM,
                    CONTOUR))

    fun all (): Collection<ModuleID> {
      return allValues
    }

    fun allSupportedModules (): Collection<ModuleID> {
      return supportedValues
    }

    /**
     * Picks the GATT layout for a BLE entry. Entries on standard profiles build a primary
     * BLECharacteristicConfig from four UUID strings and wrap it, with a list of service UUIDs, in
     * a BLEMultiChannelCharacteristicConfig. HUB, AIRSPO2, STK and MIGHTYSAT use the factory
     * configs instead. SOCKET and USB entries reach the else branch and throw a plain Exception,
     * so callers must pass only BLE entries.
     */
    fun getBLECharacteristicsFromModule (moduleID: ModuleID) : BLECharacteristicConfig {
      when (moduleID) {
        OMRONBPMONITOR -> {
          val blePrimaryCharacteristicConfig = BLECharacteristicConfig(
            MedicalGattUuids.INTERMEDIATE_CUFF_PRESSURE_CHAR.toString(),
            MedicalGattUuids.BLOOD_PRESSURE_SERVICE.toString(),
            MedicalGattUuids.INTERMEDIATE_CUFF_PRESSURE_CHAR.toString(),
            MedicalGattUuids.INTERMEDIATE_CUFF_PRESSURE_CHAR.toString()
          )

          // The secondary list passes the services as UUID objects, while the primary config takes
          // them as strings.
          return BLEMultiChannelCharacteristicConfig(blePrimaryCharacteristicConfig, listOf( MedicalGattUuids.DEVICE_INFO_SERVICE,
            MedicalGattUuids.BATTERY_SERVICE,
            MedicalGattUuids.CURRENT_TIME_SERVICE,
            MedicalGattUuids.BLOOD_PRESSURE_SERVICE))
        }
        OMRONWEIGHTSCALE -> {

          val blePrimaryCharacteristicConfig = BLECharacteristicConfig(
            MedicalGattUuids.BODY_COMPOSITION_MEASUREMENT_CHAR.toString(),
            MedicalGattUuids.WEIGHT_SCALE_SERVICE.toString(),
            MedicalGattUuids.BODY_COMPOSITION_MEASUREMENT_CHAR.toString(),
            MedicalGattUuids.BODY_COMPOSITION_MEASUREMENT_CHAR.toString()
          )

          return BLEMultiChannelCharacteristicConfig(blePrimaryCharacteristicConfig, listOf( MedicalGattUuids.DEVICE_INFO_SERVICE,
            MedicalGattUuids.BATTERY_SERVICE,
            MedicalGattUuids.CURRENT_TIME_SERVICE,
            MedicalGattUuids.WEIGHT_SCALE_SERVICE))
        }
        // Uses the same primary config as OMRONWEIGHTSCALE. Only the service list differs: it adds
        // body composition, user data and the custom service to the four services the weight scale
        // lists.
        OMRONBODYCOMPSCALE -> {

          val blePrimaryCharacteristicConfig = BLECharacteristicConfig(
            MedicalGattUuids.BODY_COMPOSITION_MEASUREMENT_CHAR.toString(),
            MedicalGattUuids.WEIGHT_SCALE_SERVICE.toString(),
            MedicalGattUuids.BODY_COMPOSITION_MEASUREMENT_CHAR.toString(),
            MedicalGattUuids.BODY_COMPOSITION_MEASUREMENT_CHAR.toString()
          )

          return BLEMultiChannelCharacteristicConfig(blePrimaryCharacteristicConfig, listOf( MedicalGattUuids.DEVICE_INFO_SERVICE,
            MedicalGattUuids.BATTERY_SERVICE,
            MedicalGattUuids.CURRENT_TIME_SERVICE,
            MedicalGattUuids.BODY_COMPOSITION_SERVICE,
            MedicalGattUuids.WEIGHT_SCALE_SERVICE, MedicalGattUuids.USER_DATA_SERVICE, MedicalGattUuids.CUSTOM_SERVICE_ONE))
        }
        TIR1 -> {
          val blePrimaryCharacteristicConfig = BLECharacteristicConfig(
                  DeviceInfoUuids.CLIENT_CONFIG_DESCRIPTOR.toString(),
                  DeviceInfoUuids.HEALTH_THERMOMETER_SERVICE.toString(),
                  DeviceInfoUuids.TEMPERATURE_MEASUREMENT_CHAR.toString(),
                  DeviceInfoUuids.TEMPERATURE_MEASUREMENT_CHAR.toString()
          )

          val bleSecondaryCharacteristicConfig = listOf (
                  DeviceInfoUuids.DEVICE_INFO_SERVICE,
                  DeviceInfoUuids.HEALTH_THERMOMETER_SERVICE)

          return BLEMultiChannelCharacteristicConfig(blePrimaryCharacteristicConfig, bleSecondaryCharacteristicConfig)
        }
        // Returned as a single config with no service list, as RADIUST and RTR are below.
        // VENDOR_TWO_UUID fills three of the four positions and VENDOR_ZERO_UUID the second.
        KINSAQCT -> {
          return BLECharacteristicConfig(
                  VendorUuids.VENDOR_TWO_UUID.toString(),
                  VendorUuids.VENDOR_ZERO_UUID.toString(),
                  VendorUuids.VENDOR_TWO_UUID.toString(),
                  VendorUuids.VENDOR_TWO_UUID.toString()
          )
        }
        CONTOUR -> {
          val blePrimaryCharacteristicConfig = BLECharacteristicConfig(
            StandardUuids.CLIENT_CONFIG_DESCRIPTOR.toString(),
            StandardUuids.GLUCOSE_SERVICE.toString(),
            StandardUuids.GLUCOSE_MEASUREMENT_CHAR.toString(),
            StandardUuids.GLUCOSE_MEASUREMENT_CHAR.toString()
          )

          return BLEMultiChannelCharacteristicConfig(blePrimaryCharacteristicConfig, listOf (
            StandardUuids.DEVICE_INFO_SERVICE, StandardUuids.GLUCOSE_SERVICE
          ))
        }
        HUB -> {
          return BLECharacteristicConfig.createHubConfig()
        }
        AIRSPO2 -> {
          return BLECharacteristicConfig.createAIRConfig()
        }
        STK -> {
          return BLECharacteristicConfig.createSTKConfig()
        }
        // RADIUST and RTR share one config built from the top-level centroid constants; only their
        // scan filter sets tell them apart.
        RADIUST, RTR -> {
          return BLECharacteristicConfig(
                  ModuleIDKt.CENTROID_UPDATE_NOTIFICATION_DESCRIPTOR_UUID.toString(), ModuleIDKt.CENTROID_SERVICE_UUID.toString(),
                  ModuleIDKt.CENTROID_OUTGOING_UUID.toString(), ModuleIDKt.CENTROID_INCOMING_UUID.toString())
        }
        MIGHTYSAT -> {
          return BLECharacteristicConfig.createMightySatConfig()
        }
        else -> {
          throw Exception("Module $moduleID not supported")
        }
      }
    }

    /**
     * Only the four SOCKET entries map to a DeviceModel. Every BLE and USB entry yields
     * DeviceModel.UNKNOWN rather than throwing, unlike the other lookups.
     */
    fun getDeviceId(moduleID: ModuleID): DeviceModel {
      return when (moduleID) {
          RADICAL7 -> DeviceModel.RADICAL7
          RAD97 -> DeviceModel.RAD97
          RADIUS_VSM -> DeviceModel.VSM
          ROOT -> DeviceModel.ROOT
          else -> DeviceModel.UNKNOWN
      }
    }

    /**
     * Builds the DeviceFilterSet for a BLE scan: one ScanFilter per entry, plus whatever names,
     * product types, variants and serial numbers that entry adds. session is read only through
     * serialSource, and serialSource is consulted only for HUB, so for the other entries neither
     * argument has any effect. SOCKET and USB entries throw.
     */
    fun getScanFilterFromModule ( session : CommunicationSession, moduleID: ModuleID,
                                  serialSource :
                                  ((CommunicationSession) -> SerialNumber?)? = null ) : DeviceFilterSet {
      when (moduleID) {
        HUB -> {
          val filterSet = DeviceFilterSet()
          // Matches manufacturer ID 0x243 with no data pattern. HUB, RADIUST, RTR and MIGHTYSAT
          // all use this filter alone, so their sets differ only in the names, product types and
          // variants added.
          val filter = ScanFilter.Builder().setManufacturerData(0x243, null)
            .build()
          filterSet.scanFilters.add(filter)
          filterSet.productTypes.add(ProductType.HUB)
          filterSet.variants.add(DeviceVariant.HUB_SAFETY_NET_PPG)
          // If serialSource is null or returns null, serialNumbers stays empty; if it returns a
          // serial for the session, exactly one serial is added.
          serialSource?.let {
            it.invoke(session)?.let { serial ->
              filterSet.serialNumbers.add(serial)
            }
          }
          return filterSet
        }
        AIRSPO2 -> {
          val filterSet = DeviceFilterSet()
          // A ScanFilter matches only when all of its set criteria match, so the advertisement
          // must carry both this service UUID and manufacturer ID 0x243. STK below does the same
          // with a different service.
          val filter: ScanFilter = ScanFilter.Builder().setServiceUuid(ParcelUuid(GattUuids.serviceBUuid))
            .setManufacturerData(0x243, null)
            .build()
          filterSet.scanFilters.add(filter)
          filterSet.productTypes.add(ProductType.AIR_SPO2)
          filterSet.variants.add(DeviceVariant.AIR_SPO2_P05)
          return filterSet
        }
        RADIUST -> {
          val filterSet = DeviceFilterSet()
          val filter = ScanFilter.Builder().setManufacturerData(0x243, null)
            .build()
          filterSet.scanFilters.add(filter)
          filterSet.names.add("RadiusT")
          filterSet.productTypes.add(ProductType.FIRECROWN_CENTROID_RADIUST)
          filterSet.variants.add(DeviceVariant.RADIUS_T)
          return filterSet
        }
        // Differs from RADIUST only in the advertised name and the variant.
        RTR -> {
          val filterSet = DeviceFilterSet()
          val filter = ScanFilter.Builder().setManufacturerData(0x243, null)
            .build()
          filterSet.scanFilters.add(filter)
          filterSet.names.add("RadiusTR")
          filterSet.productTypes.add(ProductType.FIRECROWN_CENTROID_RADIUST)
          filterSet.variants.add(DeviceVariant.RADIUS_T_R)
          return filterSet
        }
        MIGHTYSAT -> {
          val filterSet = DeviceFilterSet()
          val filter = ScanFilter.Builder().setManufacturerData(0x243, null)
            .build()
          filterSet.scanFilters.add(filter)
          // MIGHTYSAT adds a product type but no variant or name.
          filterSet.productTypes.add(ProductType.TALON)
          return filterSet
        }
        // The three OMRON entries filter on a service UUID alone and add no names, types or
        // variants. OMRONWEIGHTSCALE and OMRONBODYCOMPSCALE build identical filters on the weight
        // scale service.
        OMRONBPMONITOR -> {
          val filterSet = DeviceFilterSet()
          val filter = ScanFilter.Builder().setServiceUuid(ParcelUuid(MedicalGattUuids.BLOOD_PRESSURE_SERVICE)).build()
          filterSet.scanFilters.add(filter)
          return filterSet
        }
        OMRONWEIGHTSCALE -> {
          val filterSet = DeviceFilterSet()
          val filter = ScanFilter.Builder().setServiceUuid(ParcelUuid(MedicalGattUuids.WEIGHT_SCALE_SERVICE))
                  .build()
          filterSet.scanFilters.add(filter)
          return filterSet
        }
        OMRONBODYCOMPSCALE -> {
          val filterSet = DeviceFilterSet()
          val filter = ScanFilter.Builder().setServiceUuid(ParcelUuid
            (MedicalGattUuids.WEIGHT_SCALE_SERVICE)).build()
          filterSet.scanFilters.add(filter)
          return filterSet
        }


        TIR1 -> {
          val filterSet = DeviceFilterSet()
          // Requires manufacturer ID 0x043E and the health thermometer service together in one
          // filter, and the set also lists the name PRO-TF300B.
          val filter = ScanFilter.Builder().setManufacturerData(0x043E, null)
                  .setServiceUuid(ParcelUuid(DeviceInfoUuids.HEALTH_THERMOMETER_SERVICE))
                  .build()
          filterSet.scanFilters.add(filter)
          filterSet.names.add("PRO-TF300B")
          return filterSet
        }
        STK -> {
          val filterSet = DeviceFilterSet()
          val filter: ScanFilter = ScanFilter.Builder().setServiceUuid(ParcelUuid(GattUuids.serviceDUuid))
            .setManufacturerData(0x243, null)
            .build()
          filterSet.scanFilters.add(filter)
          filterSet.productTypes.add(ProductType.SQUARE_TAILED_KITE)
          filterSet.variants.add(DeviceVariant.STK_JUST_WORKS)
          // Both STK variants are added, the same two that of(variant, type) maps back to STK.
          filterSet.variants.add(DeviceVariant.STK_PASSKEY)
          return filterSet
        }
        KINSAQCT -> {
          val filterSet = DeviceFilterSet()
          // Uses the same VENDOR_ZERO_UUID that the characteristic config for KINSAQCT passes as
          // its service.
          val filter = ScanFilter.Builder().setServiceUuid(ParcelUuid(VendorUuids.VENDOR_ZERO_UUID)).build()
          filterSet.scanFilters.add(filter)
          return filterSet
        }
        CONTOUR -> {
         val filterSet = DeviceFilterSet()
          // CONTOUR requires the glucose service and manufacturer ID 0x0167 in the same
          // advertisement.
          val filter = ScanFilter.Builder().setServiceUuid(ParcelUuid(StandardUuids.GLUCOSE_SERVICE))
                .setManufacturerData(0x0167, null)
                .build()
          filterSet.scanFilters.add(filter)
         return filterSet
        }
        else -> {
          throw Exception("Module $moduleID not supported")
        }
      }
    }

    /**
     * Lists the ParameterType values each entry reports, as a new list on each call. HUB, AIRSPO2,
     * MIGHTYSAT and STK share five parameters, RADIUST and RTR share five temperature parameters,
     * and the four SOCKET entries share fourteen. ISPO2 and ISPO2_RX fall to the else branch and
     * throw RuntimeException.
     */
    fun getSupportedParameters (moduleID: ModuleID) : List<ParameterType> {
      when (moduleID) {
          OMRONBPMONITOR -> return listOf (
                             ParameterType.SYSTOLIC,
                            ParameterType.DIASTOLIC,
                             ParameterType.PULSE_RATE_BP,
                             ParameterType.IRREGULAR_HEARTBEAT)
          OMRONWEIGHTSCALE -> return listOf(ParameterType.WEIGHT)
          // Reports weight only, the same as the weight scale, although its characteristic config
          // lists more services.
          OMRONBODYCOMPSCALE -> return listOf(ParameterType.WEIGHT)
        HUB,
        AIRSPO2,
        MIGHTYSAT,
        STK -> {
          return listOf(
            ParameterType.FUNC_SPO2,
            ParameterType.PR,
            ParameterType.PI,
            ParameterType.PVI,
            ParameterType.RRP
          )
        }
        RTR,
        RADIUST -> {
          return listOf(
                           ParameterType.TEMPERATURE,
                           ParameterType.TEMPERATURE_TREND,
                           ParameterType.TEMPSKIN,
                           ParameterType.TEMPAMBIENT,
                           ParameterType.TEMPERATURE_STATUS)
        }
        TIR1,
        KINSAQCT -> return listOf(ParameterType.TEMPERATURE)
        CONTOUR -> return  listOf(ParameterType.BLOOD_GLUCOSE)
        RADICAL7, RAD97, RADIUS_VSM, ROOT -> {
          return listOf(
                  ParameterType.FUNC_SPO2,
                  ParameterType.PR,
                  ParameterType.PI,
                  ParameterType.PVI,
                  ParameterType.SPCO,
                  ParameterType.ORI,
                  ParameterType.SPOC,
                  ParameterType.SYSTOLIC,
                  ParameterType.DIASTOLIC,
                  ParameterType.SPHB,
                  ParameterType.SPMET,
                  ParameterType.TEMPERATURE,
                  ParameterType.RRA,
                  ParameterType.MAP,                )
        }
        else -> throw RuntimeException("UnSupported ModuleID: $moduleID")
      }
    }

    /**
     * Matches the enum constant name exactly and case-sensitively, scanning all entries in
     * declaration order. Any name that matches nothing falls back to HUB instead of null or an
     * exception, so a stale or mistyped stored name silently becomes HUB. For example, "hub"
     * returns HUB through the fallback, and "STK" returns STK through a match.
     */
    fun of(name: String): ModuleID {
      for (moduleID in ModuleID.all()) {
        if (moduleID.name.contentEquals(name)) {
          return moduleID
        }
      }

      return HUB
    }

      /**
       * Maps a scanned variant back to an entry, or null when no entry matches. Each Radius
       * variant resolves to its own entry. CONSUMER is shared by several entries, so the product type
       * decides, and only TALON resolves (to MIGHTYSAT). AIR_SPO2_P05 is the only AirSpO2 variant
       * handled here.
       */
      fun of(
        productVariant: DeviceVariant,
        productType: ProductType,
      ): ModuleID? {
        return when (productVariant) {
          DeviceVariant.AIR_SPO2_P05 -> AIRSPO2
          DeviceVariant.RADIUS_T -> RADIUST
          DeviceVariant.RADIUS_T_R -> RTR
          DeviceVariant.STK_JUST_WORKS, DeviceVariant.STK_PASSKEY -> STK
          DeviceVariant.HUB_SAFETY_NET_PPG -> HUB
          // For example, CONSUMER with ProductType.OTHER, the pair declared by the OMRON entries,
          // TIR1, KINSAQCT and CONTOUR, yields null, as does ISPO2 with its own product type.
          DeviceVariant.CONSUMER -> {
            when (productType) {
              ProductType.TALON -> MIGHTYSAT
              else -> null
            }
          }
          else -> null
        }
      }
  }
}
