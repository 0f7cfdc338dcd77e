/*
 * Describes each monitored vital sign: the ParameterType it belongs to, six value ranges, a step
 * increment, a display colour, resource ids and a sort number. The constructor also unpacks the
 * display and full ranges into plain floats. A static block, which runs after all constants exist,
 * indexes the constants by ParameterType for Companion.find and colorFor, and keeps them in
 * declaration order in sortedValues. toRangeSpec and toReading build ParameterSetting and
 * ParameterThreshold objects from a constant's warning, critical, alarm and normal ranges.
 */
package app.model.card;

import android.graphics.Color;


import app.data.ParameterType;
import app.model.ParameterSetting;
import app.model.ParameterThreshold;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import com.dalvono.merlin.consumer.R;
import kotlin.ranges.ClosedRange;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Map;

public enum VitalParameter {

    //@formatter:off
    O2Saturation(ParameterType.FUNC_SPO2,   RangesKt.rangeTo(0f,    100f), RangesKt.rangeTo(0f,   100f), RangesKt.rangeTo(88f,  100f), RangesKt.rangeTo(70f,  100f), RangesKt.rangeTo(50f,   80f), RangesKt.rangeTo(100f, 100f),  10f, 0xff0087de, R.string.o2_saturation, R.string.o2_measurement_about_title, R.string.o2_measurement_about, R.drawable.ic_saturation, 1),
    /**
     * Arguments run: parameter type; display, full, normal, warning, critical and alarm ranges;
     * increment; colour int; name, about-title and about text resources; icon; sort order.
     */
    PulseRate(      ParameterType.PR,    RangesKt.rangeTo(0f,   240f), RangesKt.rangeTo(0f,  240f), RangesKt.rangeTo(50f, 140f), RangesKt.rangeTo(50f, 150f), RangesKt.rangeTo(25f,   75f), RangesKt.rangeTo(125f, 240f),  25f, 0xff06b0ae, R.string.pulse_rate,     R.string.pr_measurement_about_title,    R.string.pr_measurement_about, R.drawable.ic_beats,      2),
    PerfusionIndex( ParameterType.PI,    RangesKt.rangeTo(0f,    20f), RangesKt.rangeTo(0f,   20f), RangesKt.rangeTo(1f,   20f), RangesKt.rangeTo(0f,    5f), RangesKt.rangeTo(0f,     0f), RangesKt.rangeTo(1f,   20f),   1f, 0xff10a237, R.string.perfusion_index, R.string.pi_measurement_about_title,    R.string.pi_measurement_about, R.drawable.ic_perfusion,  6),
    PlethVariability(ParameterType.PVI,   RangesKt.rangeTo(0f,   100f), RangesKt.rangeTo(0f,  100f), RangesKt.rangeTo(5f,  40f), RangesKt.rangeTo(0f,   50f), RangesKt.rangeTo(0f,    10f), RangesKt.rangeTo(25f,  50f),   5f, 0xff9f628a, R.string.pleth_variability, R.string.pvi_measurement_about_title,   R.string.pvi_measurement_about, R.drawable.ic_pvi,         5),
    RespirationRate(ParameterType.RRP,    RangesKt.rangeTo(0f,    70f), RangesKt.rangeTo(0f,   70f), RangesKt.rangeTo(6f,   30f), RangesKt.rangeTo(5f,   25f), RangesKt.rangeTo(0f,     5f), RangesKt.rangeTo(20f,  50f),   5f, 0xfff98704, R.string.respiration_rate,R.string.rrp_measurement_about_title,   R.string.rrp_measurement_about, R.drawable.ic_resp_rate,    3),
    PulseRateVariability(ParameterType.PULSE_RATE_VARIABILITY, RangesKt.rangeTo(0f, 150f), RangesKt.rangeTo(0f, 150f), RangesKt.rangeTo(0f, 150f), RangesKt.rangeTo(0f, 150f), RangesKt.rangeTo(0f, 150f), RangesKt.rangeTo(0f, 150f), 5.0f,     0xff06b0ae, R.string.prv_title,                  R.string.prv_measurement_about,                  R.string.prv_measurement_about,                   R.drawable.ic_prv,    4);
    //@formatter:on

    public static final Companion Companion = new Companion(null);

    /**
     * Looks the type up through byParameterId. A type with no matching constant gets Color.BLACK;
     * ParameterType.PR yields PulseRate's colour.
     */
    public static final int colorFor(ParameterType parameterID) {
        final VitalParameter found = Companion.find(parameterID);
        return found != null ? found.color : Color.BLACK;
    }


    public final ParameterType parameterId;
    
