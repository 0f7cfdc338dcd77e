/*
 * Turns one app request into an outgoing command for CentroidConnection; handleItem creates one
 * per request and runs it only in the dispatching state. Each known request type gets a command
 * from the connection's commandFactory, whose payload bytes from index 1 onward are filled from
 * the request's fields, and the result goes out through sendPacket. Debug-mode and stop-stream
 * requests call the connection directly, and any other request is logged as unsupported. The
 * result is always Unit.
 */
package app.centroid;

import com.dalvono.swallow.core.models.communication.event.CentroidUIRequest;

import commands.ReedSolomonDecoder;

import app.chart.scale.ConnectionState;
import app.functions.NullaryFunction;
import app.log.TaggedLogger;
import app.protocol.flags.HostOwnership;
import data.ProtocolPacket;
import device.protocol3.Command;
import bytes.ByteUtil;
import kotlin.Unit;
import requests.AckRequestType;
import request.Request;
import kotlin.jvm.internal.Lambda;

/**
 * Extends Kotlin's Lambda with arity 0, so it can stand wherever a function with no arguments is
 * expected.
 */
public final class RequestDispatch extends Lambda implements NullaryFunction {
    public final Request request;
    public final ConnectionState state;
    public final CentroidConnection centroid;

    @Override
    public Object invoke() {
        TaggedLogger logger = CentroidConnection.LOG;
        StringBuilder sb = new StringBuilder();
        sb.append("Centroid Communication app request received ");
        sb.append(this.request.getType().name());
        sb.append(". ConnectionState = ");
        sb.append(this.state.name());
        logger.info(sb.toString());
        final ReedSolomonDecoder commandFactory = this.centroid.commandFactory;
        final HostOwnership mode;
        ProtocolPacket packet;
        Request request;

        request = this.request;
        if(request instanceof CentroidUIRequest.Version) {
            // The three parameterless requests each use a one-byte command with no payload.
            packet = commandFactory.toPacket(commandFactory.createCommand(Command.REQUEST_FIRMWARE_VERSION, 1));
            this.centroid.sendPacket(packet);
        }
        else if(request instanceof CentroidUIRequest.TrendInfo) {
            packet = commandFactory.toPacket(commandFactory.createCommand(Command.REQUEST_TREND_INFO, 1));
            this.centroid.sendPacket(packet);
        }
        else if(request instanceof CentroidUIRequest.EraseTrend) {
            packet = commandFactory.toPacket(commandFactory.createCommand(Command.ERASE_TREND, 1));
            this.centroid.sendPacket(packet);
        }
        else {
            AckRequestType requestType;
            if(request instanceof CentroidUIRequest.OwnerShip) {

                mode = ((CentroidUIRequest.OwnerShip)request).getMode();

                byte[] msgData = commandFactory.createCommand(Command.SET_OWNERSHIP_STATUS, 2);
                // The mode's one-byte code goes at index 1 of the two-byte command.
                msgData[1] = mode.code;

                packet = commandFactory.toPacket(msgData);
                this.centroid.sendPacket(packet);
            }
            else if(request instanceof CentroidUIRequest.TrendTimeStamp) {
                long timestamp = ((CentroidUIRequest.TrendTimeStamp)request).getEpochTime();
                byte[] msgData = commandFactory.createCommand(Command.SET_TREND_TIME_STAMP, 5);

                // seconds since 2000-01-01 00:00 UTC, big-endian
                timestamp = (timestamp - 946684800000L) / 1000L;
                // Example: epoch millis 946684860000 gives 60 seconds. The loop puts the highest
                // byte in num[0], giving 00 00 00 3C; times before the reference instant give
                // negative values, which are kept as four two's-complement bytes.
                byte[] num = new byte[4];
                int i;
                for (i = 3; i >= 0; i--) {
                    num[i] = (byte)(int)((timestamp >> (3 - i) * 8) & 0xFFL);
                }

                msgData[1] = num[0];
                msgData[2] = num[1];
                msgData[3] = num[2];
                msgData[4] = num[3];
                packet = commandFactory.toPacket(msgData);
                this.centroid.sendPacket(packet);
            }
            else if(request instanceof CentroidUIRequest.TrendSessionInfo) {
                byte index = ((CentroidUIRequest.TrendSessionInfo)request).getSessionIndex();
                byte[] command = commandFactory.createCommand(Command.REQUEST_TREND_SESSION_INFO, 2);
                // The session index goes at byte 1 of a two-byte command.
                command[1] = index;
                packet = commandFactory.toPacket(command);
                this.centroid.sendPacket(packet);
            }
            else if(request instanceof CentroidUIRequest.TrendPage) {
                byte sessionIndex = ((CentroidUIRequest.TrendPage)request).getSessionIndex();
                short pageIndex = ((CentroidUIRequest.TrendPage)request).getPageIndex();
                byte numOfPages = ((CentroidUIRequest.TrendPage)request).getNumOfPageRequest();
                // The layout is session at 1, page index at 2-3 and page count at 4. With
                // ByteUtil's big-endian order, page 300 becomes 0x01 0x2C.
                byte[] command = commandFactory.createCommand(Command.REQUEST_TREND_PAGE, 5);
                command[1] = sessionIndex;
                byte[] temp = ByteUtil.shortToBytes(pageIndex);
                command[2] = temp[0];
                command[3] = temp[1];
                command[4] = numOfPages;
                packet = commandFactory.toPacket(command);
                this.centroid.sendPacket(packet);
            }
            else if (request instanceof CentroidUIRequest.DebugMode) {
                // A DebugMode request and a request whose type has ordinal 12 both end in this
                // same call.
                this.centroid.sendDebugMode();
            }
            else {
                // A request of any class not listed above is chosen by the ordinal of its type,
                // and a null type falls to the default branch.
                requestType = request.getType();
                // the two request types handled here are matched by ordinal
                int choice = requestType == null ? -1 : requestType.ordinal();
                switch (choice) {
                    case 12: {
                        this.centroid.sendDebugMode();
                        break;
                    }

                    case 13: {
                        // STOP_STREAM: the generic stop of the streaming base.
                        this.centroid.stopStreaming();
                        break;
                    }

                    default: {
                        // Nothing is sent for unsupported requests; they are only logged as
                        // warnings.
                        logger.warn((("Processing of Request " + this.request.getType().name()) + " is not supported"));
                    }
                }
            }
        }

        return Unit.INSTANCE;
    }

    public RequestDispatch(Request request, ConnectionState state, CentroidConnection centroid) {
        super(0);
        this.request = request;
        this.state = state;
        this.centroid = centroid;
    }
}
