/*
 * Maps layout resource ids to the binding classes for the twenty-two layouts listed here, for the
 * AndroidX data binding library. A layout id is first turned into a small local number, 1 to 22,
 * through layoutResourceIds. getDataBinder then switches on that number, checks the root view's
 * tag and builds the matching binding. getLayoutId goes the other way, from a tag string to a
 * resource id, through InnerLayoutIdLookup. convertBrIdToString names binding variables by number
 * through InnerBrLookup. collectDependencies hands back further mappers, so layouts unknown here
 * can be handled elsewhere.
 */
package com.dalvono.swallow.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvono.swallow.core.databinding.ActivityOnboardingBindingImpl;
import com.dalvono.swallow.core.databinding.DialogFragmentSelectBtDeviceBindingImpl;
import com.dalvono.swallow.core.databinding.DialogUsbSearchingBindingImpl;
import com.dalvono.swallow.core.databinding.FragmentBaseToolbarBindingImpl;
import com.dalvono.swallow.core.databinding.FragmentDeviceSelectionBindingImpl;
import com.dalvono.swallow.core.databinding.FragmentFindModuleBindingImpl;
import com.dalvono.swallow.core.databinding.FragmentDalvonoPatientMonitorInfoEntryBindingImpl;
import com.dalvono.swallow.core.databinding.FragmentOmronManualPinEntryBindingImpl;
import com.dalvono.swallow.core.databinding.FragmentOmronScanQrCodeBindingImpl;
import com.dalvono.swallow.core.databinding.FragmentOmronSearchOptionBindingImpl;
import com.dalvono.swallow.core.databinding.FragmentOnBoardingMasterBindingImpl;
import com.dalvono.swallow.core.databinding.FragmentUsbFindingBindingImpl;
import com.dalvono.swallow.core.databinding.FragmentWalkthroughFindHubBindingImpl;
import com.dalvono.swallow.core.databinding.FragmentWalkthroughHubScanQrCodeBindingImpl;
import com.dalvono.swallow.core.databinding.FragmentWalkthroughHubSearchOptionBindingImpl;
import com.dalvono.swallow.core.databinding.FragmentWalkthroughHubStepsBindingImpl;
import com.dalvono.swallow.core.databinding.FragmentWalkthroughManualEntrySerialNumberBindingImpl;
import com.dalvono.swallow.core.databinding.FragmentWalkthroughSensorStatusBindingImpl;
import com.dalvono.swallow.core.databinding.LayoutSkipBindingImpl;
import com.dalvono.swallow.core.databinding.LayoutToolbarBindingImpl;
import com.dalvono.swallow.core.databinding.ListItemDeviceTypeAirSensorBindingImpl;
import com.dalvono.swallow.core.databinding.ListItemDeviceTypeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every lookup reads static tables filled once in static initialisers.
 * Adding a layout means changing three places in step: a new local number in layoutResourceIds, a
 * switch case in getDataBinder, and a tag entry in InnerLayoutIdLookup.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are layout resource ids and values are local numbers 1 to 22. Zero is left unused because
   * SparseIntArray.get returns 0 for a missing key, so 0 means "not one of this module's layouts".
   */
  public static final SparseIntArray layoutResourceIds;

  static {
    // The capacity of 22 matches the twenty-two entries below, one per layout, each with a
    // distinct local number.
    layoutResourceIds = new SparseIntArray(22);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.activity_onboarding, 1);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.dialog_fragment_select_bt_device, 2);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.dialog_usb_searching, 3);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.fragment_base_toolbar, 4);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.fragment_device_selection, 5);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.fragment_find_module, 6);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.fragment_dalvono_patient_monitor_info_entry, 7);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.fragment_omron_manual_pin_entry, 8);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.fragment_omron_scan_qr_code, 9);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.fragment_omron_search_option, 10);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.fragment_on_boarding_master, 11);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.fragment_usb_finding, 12);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.fragment_walkthrough_find_hub, 13);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.fragment_walkthrough_hub_scan_qr_code, 14);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.fragment_walkthrough_hub_search_option, 15);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.fragment_walkthrough_hub_steps, 16);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.fragment_walkthrough_manual_entry_serial_number, 17);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.fragment_walkthrough_sensor_status, 18);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.layout_skip, 19);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.layout_toolbar, 20);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.list_item_device_type, 21);
    layoutResourceIds.put(com.dalvono.merlin.consumer.R.layout.list_item_device_type_air_sensor, 22);
  }

  /**
   * Builds the binding for a single root view, or returns null when layoutId is not in
   * layoutResourceIds so another mapper can try it.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing key gives 0, which the next test treats as unknown; any mapped key gives 1 to 22.
    int localizedLayoutId = layoutResourceIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be mapped, so views from unknown layouts
      // are never required to carry one.
      final Object tag = view.getTag();
      // A mapped layout whose root view has no tag is treated as a hard error rather than a miss,
      // so the caller gets an exception, not null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every local number from 1 to 22 has a case, and each case either returns or throws.
      // Control only falls out of the switch for a number with no case, which the table above
      // never produces.
      switch(localizedLayoutId) {
        case  1: {
          // The tag must equal "layout/<layout name>_0" exactly. For example, R.layout.layout_skip
          // maps to 19, and a root tagged "layout/layout_skip_0" yields a LayoutSkipBindingImpl.
          if ("layout/activity_onboarding_0".equals(tag)) {
            return new ActivityOnboardingBindingImpl(component, view);
          }
          // A view that matches the layout id but carries any other tag value, including a
          // non-string object, ends here. The message includes the received tag.
          throw new IllegalArgumentException("The tag for activity_onboarding is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/dialog_fragment_select_bt_device_0".equals(tag)) {
            return new DialogFragmentSelectBtDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_select_bt_device is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/dialog_usb_searching_0".equals(tag)) {
            return new DialogUsbSearchingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_usb_searching is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/fragment_base_toolbar_0".equals(tag)) {
            return new FragmentBaseToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_base_toolbar is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/fragment_device_selection_0".equals(tag)) {
            return new FragmentDeviceSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_device_selection is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/fragment_find_module_0".equals(tag)) {
            return new FragmentFindModuleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_find_module is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/fragment_dalvono_patient_monitor_info_entry_0".equals(tag)) {
            return new FragmentDalvonoPatientMonitorInfoEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dalvono_patient_monitor_info_entry is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/fragment_omron_manual_pin_entry_0".equals(tag)) {
            return new FragmentOmronManualPinEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_omron_manual_pin_entry is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/fragment_omron_scan_qr_code_0".equals(tag)) {
            return new FragmentOmronScanQrCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_omron_scan_qr_code is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_omron_search_option_0".equals(tag)) {
            return new FragmentOmronSearchOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_omron_search_option is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/fragment_on_boarding_master_0".equals(tag)) {
            return new FragmentOnBoardingMasterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_on_boarding_master is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/fragment_usb_finding_0".equals(tag)) {
            return new FragmentUsbFindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_usb_finding is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/fragment_walkthrough_find_hub_0".equals(tag)) {
            return new FragmentWalkthroughFindHubBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_walkthrough_find_hub is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/fragment_walkthrough_hub_scan_qr_code_0".equals(tag)) {
            return new FragmentWalkthroughHubScanQrCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_walkthrough_hub_scan_qr_code is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/fragment_walkthrough_hub_search_option_0".equals(tag)) {
            return new FragmentWalkthroughHubSearchOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_walkthrough_hub_search_option is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/fragment_walkthrough_hub_steps_0".equals(tag)) {
            return new FragmentWalkthroughHubStepsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_walkthrough_hub_steps is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/fragment_walkthrough_manual_entry_serial_number_0".equals(tag)) {
            return new FragmentWalkthroughManualEntrySerialNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_walkthrough_manual_entry_serial_number is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/fragment_walkthrough_sensor_status_0".equals(tag)) {
            return new FragmentWalkthroughSensorStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_walkthrough_sensor_status is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/layout_skip_0".equals(tag)) {
            return new LayoutSkipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_skip is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/layout_toolbar_0".equals(tag)) {
            return new LayoutToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/list_item_device_type_0".equals(tag)) {
            return new ListItemDeviceTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_device_type is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/list_item_device_type_air_sensor_0".equals(tag)) {
            return new ListItemDeviceTypeAirSensorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_device_type_air_sensor is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is unmapped, since every mapped number returns or throws inside
    // the switch.
    return null;
  }

  /**
   * Multi-root variant: views[0] is the first root.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any table lookup, so no tag is read and nothing is
    // thrown.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutResourceIds.get(layoutId);
    // For a mapped layout, only the tag check runs. A null tag on the first root still throws, but
    // no case builds a binding from several roots.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for every input that does not throw, so this variant returns null for all of this
    // module's layouts as well as for unknown ones.
    return null;
  }

  /**
   * Turns a root view tag into its layout resource id, with 0 standing for "not known here".
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 early, since HashMap.get would otherwise be asked for a null key.
    if (tag == null) {
      return 0;
    }
    // The key set holds the same twenty-two tag strings that getDataBinder compares against. A tag
    // that passes getLayoutId therefore also passes the tag check for the id it returns.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing is guarded: a missing tag gives null from the map, which becomes 0 rather than a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up the name for a binding variable number, for example 70 gives "viewModel".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a number outside 0 to 73, so callers receive null for
    // unknown ids.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists other mappers whose layouts and variables this module relies on.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list and new mapper instances are built on each call. Nothing is cached in this class.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The base adapters mapper from the data binding library is always included first.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The second entry is a mapper from another package of the same program, so bindings for
    // layouts not listed here can be resolved through it.
    result.add(new com.dalvono.android.ui.DataBinderMapperImpl());
    return result;
  }

  /**
   * Number-to-name table for binding variables, read only by convertBrIdToString.
   */
  public static class InnerBrLookup {
    /**
     * Entries run from 0 to 73 with no gaps, which is seventy-four in all, matching the initial
     * capacity given here.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(74);

    static {
      // Slot 0 is reserved for the name "_all", and the other names follow in alphabetical order
      // from 1.
      sKeys.put(0, "_all");
      sKeys.put(1, "alarmPriority");
      sKeys.put(2, "alpha");
      sKeys.put(3, "associatedVMDs");
      sKeys.put(4, "audioEnabled");
      sKeys.put(5, "audioStream");
      sKeys.put(6, "authenticated");
      sKeys.put(7, "bindingSensorStatusViewModel");
      sKeys.put(8, "callRequestActive");
      sKeys.put(9, "callRequestTime");
      sKeys.put(10, "callerId");
      sKeys.put(11, "cameraAvailable");
      sKeys.put(12, "channelAlarmInfo");
      sKeys.put(13, "channelIDSet");
      sKeys.put(14, "conferenceAvailable");
      sKeys.put(15, "configurationViewModel");
      sKeys.put(16, "descriptionResId");
      sKeys.put(17, "deviceAlarmInfo");
      sKeys.put(18, "deviceID");
      sKeys.put(19, "deviceLabel");
      sKeys.put(20, "deviceName");
      sKeys.put(21, "deviceSerialNumber");
      sKeys.put(22, "deviceUUID");
      sKeys.put(23, "dimensionText");
      sKeys.put(24, "displayMessage");
      sKeys.put(25, "domainUUID");
      sKeys.put(26, "exceptionDataSet");
      sKeys.put(27, "formattedHighLimitValue");
      sKeys.put(28, "formattedHighLimitValueText");
      sKeys.put(29, "formattedLowLimitValue");
      sKeys.put(30, "formattedLowLimitValueText");
      sKeys.put(31, "formattedValue");
      sKeys.put(32, "formattedValueText");
      sKeys.put(33, "inConference");
      sKeys.put(34, "inSurveillance");
      sKeys.put(35, "isAlarm");
      sKeys.put(36, "isAlert");
      sKeys.put(37, "isAudibleAlarm");
      sKeys.put(38, "isConnected");
      sKeys.put(39, "isMDS");
      sKeys.put(40, "isOnlyAlert");
      sKeys.put(41, "isSuspended");
      sKeys.put(42, "isVMD");
      sKeys.put(43, "localConnectionUri");
      sKeys.put(44, "locationUUID");
      sKeys.put(45, "locksSource");
      sKeys.put(46, "mdsUUID");
      sKeys.put(47, "mediaSourceUUID");
      sKeys.put(48, "moduleID");
      sKeys.put(49, "parameterIDSet");
      sKeys.put(50, "patientFirstName");
      sKeys.put(51, "patientLabel");
      sKeys.put(52, "patientLastName");
      sKeys.put(53, "patientMiddleName");
      sKeys.put(54, "patientRoomNumber");
      sKeys.put(55, "positionX");
      sKeys.put(56, "positionY");
      sKeys.put(57, "providesReverseStream");
      sKeys.put(58, "remoteConnectionUri");
      sKeys.put(59, "sensorSite");
      sKeys.put(60, "stringIDSet");
      sKeys.put(61, "stringValue");
      sKeys.put(62, "surveillanceAvailable");
      sKeys.put(63, "timeout");
      sKeys.put(64, "totalNumberOfSlots");
      sKeys.put(65, "trendData");
      sKeys.put(66, "videoEnabled");
      sKeys.put(67, "videoOrientation");
      sKeys.put(68, "videoSize");
      sKeys.put(69, "videoStream");
      sKeys.put(70, "viewModel");
      sKeys.put(71, "waveformIDSet");
      sKeys.put(72, "waveformSample");
      sKeys.put(73, "waveformSamplingRate");
    }
  }

  /**
   * Reverse index from tag string to layout resource id, read by getLayoutId.
   */
  public static class InnerLayoutIdLookup {
    /**
     * Keys are the tag strings and values are the layout resource ids used as keys in
     * layoutResourceIds. The two tables cover the same twenty-two layouts.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(22);

    static {
      // Each key ends in "_0", the same suffix getDataBinder requires. The two sets of strings
      // must stay identical, or getLayoutId will report an id whose tag getDataBinder rejects.
      sKeys.put("layout/activity_onboarding_0", com.dalvono.merlin.consumer.R.layout.activity_onboarding);
      sKeys.put("layout/dialog_fragment_select_bt_device_0", com.dalvono.merlin.consumer.R.layout.dialog_fragment_select_bt_device);
      sKeys.put("layout/dialog_usb_searching_0", com.dalvono.merlin.consumer.R.layout.dialog_usb_searching);
      sKeys.put("layout/fragment_base_toolbar_0", com.dalvono.merlin.consumer.R.layout.fragment_base_toolbar);
      sKeys.put("layout/fragment_device_selection_0", com.dalvono.merlin.consumer.R.layout.fragment_device_selection);
      sKeys.put("layout/fragment_find_module_0", com.dalvono.merlin.consumer.R.layout.fragment_find_module);
      sKeys.put("layout/fragment_dalvono_patient_monitor_info_entry_0", com.dalvono.merlin.consumer.R.layout.fragment_dalvono_patient_monitor_info_entry);
      sKeys.put("layout/fragment_omron_manual_pin_entry_0", com.dalvono.merlin.consumer.R.layout.fragment_omron_manual_pin_entry);
      sKeys.put("layout/fragment_omron_scan_qr_code_0", com.dalvono.merlin.consumer.R.layout.fragment_omron_scan_qr_code);
      sKeys.put("layout/fragment_omron_search_option_0", com.dalvono.merlin.consumer.R.layout.fragment_omron_search_option);
      sKeys.put("layout/fragment_on_boarding_master_0", com.dalvono.merlin.consumer.R.layout.fragment_on_boarding_master);
      sKeys.put("layout/fragment_usb_finding_0", com.dalvono.merlin.consumer.R.layout.fragment_usb_finding);
      sKeys.put("layout/fragment_walkthrough_find_hub_0", com.dalvono.merlin.consumer.R.layout.fragment_walkthrough_find_hub);
      sKeys.put("layout/fragment_walkthrough_hub_scan_qr_code_0", com.dalvono.merlin.consumer.R.layout.fragment_walkthrough_hub_scan_qr_code);
      sKeys.put("layout/fragment_walkthrough_hub_search_option_0", com.dalvono.merlin.consumer.R.layout.fragment_walkthrough_hub_search_option);
      sKeys.put("layout/fragment_walkthrough_hub_steps_0", com.dalvono.merlin.consumer.R.layout.fragment_walkthrough_hub_steps);
      sKeys.put("layout/fragment_walkthrough_manual_entry_serial_number_0", com.dalvono.merlin.consumer.R.layout.fragment_walkthrough_manual_entry_serial_number);
      sKeys.put("layout/fragment_walkthrough_sensor_status_0", com.dalvono.merlin.consumer.R.layout.fragment_walkthrough_sensor_status);
      sKeys.put("layout/layout_skip_0", com.dalvono.merlin.consumer.R.layout.layout_skip);
      sKeys.put("layout/layout_toolbar_0", com.dalvono.merlin.consumer.R.layout.layout_toolbar);
      sKeys.put("layout/list_item_device_type_0", com.dalvono.merlin.consumer.R.layout.list_item_device_type);
      sKeys.put("layout/list_item_device_type_air_sensor_0", com.dalvono.merlin.consumer.R.layout.list_item_device_type_air_sensor);
    }
  }
}
