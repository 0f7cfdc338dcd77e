package app.tasks;

import com.aigestudio.wheelpicker.WheelPicker;

/**
 * Lost merged runnable (R8 lambda class with an int kind; its other kinds' bodies are gone). Kind 6,
 * posted by WheelPickerDialogFragment.scrollPickerTo: moves the wheel to the item equal to the
 * value; a value not on the wheel leaves it where it is.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final Object value;
    public final int kind;

    public DispatchRunnable(Object target, Object value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 6) {
            WheelPicker picker = (WheelPicker) target;
            int index = picker.getData().indexOf(value);
            if (index >= 0) {
                picker.setSelectedItemPosition(index);
            }
        }
    }
}
