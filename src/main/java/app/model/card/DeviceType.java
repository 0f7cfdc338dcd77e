/*
 * Enumerates the supported devices, each holding two integers, family and channels, plus string
 * and drawable resource ids for its name, description, image and icon. all holds every constant as
 * a set. defaultDevices builds a fixed list of three devices through the DefaultDevices function
 * the first time it is read.
 */
package app.model.card;

import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.models.communication.ModuleID;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import java.util.Collection;
import java.util.List;

public enum DeviceType {
    ISPO2(1, 1, 1, R.string.ispo2, R.string.ispo2_device_description, R.drawable.device_added_ispo2_consumer, R.drawable.device_added_ispo2_consumer),
    ISPO2_RX(1, 1, 2, R.string.ispo2_rx, R.string.ispo2_device_description, R.drawable.device_added_image, R.drawable.device_added_image),
    AIRSPO2(2, 4, 1, R.string.airspo2, R.string.mightysat_device_description, R.drawable.air_sensor, R.drawable.air_sensor),
    MIGHTYSAT(2, 3, 1, R.string.mightysat, R.string.mightysat_device_description, R.drawable.ic_ms_on, R.drawable.ic_ms_on),
    /**
     * STK takes all four resource ids from ModuleID.STK rather than from R, so its text and images
     * follow that module entry.
     */
    STK(2, 5, 1, ModuleID.STK.getNameRes(), ModuleID.STK.getDescriptionRes(), ModuleID.STK.getDefaultIconRes(), ModuleID.STK.getDisplayIconRes());

    public static final Companion Companion = new Companion(null);

    /**
     * Built once when the enum initialises; the five constants are distinct, so none is lost when
     * they are turned into a set.
     */
    public static final Collection<DeviceType> all = ArraysKt.toSet(values());
    /**
     * The list is built on the first getValue() call, and that same list is returned afterwards.
     */
    public static final Lazy<List<DeviceType>> defaultDevices = LazyKt.lazy(DefaultDevices.INSTANCE);

    public final int family;
    public final int channels;
    public final int nameRes;
    public final int descriptionRes;
    public final int imageRes;
    public final int iconRes;

    DeviceType(
        int family,
        int channels,
        int orderIndex,
        int nameRes,
        int descriptionRes,
        int imageRes,
        int iconRes
    ) {
        this.family = family;
        this.channels = channels;
        this.nameRes = nameRes;
        this.descriptionRes = descriptionRes;
        this.imageRes = imageRes;
        this.iconRes = iconRes;
    }


    public static final class Companion {
        public Companion(DefaultConstructorMarker $constructor_marker) {
        }
    }

    public static final class DefaultDevices extends Lambda<List<DeviceType>> implements Function0<List<DeviceType>> {
        public static final DefaultDevices INSTANCE = new DefaultDevices();

        public DefaultDevices() {
            super(0);
        }

        /**
         * Returns the defaults in the fixed order STK, MIGHTYSAT, ISPO2; ISPO2_RX and AIRSPO2 are
         * left out.
         */
        @Override
        public List<DeviceType> invoke() {
            return CollectionsKt.listOf(new DeviceType[]{STK, MIGHTYSAT, ISPO2});
        }
    }
}
