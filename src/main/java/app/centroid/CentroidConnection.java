/*
 * Drives one device link in both directions: app requests become command packets that are sent
 * only while connected, and incoming decoded packets become ack, nack, temperature, version and
 * trend events for listeners. start registers this object as the data sink's listener and opens
 * the sink, startStreaming then sends the debug-mode command, and stop undoes start in reverse
 * order. The ownership handshake shares the flags ownershipRequested, ownershipConfirmed,
 * timeoutPending and timeoutJob with the base class: an ACK for the command with ordinal 1
 * confirms the link, a NACK of SET_OWNERSHIP_STATUS resends the request, and reset cancels the
 * wait and disconnects.
 */
package app.centroid;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.event.CentroidEvent;
import com.dalvono.swallow.core.models.communication.event.CentroidUIRequest;
import com.dalvono.swallow.core.models.communication.event.RawDataEvent;

import commands.ReedSolomonDecoder;


import app.ble.BleConnection;
import app.chart.scale.ConnectionState;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.measurement.TemperaturePayload;
import app.measurement.TrendInfoPayload;
import app.measurement.TrendPage;
import app.measurement.TrendPageData;
import app.measurement.TrendPageTimeData;
import app.measurement.TrendSessionInfo;
import app.measurement.VersionPayload;
import app.protocol.flags.HostOwnership;
import app.protocol.flags.StatusFlag;

import ble.link.StreamConfig;
import codec.CommandCodes;
import data.ProtocolPacket;
import device.protocol3.Command;
import device.protocol3.ErrorCode;
import bytes.ByteUtil;
import link.Connection;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlin.Unit;
import protocol2.FrameDecoder;
import kotlin.coroutines.CoroutineContext;
import request.Request;

import java.util.Arrays;
import java.util.Objects;

public final class CentroidConnection extends CentroidConnectionBase implements CoroutineScope {
    /**
     * Logger tagged with this class's simple name and set in the static block; RequestDispatch
     * also logs through it.
     */
    public static final TaggedLogger LOG;

    /**
     * Builds command byte arrays and wraps them as packets. It is created with argument 12 and
     * shared with RequestDispatch.
     */
    public final ReedSolomonDecoder commandFactory;
    /**
     * Set by reset, and cleared by ownership confirmation or when the base starts a handshake;
     * while it is set, onState reports a manual disconnect as TIMEOUT.
     */
    public boolean timeoutPending;
    /**
     * Handshake timeout coroutine launched by the base class; every path here that ends or
     * restarts the handshake cancels it and sets it to null.
     */
    public Job timeoutJob;

    public CentroidConnection(Connection connection, StreamConfig streamConfig) {
        super(connection, new FrameDecoder(), streamConfig);
        this.commandFactory = new ReedSolomonDecoder(12);
    }

    @Override
    public void handleItem(Request req) {
        if(req == null) {
            CentroidConnection.LOG.logger.warn(LogFormatter.format("Null request received ", new Object[0]));
            return;
        }

        // Null requests are logged and dropped. While an ownership request is pending, the state
        // saved when the handshake started is checked instead of the live state, so requests made
        // during the handshake are judged by that saved state.
        ConnectionState connectionState = this.ownershipRequested ? this.handshakeState : this.connectionState;

        RequestDispatch requestDispatch = new RequestDispatch(req, connectionState, this);
        // unit stays null whenever the switch does not dispatch, and that triggers the info log
        // below.
        Unit unit = null;
        // requests are only dispatched in the connected state (ordinal 2)
        switch(connectionState.ordinal()) {
            case 2: {
                requestDispatch.invoke();
                unit = Unit.INSTANCE;
            }
        }

        if(unit == null) {
            TaggedLogger logger = CentroidConnection.LOG;
            StringBuilder sb = new StringBuilder();
            sb.append("Unable to dispatch request ");
            sb.append(req.getType().name());
            sb.append(", connectionState is not connected. ConnectionState = ");
            sb.append(connectionState.name());
            logger.info(sb.toString());
        }
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // Coroutines launched with this scope, such as the handshake timeout, run on the default
        // dispatcher.
        return Dispatchers.getDefault();
    }

