/*
 * Maps data-binding layout ids, layout tags and property ids for this module. It also lists the
 * other mappers that the data-binding runtime consults for layouts this one does not own. The
 * layout tables here are empty, so both getDataBinder overloads return null, and getLayoutId
 * returns 0 for every tag. Only convertBrIdToString resolves anything, through a fixed table of 74
 * property names.
 */
package com.dalvono.swallow.core.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The capacity is 0 and no entries are ever put, so every get on this table falls back to the
   * default of 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Three mappers are returned, matching the initial capacity: the library's base adapters and
    // two other modules' generated mappers. Bindings this class cannot build are expected to come
    // from these.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalvono.android.ui.DataBinderMapperImpl());
    result.add(new com.dalvono.swallow.core.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, and 0 is treated as "not a layout of this
    // module". Because the table is empty, this check never passes, and the method falls through
    // to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array is rejected here before views[0] is read. Without this, an empty array
    // would throw ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same "unknown layout" result as a tag missing from the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, because unboxing a missing entry's null would throw
    // NullPointerException. With the map empty, every tag yields 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, for example 74 or any negative id.
    // Callers receive that null unchanged.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    /**
     * This table holds 74 entries, with consecutive keys 0 through 73, each paired with a property
     * name.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(74);
    static {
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

    /**
     * The private constructor means only the static table is used; no instances are created.
     */
    private InnerBrLookup() {
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * The map is created empty with capacity 0, and nothing in the class adds to it.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);

    private InnerLayoutIdLookup() {
    }
  }
}
