/*
 * Assigns each data-binding property name a fixed int id. The ids count up from 0 in the
 * alphabetical order of the names, so there are 96 ids and the last is 95. The ids are
 * compile-time constants, so callers compiled against them carry the numbers inline. A changed
 * number only takes effect in classes recompiled against the new value.
 */
package com.dalvono.swallow.core.ui;

public class BR {
  /**
   * Id 0 is the data-binding library's "all properties" value. A change notified with it tells
   * observers that every bound property may have changed, not just one.
   */
  public static final int _all = 0;

  /**
   * Named ids start at 1 and follow the names' alphabetical order without gaps. Adding a name in
   * the middle therefore shifts every id after it up by one.
   */
  public static final int alarmPriority = 1;

  public static final int alarmSuspenseDuration = 2;

  public static final int alertLevel = 3;

  public static final int alertValue = 4;

  public static final int alpha = 5;

  public static final int associatedVMDs = 6;

  public static final int audibleAlarmStatus = 7;

  public static final int audioEnabled = 8;

  public static final int audioStream = 9;

  public static final int authenticated = 10;

  public static final int bindingSensorStatusViewModel = 11;

  public static final int callRequestActive = 12;

  public static final int callRequestTime = 13;

  public static final int callerId = 14;

  public static final int cameraAvailable = 15;

  public static final int channelAlarmInfo = 16;

  public static final int channelIDSet = 17;

  public static final int color = 18;

  public static final int conferenceAvailable = 19;

  public static final int configurationViewModel = 20;

  public static final int currentProfileId = 21;

  public static final int descriptionResId = 22;

  public static final int deviceAlarmInfo = 23;

  public static final int deviceID = 24;

  public static final int deviceLabel = 25;

  public static final int deviceName = 26;

  public static final int deviceSerialNumber = 27;

  public static final int deviceUUID = 28;

  public static final int dimensionText = 29;

  public static final int displayMessage = 30;

  public static final int domainUUID = 31;

  public static final int exceptionBannerViewModel = 32;

  public static final int exceptionDataSet = 33;

  public static final int formattedHighLimitValue = 34;

  public static final int formattedHighLimitValueText = 35;

  public static final int formattedLowLimitValue = 36;

  public static final int formattedLowLimitValueText = 37;

  public static final int formattedValue = 38;

  public static final int formattedValueText = 39;

  public static final int inConference = 40;

  public static final int inSurveillance = 41;

  /**
   * The ordering is case-sensitive and letter by letter, so the is* names come right after
   * inSurveillance (41), because "in" sorts before "is".
   */
  public static final int isAlarm = 42;

  public static final int isAlert = 43;

  public static final int isAudibleAlarm = 44;

  public static final int isConnected = 45;

  public static final int isMDS = 46;

  public static final int isOnlyAlert = 47;

  public static final int isSuspended = 48;

  public static final int isVMD = 49;

  public static final int localConnectionUri = 50;

  public static final int locationUUID = 51;

  public static final int locksSource = 52;

  /**
   * Names ending in ViewModel sit among the others by spelling alone. For example, mainViewModel
   * (53) falls between locksSource (52) and mdsUUID (54).
   */
  public static final int mainViewModel = 53;

  public static final int mdsUUID = 54;

  public static final int mediaSourceUUID = 55;

  public static final int module = 56;

  public static final int moduleID = 57;

  public static final int parameter = 58;

  public static final int parameterAverage = 59;

  public static final int parameterIDSet = 60;

  public static final int parameterSummary = 61;

  public static final int parameterVisibilityViewModel = 62;

  public static final int patientFirstName = 63;

  public static final int patientLabel = 64;

  public static final int patientLastName = 65;

  public static final int patientMiddleName = 66;

  public static final int patientRoomNumber = 67;

  public static final int positionX = 68;

  public static final int positionY = 69;

  public static final int profile = 70;

  public static final int profileListViewModel = 71;

  public static final int profileViewModel = 72;

  public static final int providesReverseStream = 73;

  public static final int pulseOxMode = 74;

  public static final int remoteConnectionUri = 75;

  public static final int sensorSite = 76;

  public static final int sessionListViewModel = 77;

  public static final int sessionWithParameterAveragesAndTags = 78;

  public static final int stringIDSet = 79;

  public static final int stringValue = 80;

  public static final int subTitle = 81;

  public static final int surveillanceAvailable = 82;

  public static final int timeout = 83;

  public static final int title = 84;

  public static final int totalNumberOfSlots = 85;

  public static final int trendData = 86;

  public static final int trendsVM = 87;

  public static final int videoEnabled = 88;

  public static final int videoOrientation = 89;

  public static final int videoSize = 90;

  public static final int videoStream = 91;

  public static final int viewModel = 92;

  public static final int waveformIDSet = 93;

  public static final int waveformSample = 94;

  /**
   * This is the highest id. A name that sorts after every existing one would take 96 without
   * renumbering anything else.
   */
  public static final int waveformSamplingRate = 95;
}
