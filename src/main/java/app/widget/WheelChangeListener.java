package app.widget;

import com.aigestudio.wheelpicker.WheelPicker;

/**
 * Lost project adapter over the wheel's three callbacks (WheelPickerDialogFragment uses it): only
 * the settled position reaches onItemSelected; scrolling and state changes are ignored.
 */
public abstract class WheelChangeListener implements WheelPicker.OnWheelChangeListener {
    public abstract void onItemSelected(int position);

    @Override
    public void onWheelScrolled(int offset) {
    }

    @Override
    public void onWheelSelected(int position) {
        onItemSelected(position);
    }

    @Override
    public void onWheelScrollStateChanged(int state) {
    }
}
