package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The wheel dialogs' settings: the defaults mask of PickerType's second constructor. */
public class PickerTypeTest {
    @Test
    public void maskedArgumentsTakeTheirDefaults() {
        // HEIGHT gives its units as passed; WEIGHT's mask 6 drops both units to -1 (no label).
        assertTrue(PickerType.HEIGHT.unitResId > 0);
        assertEquals(-1, PickerType.WEIGHT.unitResId);
        assertEquals(-1, PickerType.WEIGHT.unitTitleResId);
        assertEquals(Integer.valueOf(50), PickerType.WEIGHT.options.get(0));
        assertEquals(351, PickerType.WEIGHT.options.size());
        // WRIST_ORIENTATION's mask 22 turns its null second list into an empty one: one wheel only.
        assertTrue(PickerType.WRIST_ORIENTATION.secondaryOptions.isEmpty());
        assertEquals(2, PickerType.WRIST_ORIENTATION.options.size());
    }
}
