/*
 * Checks that the default device types map, one by one through DeviceTypes.toModuleId, to a fixed
 * list of three module ids.
 */
package app.model.card;

import static org.junit.Assert.assertEquals;

import app.navigation.DeviceTypes;
import com.dalvono.swallow.core.models.communication.ModuleID;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The devices of interest the Application hands to SwallowCore at start. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTypeTest {

    @Test
    public void defaultDevicesMapToTheirModuleIdsInOrder() {
        // DalvonoMerlinApplication.onCreate: DeviceType.defaultDevices mapped by DeviceTypes.toModuleId.
        List<ModuleID> ids = new ArrayList<>();
        // getValue() yields the list of default types in their declared order.
        for (DeviceType type : DeviceType.defaultDevices.getValue()) {
            ids.add(DeviceTypes.toModuleId(type));
        }
        // List equality compares element by element, so reordering defaultDevices or changing a
        // single mapping fails here.
        assertEquals(Arrays.asList(ModuleID.STK, ModuleID.MIGHTYSAT, ModuleID.ISPO2), ids);
    }
}
