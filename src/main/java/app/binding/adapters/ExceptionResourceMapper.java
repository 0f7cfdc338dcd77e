/*
 * Turns a MerlinEvent into the MerlinExceptionResource that describes its dialog: title and
 * message strings plus layout choices, with most fields left for the constructor's defaultsMask to
 * fill in. resourceForEvent reads the event's EventId and passes its count through ModeTable to
 * pick a slot in SwitchMaps.modeSwitchMap. In the one branch that slot can reach, it switches on
 * the EventId ordinal. Ordinal 18 alone also reads the event's parameter source to choose among
 * per-parameter confidence texts. Ordinals with no case, and sources that match no name, fall back
 * to unknownErrorResource.
 */
package app.binding.adapters;

import android.view.Gravity;

import com.dalvono.merlin.consumer.R;

import app.data.ParameterType;
import app.events.EventId;
import app.events.MerlinEvent;
import enums.ModeTable;

import kotlin.NoWhenBranchMatchedException;

import app.share.ShareUtils;


import kotlin.jvm.internal.Intrinsics;

public final class ExceptionResourceMapper {

    public static final ExceptionResourceMapper INSTANCE = null;

    static {
        ShareUtils.createLogger(ExceptionResourceMapper.class.getSimpleName());
    }

    /**
     * Builds a new object on every call, so two calls for the same event give results that are
     * equal by equals but not the same instance. getMerlinEventID is called on merlinEvent at
     * once, so a null event throws before any lookup.
     */
    public static final MerlinExceptionResource resourceForEvent(MerlinEvent merlinEvent) {
        EventId eventId = merlinEvent.getMerlinEventID();
        // modeForCount's result indexes modeSwitchMap. It must be below modeSwitchMap.length,
        // or the array access throws.
        int count = eventId.count;
        // Only the first mode has a branch; every other mode throws.
        switch (SwitchMaps.modeSwitchMap[ModeTable.ordinal(count)]) {
            case 1:
                // Cases are the ordinals of EventId.
                switch (eventId.ordinal()) {
                    // Mask 252 sets bits 4 through 128, so every optional field comes from the
                    // constructor's defaults and the zeros passed here are all overwritten. The
                    // result has the red cancel image, -1 for dialog title and subtitle, a centred
                    // title, a horizontally centred message and the second action background.
                    // Every later case that passes 252 gets this same layout.
                    case 0:
                        return new MerlinExceptionResource(R.string.no_sensor_connected_title,
                                R.string.no_sensor_connected_message, 0, 0, 0, 0,
                                0, 0, 252);

                    // Mask 236 is 252 without bit 16, so the subtitle keeps the message string
                    // passed fifth instead of becoming -1; the other optional fields still take
                    // defaults.
                    case 1:
                        return new MerlinExceptionResource(R.string.sensor_off_patient_title,
                                R.string.sensor_off_patient_message, 0, 0,
                                R.string.sensor_off_patient_message, 0, 0, 0,
                                236);

                    // Mask 248 is 252 without bit 4, so the Bluetooth-disconnected drawable passed
                    // third is kept instead of the default red cancel image.
                    case 2:
                        return new MerlinExceptionResource(R.string.pulse_search_title,
                                R.string.pulse_search_message,
                                R.drawable.ic_alerts_bluetooth_disconnected, 0, 0, 0,
                                0, 0, 248);

                    // Mask 156 (128+16+8+4) leaves bits 32 and 64 clear, so both gravities keep
                    // the Gravity.CENTER passed here. Image, dialog title, subtitle and button
                    // background still take defaults.
                    case 3:
                        return new MerlinExceptionResource(R.string.interference_detected_title,
                                R.string.interference_detected_message, 0, 0, 0,
                                Gravity.CENTER, Gravity.CENTER, 0, 156);

                    case 4:
                        return new MerlinExceptionResource(R.string.incompatible_sensor_title,
                                R.string.incompatible_sensor_message, 0, 0, 0, 0,
                                0, 0, 252);

                    case 5:
                        return new MerlinExceptionResource(R.string.sensor_life_expired_title,
                                R.string.sensor_life_expired_message, 0, 0, 0, 0,
                                0, 0, 252);

                    case 6:
                        return new MerlinExceptionResource(R.string.sensor_life_near_exp_title,
                                R.string.sensor_life_near_exp_message, 0, 0, 0, 0,
                                0, 0, 252);

                    case 7:
                        return new MerlinExceptionResource(R.string.defective_sensor_failure_title,
                                R.string.defective_sensor_failure_message, 0, 0, 0,
                                0, 0, 0, 252);

                    case 9:
                        return new MerlinExceptionResource(R.string.low_perfusion_index_title,
                                R.string.low_perfusion_index_message, 0, 0, 0, 0,
                                0, 0, 252);

                    case 10:
                        return new MerlinExceptionResource(R.string.low_perfusion_title,
                                R.string.low_perfusion_msg, 0, 0, 0, 0,
                                0, 0, 252);

                    case 11:
                        return new MerlinExceptionResource(R.string.too_much_ambient_light_title,
                                R.string.too_much_ambient_light_msg, 0, 0, 0,
                                0, 0, 0, 252);

                    case 12:
                        return new MerlinExceptionResource(R.string.no_cable_connected_title,
                                R.string.no_cable_connected_msg, 0, 0, 0, 0,
                                0, 0, 252);

                    case 13:
                        return new MerlinExceptionResource(R.string.no_tape_connected_title,
                                R.string.no_tape_connected_msg, 0, 0, 0, 0,
                                0, 0, 252);

                    // Chooses the text by the event's parameter source, matched exactly and
                    // case-sensitively against ParameterType constant names. Intrinsics.areEqual
                    // treats a null source as unequal to every name, so a null or unrecognised
                    // source gets the unknown-error resource.
                    case 18:
                        String source = merlinEvent.getParameterSource();

                        if (Intrinsics.areEqual(source, ParameterType.FUNC_SPO2.name())) {
                            // Mask 188 (128+32+16+8+4) leaves bit 64 clear, so the message keeps
                            // Gravity.START, while the title gravity, passed as 0, becomes
                            // Gravity.CENTER. The four branches below use the same layout with
                            // different strings.
                            return new MerlinExceptionResource(
                                    R.string.low_o2_confidence_title,
                                    R.string.low_o2_confidence_message, 0, 0, 0, 0,
                                    Gravity.START, 0, 188);

                        } else if (Intrinsics.areEqual(source, ParameterType.PR.name())) {
                            return new MerlinExceptionResource(
                                    R.string.low_pr_confidence_title,
                                    R.string.low_pr_confidence_message, 0, 0, 0, 0,
                                    Gravity.START, 0, 188);

                        } else if (Intrinsics.areEqual(source, ParameterType.PI.name())) {
                            return new MerlinExceptionResource(
                                    R.string.low_pi_confidence_title,
                                    R.string.low_pi_confidence_message, 0, 0, 0, 0,
                                    Gravity.START, 0, 188);

                        } else if (Intrinsics.areEqual(source, ParameterType.PVI.name())) {
                            return new MerlinExceptionResource(
                                    R.string.low_pvi_confidence_title,
                                    R.string.low_pvi_confidence_message, 0, 0, 0, 0,
                                    Gravity.START, 0, 188);

                        } else if (Intrinsics.areEqual(source, ParameterType.RRP.name())) {
                            return new MerlinExceptionResource(
                                    R.string.low_rrp_confidence_title,
                                    R.string.low_rrp_confidence_message, 0, 0, 0, 0,
                                    Gravity.START, 0, 188);
                        } else {
                            return unknownErrorResource();
                        }

                    // Same layout as ordinal 3: mask 156 keeps both passed CENTER gravities and
                    // defaults everything else.
                    case 19:
                        return new MerlinExceptionResource(R.string.low_signal_iq_title,
                                R.string.low_signal_iq_message, 0, 0, 0,
                                Gravity.CENTER, Gravity.CENTER, 0, 156);

                    case 20:
                        return new MerlinExceptionResource(R.string.bluetooth_disabled_title,
                                R.string.bluetooth_disabled_message, 0, 0, 0, 0,
                                0, 0, 252);

                    // Mask 220 (128+64+16+8+4) leaves only bit 32 clear. The passed Gravity.CENTER
                    // title gravity is therefore kept, and the message gravity is replaced by
                    // Gravity.CENTER_HORIZONTAL. Ordinal 27 below uses the same layout.
                    case 23:
                        return new MerlinExceptionResource(R.string.no_module_detected_title,
                                R.string.no_module_detected_message, 0, 0, 0,
                                Gravity.CENTER, 0, 0, 220);

                    case 25:
                        return new MerlinExceptionResource(R.string.low_disk_space_warning_title,
                                R.string.low_disk_space_warning_message, 0, 0, 0,
                                0, 0, 0, 252);

                    case 26:
                        return new MerlinExceptionResource(
                                R.string.location_permission_disabled_title,
                                R.string.location_permission_disabled_title, 0, 0, 0, 0,
                                0, 0, 252);

                    case 27:
                        return new MerlinExceptionResource(R.string.low_memory_warning_title,
                                R.string.low_memory_warning_message, 0, 0, 0,
                                Gravity.CENTER, 0, 0, 220);

                    case 28:
                        return new MerlinExceptionResource(
                                R.string.bluetooth_permission_disabled_title,
                                R.string.bluetooth_permission_disabled_title, 0, 0, 0, 0,
                                0, 0, 252);

                    // Reached by every ordinal without a case (8, 14 to 17, 21, 22, 24 and any
                    // above 28), and all of them get the unknown-error resource.
                    default:
                        return unknownErrorResource();
                }
            // A slot index of 0 never gets here, because that slot holds 1. Any other index fails
            // at the array access before this switch is evaluated.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Shared fallback: mask 252 applies every default, so it differs from the other 252 cases only
     * in its title and message strings. Returns a new instance on each call.
     */
    public static final MerlinExceptionResource unknownErrorResource() {
        return new MerlinExceptionResource(R.string.error_unknown_title,
                R.string.error_unknown_message, 0, 0, 0, 0, 0,
                0, 252);
    }

    /**
     * Holds the lookup table read by resourceForEvent's outer switch. It is filled once when this
     * nested class is initialised, which happens before its first read.
     */
    public static final class SwitchMaps {
        public static final int[] modeSwitchMap;

        static {
            int[] eventIdMap = new int[EventId.values().length];
            eventIdMap[EventId.NO_SENSOR_CONNECTED.ordinal()] = 1;
            eventIdMap[EventId.SENSOR_OFF_PATIENT.ordinal()] = 2;
            eventIdMap[EventId.PULSE_SEARCH.ordinal()] = 3;
            eventIdMap[EventId.LOW_PERFUSION_INDEX.ordinal()] = 4;
            eventIdMap[EventId.INTERFERENCE_DETECTED.ordinal()] = 5;
            eventIdMap[EventId.INCOMPATIBLE_SENSOR.ordinal()] = 6;
            eventIdMap[EventId.SENSOR_LIFE_EXPIRED.ordinal()] = 7;
            eventIdMap[EventId.SENSOR_LIFE_NEAR_EXPIRATION.ordinal()] = 8;
            eventIdMap[EventId.LOW_CONFIDENCE.ordinal()] = 9;
            eventIdMap[EventId.LOW_SIGNAL_IQ.ordinal()] = 10;
            eventIdMap[EventId.LOW_DISK_SPACE.ordinal()] = 11;
            eventIdMap[EventId.LOW_MEMORY.ordinal()] = 12;
            eventIdMap[EventId.BLUETOOTH.ordinal()] = 13;
            eventIdMap[EventId.NO_MODULE_INSTALLED.ordinal()] = 14;
            eventIdMap[EventId.LOCATION_PERMISSION.ordinal()] = 15;
            eventIdMap[EventId.DEFECTIVE_SENSOR.ordinal()] = 16;
            eventIdMap[EventId.LOW_PERFUSION.ordinal()] = 17;
            eventIdMap[EventId.TOO_MUCH_AMBIENT_LIGHT.ordinal()] = 18;
            eventIdMap[EventId.NO_CABLE_CONNECTED.ordinal()] = 19;
            eventIdMap[EventId.NO_TAPE_CONNECTED.ordinal()] = 20;
            eventIdMap[EventId.BLUETOOTH_SCAN_CONNECT_PERMISSION.ordinal()] = 21;
            // Only the mode at index 0 maps to a branch.
            // One slot per mode of EventId.count (an R8-unboxed enum); every EventId uses mode 1.
            int[] modeMap = new int[1];
            // Value 1 selects the case 1 branch in resourceForEvent; any other value stored here
            // would send every event to the NoWhenBranchMatchedException default.
            modeMap[0] = 1;
            modeSwitchMap = modeMap;
        }
    }
}
