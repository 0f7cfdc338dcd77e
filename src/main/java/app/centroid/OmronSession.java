/*
 * Drives a measuring device session as a chain of requests and replies. startStreaming asks for
 * features, or for category 4 first tries a default read, and each event arriving in notifyState
 * leads to the next sendItem call. The category fixed at construction picks the blood pressure,
 * weight scale or body composition requests, and category 4 also walks a user handshake (register
 * or consent, then date of birth, gender, height and a 32-bit value) and record access requests.
 * The shared state is the height format, the user settings map, the consent value and a flag that
 * limits time writes to once per start.
 */
package app.centroid;

import app.log.LogFormatter;
import app.log.TaggedLogger;
import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.omron.CharacteristicPresentationFormat;
import com.dalvono.swallow.core.models.omron.OmronGender;
import com.dalvono.swallow.core.models.omron.RecordAccessControlPoint;
import com.dalvono.swallow.core.models.omron.UserControlPoint;
import device.ble.MedicalGattUuids;
import kotlin.collections.CollectionsKt;
import messages.Message2;
import link.Connection;
import ble.link.StreamConfig;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class OmronSession extends CentroidHandler {
    public static final TaggedLogger LOG3 = LogUtilKt.taggedLog(OmronSession.class.getSimpleName());
    /**
     * Enum ordinal plus one; the code singles out 4 for the default read, user handshake, record
     * access and extra subscriptions, and otherwise maps it through ModeTable.
     */
    public final int category;
    /**
     * Written as the final 32-bit word of user data when registering; it starts at 1 and nothing
     * in this class changes it.
     */
    public long consentValue;
    /**
     * Set from the last CharacteristicFormatEvent; while null, the height is sent as stored,
     * without scaling.
     */
    public CharacteristicPresentationFormat heightFormat;
    /**
     * Only read in this class: register flag, user index, date of birth, gender and height are
     * looked up by key, and a missing entry or one of the wrong type falls back to a default.
     */
    public final HashMap<String, Object> userSettings;
    /**
     * Cleared by startStreaming, so the current time is written at most once per start, on the
     * first SetClockEvent.
     */
    public boolean timeSynced;

    public OmronSession(int category, Connection connection, StreamConfig streamConfig) {
        super(requireConnection(category, connection), new OmronPacketParser(), requireSettings(streamConfig));
        this.category = category;
        this.userSettings = new HashMap<>();
        this.consentValue = 1;
    }

    private static Connection requireConnection(int category, Connection connection) {
        // category is an enum kept as its ordinal + 1 (2 BP monitor, 3 weight scale, 4 body
        // composition scale); 0 stands for null.
        if (category == 0) throw new NullPointerException("category");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
        return connection;
    }

    private static StreamConfig requireSettings(StreamConfig streamConfig) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(streamConfig, "settings");
        return streamConfig;
    }

    @Override // app.centroid.CentroidHandler
    public void startStreaming() {
        super.startStreaming();
        // Reset before any request goes out so a clock event in this session triggers a fresh time
        // write.
        this.timeSynced = false;
        if (this.category != 4) {
            requestFeatures();
            return;
        }
        // Category 4 tries the default read first when the channel allows it; in that case
        // requestFeatures is not called here, and the CharacteristicFormatEvent branch of
        // notifyState calls it instead.
        IndexedReadRequest.DefaultReadRequest channelClient = IndexedReadRequest.DefaultReadRequest.INSTANCE;
        if (isChannelReadable(channelClient)) {
            sendItem(channelClient);
        } else {
            requestFeatures();
        }
    }

    /**
     * Returns the stored OmronRegisterUser Boolean, and true when the key is missing or holds any
     * other type, such as the string "false".
     */
    public final boolean shouldRegisterUser() {
        Object value = this.userSettings.get("OmronRegisterUser");
        Boolean registerUser = null;
        if (!(value instanceof Boolean)) {
            value = null;
        }
        Boolean storedFlag = (Boolean) value;
        if (storedFlag != null) {
            registerUser = storedFlag;
        }
        if (registerUser != null) {
            return registerUser.booleanValue();
        }
        return true;
    }

    /**
     * Returns the stored OmronUserIndex Integer, or 1 when it is absent or of another type; a Long
     * 2 also gives 1.
     */
    public final int getUserIndex() {
        Object value = this.userSettings.get("OmronUserIndex");
        if (!(value instanceof Integer)) {
            value = null;
        }
        Integer userIndex = (Integer) value;
        if (userIndex != null) {
            return userIndex.intValue();
        }
        return 1;
    }

    public final void requestFeatures() {
        PlainReadRequest plainReadRequest;
        // ModeTable maps the category to 1, 2 or 3 to choose the blood pressure, weight scale or
        // body composition feature read; any other result sends nothing.
        int mode = enums.ModeTable.ordinal(this.category);
        if (mode != 1) {
            if (mode != 2) {
                if (mode != 3) {
                    return;
                }
                plainReadRequest = PlainReadRequest.BodyCompositionFeatureRead.INSTANCE;
            } else {
                plainReadRequest = PlainReadRequest.WeightScaleFeatureRead.INSTANCE;
            }
        } else {
            plainReadRequest = PlainReadRequest.BloodPressureFeatureRead.INSTANCE;
        }
        // Text and status reads go in one batch with the feature read; category 4 also asks for
        // the weight scale feature, whose event is the one that unlocks subscriptions in
        // notifyState.
        List mutableList = CollectionsKt.mutableListOf(new ChannelRequest[]{PlainReadRequest.TextReadRequest.INSTANCE, PlainReadRequest.StatusReadRequest.INSTANCE, plainReadRequest});
        if (this.category == 4) {
            mutableList.add(PlainReadRequest.WeightScaleFeatureRead.INSTANCE);
        }
        sendItem(new LoginRequest(mutableList));
    }

    /**
     * Sends the low 32 bits little-endian, so 2 becomes 02 00 00 00 and 1 becomes 01 00 00 00;
     * higher bits are dropped.
     */
    public final void writeUint32(long value) {
        byte[] bytes = {(byte) (value & 255), (byte) ((value >> 8) & 255), (byte) ((value >> 16) & 255), (byte) ((value >> 24) & 255)};
        sendItem(new WriteRequest.NotifyConfigWrite(bytes));
    }

    @Override // app.centroid.CentroidHandler
    public void notifyState(Message2 message2) {
        Integer scaledHeight;
        super.notifyState(message2);
        // Storing the format before requestFeatures lets the height scaling in the consent step
        // use it.
        if (message2 instanceof ParsedEvent.CharacteristicFormatEvent) {
            this.heightFormat = ((ParsedEvent.CharacteristicFormatEvent) message2).format;
            LOG3.debug("Received height format " + message2);
            requestFeatures();
        } else if (message2 instanceof ParsedEvent.TextEvent) {
            LOG3.debug("Received model info " + ((ParsedEvent.TextEvent) message2).text);
        } else if (message2 instanceof ParsedEvent.StatusEvent) {
            LOG3.debug("Received battery level " + ((ParsedEvent.StatusEvent) message2).status);
        } else if (message2 instanceof ParsedEvent.FeatureInfoEvent) {
            // Categories other than 4 subscribe on any feature event; category 4 waits for the
            // weight scale feature and only logs the body composition one.
            if (this.category != 4 || (message2 instanceof ParsedEvent.FeatureInfoEvent.WeightScaleFeatureEvent)) {
                LOG3.debug("Received feature " + message2);
                // Date-time and status notifications are always enabled; category 4 adds user
                // control, count and record access.
                List mutableList = CollectionsKt.mutableListOf(new ChannelRequest[]{new SubscriptionRequest.DateTimeNotify(true), new SubscriptionRequest.StatusNotify(true)});
                if (this.category == 4) {
                    mutableList.add(new SubscriptionRequest.UserControlNotify(true));
                    mutableList.add(new SubscriptionRequest.CountNotify(true));
                    mutableList.add(new SubscriptionRequest.RecordAccessNotify(true));
                }
                // As in requestFeatures, the mode adds one measurement notification; a mode
                // outside 1 to 3 returns without sending the list.
                int mode = enums.ModeTable.ordinal(this.category);
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            return;
                        }
                        // The program notification is used when its channel is readable, else the
                        // body composition measurement notification.
                        SubscriptionRequest programNotify = new SubscriptionRequest.ProgramNotify(true);
                        if (!isChannelReadable(programNotify)) {
                            programNotify = new SubscriptionRequest.BodyCompositionMeasurementNotify(true);
                        }
                        mutableList.add(programNotify);
                    } else {
                        mutableList.add(new SubscriptionRequest.WeightMeasurementNotify(true));
                    }
                } else {
                    mutableList.add(new SubscriptionRequest.BloodPressureMeasurementNotify(true));
                }
                sendItem(new LoginRequest(mutableList));
                return;
            }
            LOG3.debug("Received body composition feature " + message2);
        } else if (message2 instanceof ParsedEvent.SetClockEvent) {
            if (!this.timeSynced) {
                LOG3.logger.debug(LogFormatter.format("Sending current time", new Object[0]));
                sendItem(new WriteRequest.SetCurrentTimeWrite());
                this.timeSynced = true;
            }
        } else if (message2 instanceof ParsedEvent.CounterEvent) {
            LOG3.debug("Received database increment " + ((ParsedEvent.CounterEvent) message2).count);
            LOG3.logger.debug(LogFormatter.format("Sending access control number of records", new Object[0]));
            // Each counter event, whatever its count, asks for the number of all stored records
            // through a record access write.
            RecordAccessControlPoint.Request newReportNumberOfStoredRecordsOfAllRecords = RecordAccessControlPoint.INSTANCE.newReportNumberOfStoredRecordsOfAllRecords();
            sendItem(new WriteRequest.RecordAccessWrite(newReportNumberOfStoredRecordsOfAllRecords.getPacket()));
        } else if (message2 instanceof ParsedEvent.AckEvent) {
            LOG3.debug("Received user control response " + message2);
            // The acknowledgement chain only runs for category 4; other categories just log the
            // acknowledgement.
            if (this.category == 4) {
                ParsedEvent.AckEvent ackEvent = (ParsedEvent.AckEvent) message2;
                // Register acknowledged: consent for the same user index with code 0 follows.
                if (ackEvent instanceof ParsedEvent.AckEvent.AckRegisterUserEvent) {
                    LOG3.logger.debug(LogFormatter.format("Sending consent", new Object[0]));
                    UserControlPoint.Request newConsent = UserControlPoint.INSTANCE.newConsent(getUserIndex(), 0);
                    sendItem(new WriteRequest.UserControlWrite(newConsent.getPacket()));
                } else if (ackEvent instanceof ParsedEvent.AckEvent.AckConsentEvent) {
                    // Consent acknowledged: date of birth, gender, height and then the 32-bit
                    // value are sent in that order, each as its own write.
                    LOG3.logger.debug(LogFormatter.format("Sending user data", new Object[0]));
                    Object dobValue = this.userSettings.get("OmronUserDOB");
                    if (!(dobValue instanceof String)) {
                        dobValue = null;
                    }
                    String dateOfBirth = (String) dobValue;
                    if (dateOfBirth == null) {
                        dateOfBirth = "2001-01-01";
                    }
                    // Date of birth defaults to 2001-01-01 and is packed as year little-endian,
                    // month, day; 2001-01-01 gives D1 07 01 01 since 2001 is 0x07D1.
                    byte[] dobBytes = new byte[4];
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    try {
                        calendar.setTime(simpleDateFormat.parse(dateOfBirth));
                    } catch (ParseException e) {
                        // A malformed date string ends the handler, with the ParseException
                        // rethrown unchecked.
                        throw sneakyThrow(e);
                    }
                    int year = calendar.get(1);
                    dobBytes[0] = (byte) (year & 255);
                    dobBytes[1] = (byte) ((year >> 8) & 255);
                    // Calendar months count from 0, so one is added to send January as 1.
                    dobBytes[2] = (byte) (calendar.get(2) + 1);
                    dobBytes[3] = (byte) calendar.get(5);
                    sendItem(new WriteRequest.CountWrite(dobBytes));
                    Object genderValue = this.userSettings.get("OmronUserGender");
                    if (!(genderValue instanceof OmronGender)) {
                        genderValue = null;
                    }
                    OmronGender omronGender = (OmronGender) genderValue;
                    if (omronGender == null) {
                        omronGender = MedicalGattUuids.USER_GENDER;
                    }
                    // Male sends 0 and every other gender value sends 1.
                    byte[] genderBytes = {omronGender == OmronGender.Male ? (byte) 0 : (byte) 1};
                    sendItem(new WriteRequest.SecondaryWrite(genderBytes));
                    Object heightValue = this.userSettings.get("OmronUserHeight");
                    if (!(heightValue instanceof Integer)) {
                        heightValue = null;
                    }
                    Integer storedHeight = (Integer) heightValue;
                    int height = storedHeight != null ? storedHeight.intValue() : 170;
                    CharacteristicPresentationFormat characteristicPresentationFormat = this.heightFormat;
                    byte[] heightBytes = new byte[2];
                    if (characteristicPresentationFormat != null) {
                        // With a format, the height is multiplied by 0.01 and by 10 to the minus
                        // exponent, then truncated: with the default height of 170, exponent -2
                        // keeps 170, -3 gives 1700 and -1 gives 17.
                        BigDecimal bigDecimal = new BigDecimal(height);
                        BigDecimal bigDecimal2 = new BigDecimal("0.01");
                        BigDecimal multiply = bigDecimal.multiply(bigDecimal2)
                                .multiply(new BigDecimal((float) Math.pow(10.0f, -characteristicPresentationFormat.getExponent())));
                        scaledHeight = Integer.valueOf(multiply.intValue());
                    } else {
                        scaledHeight = null;
                    }
                    int encodedHeight = scaledHeight != null ? scaledHeight.intValue() : height;
                    // Only the low 16 bits go out, little-endian, so 170 becomes AA 00.
                    heightBytes[0] = (byte) (encodedHeight & 255);
                    heightBytes[1] = (byte) ((encodedHeight >> 8) & 255);
                    sendItem(new WriteRequest.FormatWrite(heightBytes));
                    // A registering user gets consentValue; otherwise the fixed value 2 is
                    // written.
                    if (shouldRegisterUser()) {
                        writeUint32(this.consentValue);
                    } else {
                        writeUint32(2);
                    }
                } else if (ackEvent instanceof ParsedEvent.AckEvent.AckRecordCountEvent) {
                    RecordAccessControlPoint.Request recordRequest;
                    // A positive count asks for all stored records; zero or a negative count asks
                    // only for the sequence number of the latest record.
                    if (((ParsedEvent.AckEvent.AckRecordCountEvent) message2).count > 0) {
                        LOG3.logger.debug(LogFormatter.format("Sending access control get records", new Object[0]));
                        recordRequest = RecordAccessControlPoint.INSTANCE.newReportStoredRecordsOfAllRecords();
                    } else {
                        LOG3.logger.debug(LogFormatter.format("Sending access control latest record", new Object[0]));
                        recordRequest = RecordAccessControlPoint.INSTANCE.newReportSequenceNumberOfLatestRecord();
                    }
                    sendItem(new WriteRequest.RecordAccessWrite(recordRequest.getPacket()));
                } else if (ackEvent instanceof ParsedEvent.AckEvent.AckReportStoredRecordsEvent) {
                    // After stored records are reported, the latest sequence number is requested,
                    // and its reply is only logged.
                    LOG3.logger.debug(LogFormatter.format("Sending access control latest record", new Object[0]));
                    RecordAccessControlPoint.Request newReportSequenceNumberOfLatestRecord2 = RecordAccessControlPoint.INSTANCE.newReportSequenceNumberOfLatestRecord();
                    sendItem(new WriteRequest.RecordAccessWrite(newReportSequenceNumberOfLatestRecord2.getPacket()));
                } else if (ackEvent instanceof ParsedEvent.AckEvent.AckSequenceNumberEvent) {
                    LOG3.debug("Received latest record number " + ((ParsedEvent.AckEvent.AckSequenceNumberEvent) message2).sequenceNumber);
                }
            }
        } else if (message2 instanceof ParsedEvent.NackEvent) {
            LOG3.debug("Received failure  " + message2);
        } else if (message2 instanceof ChannelInfoRequest) {
            if (this.category == 4) {
                ChannelInfoRequest channelInfoRequest = (ChannelInfoRequest) message2;
                if (channelInfoRequest instanceof ChannelInfoRequest.ReadChannelRequest.ReadChannelConfig) {
                    BleChannel channel = BleChannel.parse(channelInfoRequest.channelId);
                    if (channel == null) {
                        LOG3.logger.debug(LogFormatter.format("Unknown channel id", new Object[0]));
                        return;
                    }
                    LOG3.debug("Received channel operation " + message2);
                    String characteristicUuid = channel.characteristicUuid;
                    // Only the two characteristic ids start the user handshake; any other channel
                    // stops here.
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(characteristicUuid, MedicalGattUuids.CUSTOM_SERVICE_TWO.toString())) {
                        if (!kotlin.jvm.internal.Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.WEIGHT_CHAR.toString())) {
                            return;
                        }
                    }
                    // A registering user is registered at the stored index with consent 0;
                    // otherwise consent 0 is sent at once, which skips the register
                    // acknowledgement step.
                    if (shouldRegisterUser()) {
                        int userIndex = getUserIndex();
                        // The logged consent is the hex form of 0, so it always reads 0.
                        String consentHex = Integer.toString(0, 16);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(consentHex, "toString(this, checkRadix(radix))");
                        LOG3.debug("Sending user registration index:  " + userIndex + " consent: " + consentHex);
                        UserControlPoint.Request newRegisterNewUserWithUserIndex = UserControlPoint.INSTANCE.newRegisterNewUserWithUserIndex(userIndex, 0);
                        sendItem(new WriteRequest.UserControlWrite(newRegisterNewUserWithUserIndex.getPacket()));
                    } else {
                        LOG3.logger.debug(LogFormatter.format("Sending consent", new Object[0]));
                        UserControlPoint.Request newConsent2 = UserControlPoint.INSTANCE.newConsent(getUserIndex(), 0);
                        sendItem(new WriteRequest.UserControlWrite(newConsent2.getPacket()));
                    }
                }
            }
        } else {
            LOG3.debug("unknown event: " + message2.getType());
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the checked exception leaves without being declared; the
        // RuntimeException return type lets callers write throw, so the compiler sees the branch
        // end.
        throw (T) thrown;
    }
}
