/*
 * Defines three wheel-picker kinds. Each has a title string, optional unit strings, and the value
 * lists for a first wheel and an optional second wheel. WEIGHT and WRIST_ORIENTATION go through
 * the masked constructor, which puts -1 or an empty list in place of arguments whose bits are set.
 */
package app.viewmodel;

import com.dalvono.merlin.consumer.R;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

import java.util.Collections;
import java.util.List;

public enum PickerType {
    /**
     * IntRange includes both ends, so HEIGHT offers 2 to 8 (7 values) and then 0 to 11 (12
     * values). WEIGHT offers 50 to 400 (351 values) and then 0 to 9.
     */
    HEIGHT(R.string.dialog_height_picker_title, R.string.wheel_picker_param_one_unit, R.string.wheel_picker_param_one_title, CollectionsKt.toList(new IntRange(2, 8)), CollectionsKt.toList(new IntRange(0, 11))),
    WEIGHT(R.string.dialog_weight_picker_title, 0, 0, CollectionsKt.toList(new IntRange(50, 400)), CollectionsKt.toList(new IntRange(0, 9)), 6),
    WRIST_ORIENTATION(R.string.dialog_wrist_picker_title, 0, 0,
            CollectionsKt.listOf(new Integer[]{Integer.valueOf(R.string.left_wrist), Integer.valueOf(R.string.right_wrist)}), null,
            22);

    public final List<Object> options;
    public final List<Object> secondaryOptions;
    public final int titleResId;
    public final int unitResId;
    public final int unitTitleResId;

    PickerType(int titleResId, int unitResId, int unitTitleResId, List<? extends Object> options, List<? extends Object> secondaryOptions) {
        this.titleResId = titleResId;
        this.unitResId = unitResId;
        this.unitTitleResId = unitTitleResId;
        this.options = (List<Object>) options;
        this.secondaryOptions = (List<Object>) secondaryOptions;
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value.
    PickerType(int titleResId, int unitResId, int unitTitleResId, List options, List secondaryOptions, int defaultsMask) {
        // Example: WEIGHT passes 6 (bits 2 and 4), so both unit ids become -1 and its lists are
        // kept. WRIST_ORIENTATION passes 22 (bits 16, 4 and 2), so its null second list also
        // becomes an empty list. No bit replaces titleResId.
        List optionList = (defaultsMask & 8) != 0 ? Collections.emptyList() : options;
        List secondaryOptionList = (defaultsMask & 0x10) != 0 ? Collections.emptyList() : secondaryOptions;
        int unit = (defaultsMask & 2) != 0 ? -1 : unitResId;
        int unitTitle = (defaultsMask & 4) != 0 ? -1 : unitTitleResId;
        this.titleResId = titleResId;
        this.unitResId = unit;
        this.unitTitleResId = unitTitle;
        this.options = optionList;
        this.secondaryOptions = secondaryOptionList;
    }
}
