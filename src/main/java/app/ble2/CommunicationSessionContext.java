/*
 * Connects one CommunicationSession to the app's DataStore and CommunicationSessionManager and
 * answers device events for it. Session state, MTU updates and readData for non-hub devices look
 * up the session's communication model by session id. When no model exists they fall back to an
 * empty map, no action, or the MAC-address path. readData picks the identifying bytes: a hub's
 * serial number, an Omron session label, or digits derived from the MAC address. Sent packets and
 * matching RSSI readings are appended as logs to the session's data.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;

import app.collection.update.DataStore;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.log.TaggedLogger;
import kotlin.text.Charsets;
import app.util.AppUtils;
import ble.BleDeviceData;
import ble.ProductType;
import ble.SerialNumber;
import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.CommunicationStateType;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.models.communication.SessionContext;
import com.dalvono.swallow.core.models.communication.log.RSSIEventLog;
import com.dalvono.swallow.core.models.communication.log.RawDataLog;
import com.dalvono.swallow.core.models.communication.log.ReceptionType;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommunicationSessionContext implements SessionContext, DeviceCallback {
  public static final TaggedLogger LOG = LogUtilKt.taggedLog(CommunicationSessionContext.class.getSimpleName());
  public final CommunicationSession session;
  public final DataStore dataStore;
  /**
   * Holds the communication models, found by session id, and the per-session data, found by
   * session.
   */
  public final CommunicationSessionManager sessionModel;
  
  /**
   * Returns an empty map when the session has no model, and an empty mutable map for any module
   * other than the Omron body composition scale. For that scale it holds the OmronUserState's
   * index, birth date, height and gender, plus OmronRegisterUser. That flag is true only when the
   * session id equals "CONFIGURATION".
   */
  public Map<String, Object> getSessionState() {
    BaseCommunicationModel communicationModel = this.sessionModel.findModel(session.getSessionId());
    
    if (communicationModel == null) {
      return kotlin.collections.MapsKt.emptyMap();
    } else {
      Map<String, Object> map = new LinkedHashMap<>();
      if (communicationModel.moduleId == ModuleID.OMRONBODYCOMPSCALE) {
        CommunicationState state = communicationModel.getState(CommunicationStateType.OmronUserState.INSTANCE);
        CommunicationState.OmronUserState userState;
        if (state instanceof CommunicationState.OmronUserState) {
          userState = (CommunicationState.OmronUserState) state;
        } else {
          userState = null;
        }
        
        // Without an OmronUserState, only the registration flag goes into the map.
        if (userState == null) {
          map.put("OmronRegisterUser", Intrinsics.areEqual(session.getSessionId(), "CONFIGURATION"));
          return map;
        }
        map.put("OmronUserIndex", userState.getUserIndex());
        map.put("OmronUserDOB", userState.getDateOfBirth());
        map.put("OmronUserHeight", userState.getHeight());
        map.put("OmronUserGender", userState.getGender());
        map.put("OmronRegisterUser", Intrinsics.areEqual(session.getSessionId(), "CONFIGURATION"));
        
      }
      return map;
    }
  }
  
  @Override
  public byte[] readData(BleDeviceData device) {
    ProductType productType = device.productType;
    byte[] bytes = null;
    if (productType == ProductType.HUB) {
      SerialNumber serialNumber = device.serialNumber;
      byte[] arr = serialNumber != null ? serialNumber.bytes : null;
      // A hub without serial number bytes yields null, and a serial longer than 10 bytes throws
      // IllegalArgumentException before any conversion.
      if (arr == null) {
        return null;
      } else if (arr.length < 0 || arr.length > 10)
        throw new IllegalArgumentException(
                String.format("The argument {%s} is not in the correct format.", arr));
      else
        return AppUtils.toDigitCode(arr);
    } else {
      BaseCommunicationModel communicationModel =
              this.sessionModel.findModel(this.session.getSessionId());
      ModuleID id;
      if (communicationModel != null) {
        id = communicationModel.moduleId;
      } else {
        id = null;
      }
      // With no model for the session, id stays null and the MAC-address branch is taken.
      if (id == ModuleID.OMRONWEIGHTSCALE || id == ModuleID.OMRONBODYCOMPSCALE || id == ModuleID.OMRONBPMONITOR) {
        String address = device.macAddress.getAddress();
        Intrinsics.checkNotNullExpressionValue(address, "device.bluetoothDevice.address");
        String sessionLabel = this.dataStore.getSessionLabel(address);
        if (sessionLabel != null) {
          bytes = sessionLabel.getBytes(Charsets.UTF_8);
          Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        }
        return bytes;
      } else {
        // Example: "A1:B2:C3:04:05:06" splits into six parts parsed in base 16 and stored as
        // signed bytes, so 0xA1 (161) becomes -95, before toDigitCode runs.
        String address = device.macAddress.getAddress();
        String[] split = address.split(":");
        int length = split.length;
        bytes = new byte[length];
        // Any address that does not split into exactly six colon-separated parts is rejected; a
        // part that is not hex makes parseInt throw NumberFormatException.
        if (length != 6) {
          throw new IllegalArgumentException(
                  String.format("The argument {%s} is not in the correct format.", address));
        } else {
          int index = 0;
          for (String part : split) {
            bytes[index] = Integer.valueOf(Integer.parseInt(part, 16))
                    .byteValue();
            index++;
          }
          return AppUtils.toDigitCode(bytes);
        }
      }
    }
  }
  
  @Override
  public void onDataSent(byte[] packet) {
    // Each outgoing packet is recorded in the session's data as a SND raw data log.
    sessionModel.getSessionData(session).addLog(new RawDataLog(
            packet,
            ReceptionType.SND
    ));
  }
  
  @Override
  public void onMtuChanged(BleDeviceData device, int mtu) {
    // MTU changes reach only a session that has a model; otherwise they are dropped.
    BaseCommunicationModel communicationModel = sessionModel.findModel(session.getSessionId());
    if (communicationModel != null) {
      communicationModel.updateState(new CommunicationState.MTUSizeState(mtu));
    }
  }
  
  @Override
  public void onRssiUpdated(BleDeviceData device, int rssi) {
    BluetoothDevice bluetoothDevice = device.macAddress;
    // Acts only when the session id equals the device's MAC address, so RSSI readings for other
    // devices are ignored. A match updates the stored RSSI and appends an RSSI event log.
    if (Intrinsics.areEqual(session.getSessionId(),
            bluetoothDevice != null ? bluetoothDevice.getAddress() : null)) {
      LOG.debug(session + " RSSI Updated : " + rssi);
      dataStore.updateRssi(session.getSessionId(), rssi);
      sessionModel.getSessionData(session).addLog(new RSSIEventLog(rssi));
    }
  }
  
  @Override
  public CommunicationSession getSession() {
    return session;
  }
  
  /**
   * Only dataStore and sessionManager are null-checked; session is stored as given.
   */
  public CommunicationSessionContext(CommunicationSession session, DataStore dataStore, CommunicationSessionManager sessionManager) {
    Intrinsics.checkNotNullParameter(dataStore, "dataStore");
    Intrinsics.checkNotNullParameter(sessionManager, "sessionModel");
    this.session = session;
    this.dataStore = dataStore;
    this.sessionModel = sessionManager;
  }

  /**
   * Kotlin's when-mapping of ProductType for the paired-device switch in
   * CommManager.DeviceMonitorListener.onStopped: case numbers in the order the when lists them
   * (AIR_SPO2 1, SQUARE_TAILED_KITE (STK) 2, FIRECROWN_CENTROID_RADIUST 3, TALON 4, HUB 5,
   * OTHER 6); every other type is 0 and takes the default branch.
   */
  public static final class WhenMappings {
    /**
     * Indexed by ProductType.ordinal(), with one slot per enum constant.
     */
    public static final int[] $SwitchMap$ble$ProductType = new int[ProductType.values().length];

    static {
      $SwitchMap$ble$ProductType[ProductType.AIR_SPO2.ordinal()] = 1;
      $SwitchMap$ble$ProductType[ProductType.SQUARE_TAILED_KITE.ordinal()] = 2;
      $SwitchMap$ble$ProductType[ProductType.FIRECROWN_CENTROID_RADIUST.ordinal()] = 3;
      $SwitchMap$ble$ProductType[ProductType.TALON.ordinal()] = 4;
      $SwitchMap$ble$ProductType[ProductType.HUB.ordinal()] = 5;
      $SwitchMap$ble$ProductType[ProductType.OTHER.ordinal()] = 6;
    }
  }
}