    @Override
    public void onPacket(String channelId, byte[] data) {
        // Each non-null raw frame is published as a RawDataEvent before the base class handles it.
        if(data != null) {
            this.notifyState(new RawDataEvent(data));
        }

        super.onPacket(channelId, data);
    }

    @Override
    public void start() {
        BleConnection dataSink = this.dataSink;
        CentroidConnection.LOG.logger.debug(LogFormatter.format("Setting protocol listener", new Object[0]));
        dataSink.setListener(this);
        dataSink.open();

        super.start();
    }

    @Override
    public void startStreaming() {
        super.startStreaming();
        // The debug-mode command follows every startStreaming call and goes out only after the
        // base has started streaming.
        this.sendDebugMode();
    }

    @Override
    public void stop() {
        BleConnection dataSink = this.dataSink;
        CentroidConnection.LOG.logger.debug(LogFormatter.format("Removing protocol listener", new Object[0]));
        dataSink.setListener(null);
        dataSink.close();

        super.stop();
    }

    @Override
    public void reset() {
        // timeoutPending is set before disconnecting, so a DISCONNECTED_MANUALLY arriving
        // afterwards is turned into TIMEOUT by onState. Clearing both ownership flags makes the
        // next CONNECTED start a fresh handshake.
        this.timeoutPending = true;
        Job job = this.timeoutJob;
        if(job != null) {
            job.cancel(null);
        }

        this.timeoutJob = null;
        this.ownershipRequested = false;
        this.ownershipConfirmed = false;
        this.connection.disconnect();
    }

