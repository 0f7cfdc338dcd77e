/*
 * Picks one or two reading flows from the model's device store, chosen by the model's module id,
 * and collects each through a filter that wraps a reading adapter. Each reading that gets through
 * becomes a list of formatted values and a matching list of column titles, which are passed to the
 * model's sendCommand. The adapter casts each item to a Pair, uses only its second element, and
 * skips it when that element is null or not of the expected type. run suspends while the chosen
 * collection lasts and does nothing for module ids that are not listed.
 */
package app.comm.model

import app.centroid.ParsedEvent
import app.collection.update.BodyWeight
import app.measurement.TemperaturePayload
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.contour.GlucoseMeasurement
import com.dalvono.swallow.core.models.contour.GlucoseMeasurementContext
import com.dalvono.swallow.core.models.dataCollection.DataObject
import com.dalvono.swallow.core.models.kinsa.KinsaTemperatureMeasurement
import com.dalvono.swallow.core.models.taidoc.TaiDocTemperatureMeasurement
import kotlinx.coroutines.flow.FlowCollector

/**
 * Holds no state beyond the model, so each run call starts new collections; calling run twice
 * collects every selected flow twice.
 */
class DataCollectionCoroutine(private val model:BaseCommunicationModel) {

     /**
      * collect returns only when the collected flow completes, so this call stays suspended as
      * long as a selected flow keeps emitting.
      */
     suspend fun run() {

        // Several ids share a branch, so devices of one kind feed the same flow and format; an id
        // in no branch falls to else and run returns at once.
        when(model.moduleId){
            ModuleID.RTR, ModuleID.RADIUST-> {
                // Eight titles and eight values are built in the order shown, and sendCommand
                // receives them as two lists of equal length.
                model.deviceStore.temperatureFlow.collect(DataCollectionSessionFilter(reading { payload: TemperaturePayload ->
                    val par = listOf("ordinal",
                    "temp_body_degc",
                    "temp_confidence_pct",
                    "temp_exceptions",
                    "temp_t1_degc",
                    "temp_t2_degc",
                    "temp_t3_degc",
                    "temp_t4_degc")
                    // String.format uses the default locale, so on a device set to a comma-decimal
                    // locale, %.3f of 36.6 gives "36,600" rather than "36.600".
                    val vals = ArrayList<String>().apply {
                        add(String.format("%d", payload.bodyTemp))
                        add(String.format("%.3f", payload.exceptionValue))
                        add(String.format("%.1f", payload.confidence))
                        // The exceptions are joined with "|" into one field, so an empty set gives
                        // an empty string and the value count stays at eight.
                        add(payload.exceptionSet.joinToString("|"){it.toString()})
                        add(String.format("%.3f", payload.minTemp))
                        add(String.format("%.3f", payload.avgTemp))
                        add(String.format("%.3f", payload.stdDev))
                        add(String.format("%.3f", payload.maxTemp))
                    }

                    model.sendCommand(vals,par)
                }, model))


            }
            // Uses the same pattern with two columns, each to three decimals, so 98.6 becomes
            // "98.600".
            ModuleID.KINSAQCT -> {
                model.deviceStore.kinsaTemperatureFlow.collect(DataCollectionSessionFilterB(reading { payload: KinsaTemperatureMeasurement ->
                    val par = listOf("temperatureInFahrenheit",
                    "temperatureInCelsius")
                    val vals = ArrayList<String>().apply {
                        add(String.format("%.3f", payload.temperatureInFahrenheit))
                        add(String.format("%.3f", payload.temperatureInCelsius))
                    }
                    model.sendCommand(vals,par)
                }, model))

            }
            ModuleID.TIR1 -> {
                // For TaiDoc readings, a null date or type becomes an empty string, so both lists
                // always hold four entries.
                model.deviceStore.taiDocTemperatureFlow.collect(DataCollectionSessionFilterC(reading { payload: TaiDocTemperatureMeasurement ->
                    val par = listOf("is_fahrenheit",
                    "temperature_value",
                    "date_time",
                    "temperature_type")
                    val vals = ArrayList<String>().apply {
                        add(payload.isFahrenheit.toString())
                        add(String.format("%.3f", payload.temperatureValue))
                        add(payload.dateTime ?: "")
                        add(payload.temperatureType ?: "")
                    }

                    model.sendCommand(vals,par)
                }, model))

            }
            ModuleID.HUB,
            ModuleID.MIGHTYSAT,
            ModuleID.STK,
            ModuleID.AIRSPO2 ->{
                // For these ids each DataObject carries several parameters, and both lists are
                // flattened to four titles and four values per parameter.
                model.deviceStore.dataObjectFlow.
                collect(DataCollectionSessionFilterD(reading {obj: DataObject ->
                    val datas = obj.paramData
                    val values = ArrayList<String>()
                    val params = ArrayList<String>()
                    // With three parameters, the titles repeat "param, value, conf, except" three
                    // times and each list holds twelve entries; with no parameters both lists are
                    // empty and sendCommand is still called.
                    datas.parameters.forEach { dto ->
                        //set title
                        params += listOf("param", "value", "conf", "except")
                        //set data
                        values.apply {
                            add(dto.sensorInfo.name)
                            // minValue is formatted to three decimals and maxValue to one, so 1.5
                            // becomes "1.500" and "1.5" respectively.
                            add(String.format("%.3f", dto.minValue))
                            add(String.format("%.1f", dto.maxValue))
                            // Only the number of active alerts is sent, such as "2", not the
                            // alerts themselves.
                            add("${dto.activeAlerts.size}")
                        }
                    }

                    model.sendCommand(values,params)
                }, model))
            }
            ModuleID.OMRONBPMONITOR->{
                // Only the event's measurement field is read; the rest of the event is ignored.
                model.deviceStore.bloodPressureFlow.collect(DataCollectionSessionFilterE(reading { event: ParsedEvent.MeasurementEvent.BloodPressureMeasurementEvent ->
                val payload = event.measurement
                    val par= listOf("unit",
                    "systolic",
                    "diastolic",
                    "mean_arterial_pressure",
                    "pulse_rate",
                    "measurement_status")
                    val vals = ArrayList<String>().apply {
                        add(payload.unit)
                        add(String.format("%.3f", payload.systolic))
                        add(String.format("%.3f", payload.diastolic))
                        add(String.format("%.3f", payload.meanArterialPressure))
                        // A missing pulse rate becomes an empty string rather than being dropped,
                        // so the six titles still line up with six values.
                        add(payload.pulseRate?.let { String.format("%.3f", it) } ?: ""
                        )
                        // The status flags are joined with "|" into a single field.
                        add(payload.measurementStatus.joinToString("|") { it.toString() })

                    }

                    model.sendCommand(vals,par)
                }, model))

            }
            ModuleID.OMRONBODYCOMPSCALE,
            ModuleID.OMRONWEIGHTSCALE->{
                // Body composition and weight scales share this flow and filter; only unit and
                // weight are sent, so a weight of 72.5 becomes "72.500".
                model.deviceStore.bodyCompositionFlow.collect(SessionIdFilter(reading { event: BodyWeight ->
                    val par= listOf("unit", "weight")
                    val vals = ArrayList<String>().apply {
                        add(event.weightUnit ?: "")
                        add(String.format("%.3f", event.weight))
                    }

                    model.sendCommand(vals,par)
                }, model))

            }
            // Contour feeds two flows, measurements and their context records, each through its
            // own SessionIdFilter.
            ModuleID.CONTOUR->{
                model.deviceStore.glucoseMeasurementFlow.
                collect(SessionIdFilter(reading { event: GlucoseMeasurement ->
                    val par= listOf(
                        "sequence number",
                    "unit",
                    "concentration",
                    "date_time",
                    "type",
                    "location",
                    "sensor status annunciations",
                    "context information follows")

                    val vals = ArrayList<String>().apply{

                        add(event.sequenceNumber.toString())
                        add(event.unit?.stringRep ?: "")
                        // The concentration is converted to Float before formatting, and a missing
                        // one becomes an empty field.
                        add(event.concentration?.let { String.format("%.3f", it.toFloat()) } ?: "")
                        add(event.dateAsString ?: "")
                        add(event.type?.stringRep ?: "")
                        add(event.location?.stringRep ?: "")
                        // joinToString with no separator argument uses ", ", unlike the "|" used
                        // for the other multi-valued fields in this class.
                        add(event.sensorStatusAnnunciations.joinToString { it.stringRep })
                        add(event.contextInformationFollows.toString())
                    }

                        model.sendCommand(vals,par)

                }, model))

                // This second collect starts only after the measurement collect above returns,
                // that is, once that flow completes; until then no context records are collected
                // here.
                model.deviceStore.glucoseContextFlow.collect(
                    SessionIdFilter(reading { event: GlucoseMeasurementContext ->

                        val par= listOf(
                            "sequence number",
                        "carbohydrate id",
                        "carbohydrate",
                        "meal",
                        "tester",
                        "health",
                        "exercise duration",
                        "exercise intensity",
                        "medication id",
                        "medication unit",
                        "medication",
                        "hbA1c")


                        // Each nullable field maps to an empty string, so the twelve titles always
                        // pair with twelve values, and the sequence number comes first in both
                        // Contour record kinds.
                        val vals = ArrayList<String>().apply {
                            add(event.sequenceNumber.toString())

                            add(event.carbohydrateId?.stringRep ?: "")
                            add(event.carbohydrate?.let { String.format("%.3f", it.toFloat()) } ?: "")
                            add(event.meal?.stringRep ?: "")
                            add(event.tester?.stringRep ?: "")
                            add(event.health?.stringRep ?: "")
                            add(event.exerciseDuration?.toString() ?: "")
                            add(event.exerciseIntensity?.toString() ?: "")
                            add(event.medicationId?.stringRep ?: "")
                            add(event.medicationUnit?.stringRep ?: "")
                            add(event.medication?.let { String.format("%.3f", it.toFloat()) } ?: "")
                            add(event.hbA1c?.let { String.format("%.3f", it.toFloat()) } ?: "")
                        }

                        model.sendCommand(vals,par)
                    }, model))


            }

            else->{
                //do nothing
            }

        }

    }

    /**
     * The lost per-device collectors (TemperatureModelCollector, KinsaModelCollector, ...): each
     * takes the reading out of a pair its session filter passed and hands it to the body; a null
     * reading is skipped.
     */
    private inline fun <reified T> reading(crossinline body: suspend (T) -> Unit) =
        FlowCollector<Any?> { pair -> ((pair as Pair<*, *>).second as? T)?.let { body(it) } }
}
