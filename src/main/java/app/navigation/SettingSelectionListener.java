/*
 * Callback for a chosen SettingType, the kind of item each measurement-setting row stands for.
 */
package app.navigation;

public interface SettingSelectionListener {
    void onSettingSelected(SettingType type);
}
