/*
 * Builds the navigation action used when the add-device entry is chosen, as an action with no
 * arguments.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvono.swallow.core.ui.R;

public class DeviceSelectionFragmentDirections {
  private DeviceSelectionFragmentDirections() {}

  public static NavDirections actionAddBLEDeviceClicked() {
    return new ActionOnlyNavDirections(R.id.actionAddBLEDeviceClicked);
  }
}