    public final void sendPacket(ProtocolPacket packet) {
        // The packet data needs at least three bytes, because byte 2 is read as the command code.
        // That code is used only for logging: an unknown code is logged as UNDEFINED and the full
        // array is still sent.
        byte[] array = packet.data;
        byte commandByte = array[2];
        Command command = CommandCodes.commandsByCode.get(commandByte);
        String cmName;

        if(command == null || (cmName = command.name()) == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Dispatching Unknown Command = ");
            sb.append(ByteUtil.toHexString(commandByte));
            LOG.warn(sb.toString());
            cmName = "UNDEFINED";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Sending Packet...Command = ");
        sb.append(ByteUtil.toHexString(commandByte));
        sb.append(", RequestType = ");
        sb.append(cmName);
        LOG.debug(sb.toString());

        this.connection.send(array, array.length);
    }

    public final void sendDebugMode() {
        ReedSolomonDecoder commandFactory = this.commandFactory;
        // The loop copies eight password bytes into positions 1 to 8, so the message created here
        // must keep length 9 to hold them.
        byte[] msgData = commandFactory.createCommand(Command.CONFIGURE_DEBUG_MODE, 9);
        byte[] password = {0, 0, 0, 0, 0, 0, 0, 0};
        int i;
        for(i = 0; i < 8; ++i) {
            msgData[i+1] = password[i];
        }

        this.sendPacket(commandFactory.toPacket(msgData));
    }

    @Override
    public void onData(ProtocolPacket packet) {
        if(packet == null) {
            CentroidConnection.LOG.logger.warn(LogFormatter.format("Null packet received ", new Object[0]));
            return;
        }

        // The switch uses commandArray[0], while the fields below are read from packet.data
        // starting at index 1. A command type not listed here is ignored without logging.
        byte commandType = packet.commandArray[0];
        final byte commandData;
        final ReedSolomonDecoder factory;
        final Command commandRequest;
        final ErrorCode errorCode;


        switch(commandType) {
            case -127: { // ACK
                factory = this.commandFactory;
                Objects.requireNonNull(factory);
                // Byte 1 of an ACK carries the code of the acknowledged command, and it is looked
                // up in the same table sendPacket uses.
                commandData = packet.data[1];
                commandRequest = CommandCodes.commandsByCode.get(commandData);

                // choice 1 confirms ownership, choices 2 and 3 are acknowledged without logging
                int choice;
                if (commandRequest != null) {
                    switch (commandRequest.ordinal()) {
                        case 1:
                            choice = 1;
                            break;
                        case 4:
                            choice = 2;
                            break;
                        case 0:
                            choice = 3;
                            break;
                        default:
                            choice = -1;
                    }
                } else {
                    choice = -1;
                }

                // Only the first confirmation acts. It stops the timeout and clears
                // timeoutPending, so a later manual disconnect is reported as itself. It then
                // reports CONNECTED through onState, and the base now forwards that state because
                // ownershipConfirmed is set.
                if(choice == 1) {
                    if(!this.ownershipConfirmed) {
                        Job job = this.timeoutJob;
                        if(job != null) {
                            job.cancel(null);
                        }
                        this.timeoutJob = null;
                        this.timeoutPending = false;
                        this.ownershipRequested = false;
                        this.ownershipConfirmed = true;
                        this.onState(ConnectionState.CONNECTED);
                    }
                }
                else if(choice != 2 && choice != 3) {
                    LOG.debug("ACK Received for request " + (commandRequest == null ? ByteUtil.toHexString(commandData) : commandRequest.name()) + " and not processing");
                }

                // Every ACK is published, matched or not; its command is null when the code is
                // unknown.
                this.notifyState(new CentroidEvent.Ack(commandRequest));
                return;
            }
            case -126: { // NACK
                factory = this.commandFactory;
                Objects.requireNonNull(factory);
                commandData = packet.data[1];
                commandRequest = CommandCodes.commandsByCode.get(commandData);
                errorCode = CommandCodes.errorsByCode.get(packet.data[2]);
                // A NACK of the ownership command before confirmation sends the ownership request
                // again. After confirmation, such a NACK is only published.
                if(commandRequest == Command.SET_OWNERSHIP_STATUS) {
                    if(!this.ownershipConfirmed) {
                        this.sendItem(new CentroidUIRequest.OwnerShip(HostOwnership.OWNED_BY_HOST));
                    }
                }

                this.notifyState(new CentroidEvent.NoAck(commandRequest));
                return;
            }
            case -31: { // temperature
                factory = this.commandFactory;
                Objects.requireNonNull(factory);
                long timeStamp = System.currentTimeMillis();
                byte[] temperatureData = packet.data;
                int dataLength = temperatureData.length;

                // Byte 1 is an unsigned byte, bytes 2-3 are divided by 1000, bytes 4-5 by 10, and
                // bytes 6-7 hold the status mask. Example: 0x0F 0x3C at offset 2 is 3900, which
                // gives 3.9.
                TemperaturePayload temperaturePayload = new TemperaturePayload(
                        (temperatureData[1] & 0xFF),
                        (ByteUtil.readShort(packet.data, 2) & 0xFFFF) / 1000f,
                        (ByteUtil.readShort(packet.data, 4) & 0xFFFF) / 10f,
                        StatusFlag.fromMask(ByteUtil.readShort(packet.data, 6)),
                        timeStamp
                );

                // The optional statistics are filled only as the packet grows: a length above 8
                // adds minTemp, above 10 avgTemp, above 12 stdDev and above 14 maxTemp. Shorter
                // packets leave these fields as the payload's defaults.
                if(dataLength > 8) {
                    temperaturePayload.minTemp = (ByteUtil.readShort(packet.data, 8) & 0xFFFF) / 1000f;
                }

                if(dataLength > 10) {
                    temperaturePayload.avgTemp = (ByteUtil.readShort(packet.data, 10) & 0xFFFF) / 1000f;
                }

                if(dataLength > 12) {
                    temperaturePayload.stdDev = (ByteUtil.readShort(packet.data, 12) & 0xFFFF) / 1000f;
                }

                if(dataLength > 14) {
                    temperaturePayload.maxTemp = (ByteUtil.readShort(packet.data, 14) & 0xFFFF) / 1000f;
                }

                this.notifyState(new CentroidEvent.Parameter.Temperature(temperaturePayload));
                return;
            }
            case -112: { // firmware version
                factory = this.commandFactory;
                Objects.requireNonNull(factory);
                // major is the two bytes at 1-2 and minor is byte 3. build is bytes 4-7 shifted in
                // big-endian order; for example, 00 00 01 02 gives 258.
                short major = ByteUtil.readShort(packet.data, 1);
                byte minor = packet.data[3];
                int build = 0;

                for(int i = 0; i <= 3; ++i) {
                    build = build << 8 | packet.data[i + 4] & 0xFF;
                }


                VersionPayload payload = new VersionPayload(major, minor, build);
                this.notifyState(new CentroidEvent.Version(payload));
                return;
            }
            case -15: { // trend info
                factory = this.commandFactory;
                Objects.requireNonNull(factory);
                // Bytes 1 to 5 are passed as raw signed bytes, with no masking.
                TrendInfoPayload trendInfo = new TrendInfoPayload(
                        packet.data[1],
                        packet.data[2],
                        packet.data[3],
                        packet.data[4],
                        packet.data[5]
                );

                this.notifyState(new CentroidEvent.Parameter.Trend.Info(trendInfo));
                return;
            }
            case -14: { // trend session
                factory = this.commandFactory;
                Objects.requireNonNull(factory);
                // Bytes 1-4 and 5-8 become ints and bytes 9-10 and 11-12 shorts, big-endian
                // like the other fields of this protocol (ByteUtil).
                TrendSessionInfo sessionInfo = new TrendSessionInfo(
                        ByteUtil.readUnsigned(packet.data, 1, 4),
                        ByteUtil.readUnsigned(packet.data, 5, 4),
                        ByteUtil.combine(packet.data[9], packet.data[10]),
                        ByteUtil.combine(packet.data[11], packet.data[12])
                );

                this.notifyState(new CentroidEvent.Parameter.Trend.Session(sessionInfo));
                return;
            }
            case -13: { // trend page
                factory = this.commandFactory;
                Objects.requireNonNull(factory);
                // Bytes 1 to 131 are copied for the page parser; copyOfRange pads the copy with
                // zeros when the packet is shorter.
                TrendPageData pageData = new TrendPageData(TrendPage.Companion.parse(Arrays.copyOfRange(packet.data, 1, 132)));

                this.notifyState(new CentroidEvent.Parameter.Trend.Page(pageData));
                return;
            }
            case -12: { // trend page time
                factory = this.commandFactory;
                Objects.requireNonNull(factory);
                // Uses the same 131-byte slice and parser as the page case, wrapped as time data;
                // no return is needed because this is the last case.
                TrendPageTimeData pageTimeData = new TrendPageTimeData(TrendPage.Companion.parse(Arrays.copyOfRange(packet.data, 1, 132)));

                this.notifyState(new CentroidEvent.Parameter.Trend.PageTime(pageTimeData));
            }
        }
    }

    @Override
    public void onState(ConnectionState state) {
        // A manual disconnect while timeoutPending is set is reported once as TIMEOUT and clears
        // the flag, so any later manual disconnect passes through unchanged.
        if(this.timeoutPending) {
            if(state == ConnectionState.DISCONNECTED_MANUALLY) {
                this.timeoutPending = false;
                super.onState(ConnectionState.TIMEOUT);
                return;
            }
        }

        super.onState(state);
    }

    static {
        LOG = LogUtilKt.taggedLog(CentroidConnection.class.getSimpleName());
    }
}