    /**
     * Display and full feed the float bounds below, normal feeds toReading, and warning, critical
     * and alarm feed toRangeSpec.
     */
    public final ClosedRange<Float> displayRange;
    public final ClosedRange<Float> fullRange;
    public final ClosedRange<Float> normalRange;
    public final ClosedRange<Float> warningRange;
    public final ClosedRange<Float> criticalRange;
    public final ClosedRange<Float> alarmRange;

    /**
     * The step passed on to ParameterSetting, for example 25 for PulseRate and 10 for
     * O2Saturation.
     */
    public final float increment;

    /**
     * Copies of the display and full range ends, computed once in the constructor so callers need
     * no unboxing. For PulseRate, both ranges are 0 to 240.
     */
    public final float displayMin;
    public final float displayMax;
    public final float fullMin;
    public final float fullMax;

    public final int color;
    public final int nameRes;
    public final int aboutTitleRes;
    public final int aboutRes;
    public final int iconRes;
    /**
     * Taken from the last constructor argument. It differs from declaration order (PerfusionIndex
     * is declared third but has 6), and sortedValues does not use it.
     */
    public final int sortOrder;


    VitalParameter(
        ParameterType id,
        ClosedRange<Float> displayRange,
        ClosedRange<Float> fullRange,
        ClosedRange<Float> normalRange,
        ClosedRange<Float> warningRange,
        ClosedRange<Float> criticalRange,
        ClosedRange<Float> alarmRange,
        float increment,
        int color,
        int nameRes,
        int aboutTitleRes,
        int aboutRes,
        int iconRes,
        int order
    ) {
        parameterId = id;
        this.displayRange = displayRange;
        this.fullRange = fullRange;
        this.normalRange = normalRange;
        this.warningRange = warningRange;
        this.criticalRange = criticalRange;
        this.alarmRange = alarmRange;
        this.increment = increment;
        this.color = color;
        this.nameRes = nameRes;
        this.aboutTitleRes = aboutTitleRes;
        this.aboutRes = aboutRes;
        this.iconRes = iconRes;
        sortOrder = order;

        displayMin = displayRange.getStart().floatValue();
        displayMax = displayRange.getEndInclusive().floatValue();
        fullMin = fullRange.getStart().floatValue();
        fullMax = fullRange.getEndInclusive().floatValue();
    }

    /**
     * Passes true as the second argument, together with the warning, critical and alarm bounds and
     * the increment. For PulseRate these are 50–150, 25–75, 125–240 and step 25.
     */
    public ParameterSetting toRangeSpec() {
        return new ParameterSetting(
            parameterId, true,
            warningRange.getStart(), warningRange.getEndInclusive(),
            criticalRange.getStart(), criticalRange.getEndInclusive(),
            alarmRange.getStart(), alarmRange.getEndInclusive(),
            increment
        );
    }

    /**
     * Builds a threshold for the given profile from the normal range, with false as the flag;
     * O2Saturation gives 88 to 100.
     */
    public ParameterThreshold toReading(long profileId) {
        return new ParameterThreshold(
            profileId, parameterId, false,
            normalRange.getStart(), normalRange.getEndInclusive()
        );
    }


    public static final class Companion {
        public Companion(DefaultConstructorMarker $constructor_marker) {
        }

        /**
         * Returns null when no constant has this type, since byParameterId holds only the six
         * types used by the constants.
         */
        public final VitalParameter find(@NotNull ParameterType parameterID) {
            return byParameterId.get(parameterID);
        }
    }


    /**
     * Filled once in the static block. Java runs that block after every enum constant is built, so
     * values() is complete there.
     */
    public static final Map<ParameterType, VitalParameter> byParameterId;

    /**
     * Not final. Holds the constants ordered by ordinal, which is declaration order, not
     * sortOrder.
     */
    public static Collection<? extends VitalParameter> sortedValues;

    static {
        // An EnumMap keyed by ParameterType would let a second constant with the same type replace
        // the first; the six types here are distinct.
        final Map<ParameterType, VitalParameter> map = new EnumMap<>(ParameterType.class);

        for (final VitalParameter value : values()) {
            map.put(value.parameterId, value);
        }

        // Copied with MapsKt.toMap. Iteration still follows ParameterType order, which the sort
        // below replaces.
        byParameterId = MapsKt.toMap(map);

        // Sorting by VitalParameter ordinal restores declaration order: O2Saturation, PulseRate,
        // PerfusionIndex, PlethVariability, RespirationRate, PulseRateVariability.
        sortedValues = CollectionsKt.toList(CollectionsKt.sortedWith(byParameterId.values(), new Comparator() {
            @Override
            public final int compare(Object a, Object b) {
                return Integer.compare(((VitalParameter) a).ordinal(), ((VitalParameter) b).ordinal());
            }
        }));
    }

}
