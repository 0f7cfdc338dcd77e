/*
 * Dispatches packets from the device to an OtaHandler, choosing the handling by the 16-bit message
 * type at the start of the packet data. ACKs and NAKs for upgrade packages clear the handler's
 * pending packet when their reference id matches and re-arm its timer; other ACKs only re-arm it.
 * Programming-state replies drive advanceProgramming, and configuration replies fill
 * knownSTKVersions, hardwareVersion and deviceConfiguration. The raw byte callbacks only check for
 * null.
 */
package app.device.protocol;

import app.event.DeviceConfigurationEvent;
import app.event.GetProgrammingStateEvent;
import app.log.LogFormatter;

import bytes.ByteUtil;

import data.ProtocolPacket;

import device.protocol.CommandType;
import device.protocol.PacketError;
import device.protocol.ProgrammingState;

import firmware.bundle.ImageKeyType;

import kotlin.jvm.internal.Intrinsics;

import response.AckResponse;
import response.NakResponse;

import java.util.Objects;

public final class PacketListener implements ble.link.PacketListener {
   private final OtaHandler handler;

   public PacketListener(OtaHandler handler) {
      this.handler = handler;
   }

   @Override
   public void onBytes(byte[] bytes) {
      Intrinsics.checkNotNullParameter(bytes, "bytes");
   }

   @Override
   public void onRawBytes(byte[] bytes) {
      Intrinsics.checkNotNullParameter(bytes, "bytes");
   }

   @Override
   public void onPacket(ProtocolPacket packet) {
      Intrinsics.checkNotNullParameter(packet, "packet");
      OtaHandler handlerRef = this.handler;

      Objects.requireNonNull(handlerRef);

      // The first two bytes of the data select the handling; other types are ignored.
      short messageType = ByteUtil.readShort(packet.data, 0);

      if (messageType == 1537) {
         // ACK

         AckResponse response = handlerRef.commandBuilder.parseAck(packet);
         OtaHandler.LOG.logger.debug(LogFormatter.format("ACK Received...%s", response.toString()));

         CommandType referenceCommand = response.requestType;
         if (referenceCommand != null) {
            switch (referenceCommand) {
               case UPGRADE_PACKAGE:

                  // Compares the sequence number modulo 100, cast to a byte, with the reference id
                  // the device echoed, e.g. sequence 137 gives 37; only a match clears
                  // pendingPacket.
                  byte referenceId = response.referenceId;
                  Byte sequence = null;

                  if (handlerRef.pendingPacket != null) {

                     int seqNum = handlerRef.pendingPacket.seqNumber;
                     sequence = (byte) (seqNum % 100);
                  }

                  if (sequence != null && sequence == referenceId) {

                     Integer seqNum2;
                     if (handlerRef.pendingPacket != null) {

                        seqNum2 = handlerRef.pendingPacket.seqNumber;
                     } else {
                        seqNum2 = null;
                     }

                     OtaHandler.LOG.debug("Received ACK for " + seqNum2);
                     handlerRef.pendingPacket = null;
                  }

                  // Any upgrade-package ACK resets the NAK count, even one whose reference id does
                  // not match.
                  handlerRef.retryCount = 0;
                  handlerRef.updateProgress();
                  // A zero delay runs retryPending now, which sends the next chunk when the
                  // handler is waiting for the next package.
                  handlerRef.scheduleNext(0L);
                  return;

               case START_PACKAGE_TRANSFER:

                  OtaHandler.LOG.logger.debug(LogFormatter.format("Package Transfer Underway"));
                  // Transfer-start and mode ACKs wait 2 s, then retryPending moves the flow on.
                  handlerRef.scheduleNext(2000L);
                  return;

               case SET_REAL_TIME_CLOCK:

                  OtaHandler.LOG.logger.debug(LogFormatter.format("Resuming OTA"));
                  // Lets the ordinal-2 step of advanceProgramming go on to the configuration and
                  // the transfer start instead of setting the clock again.
                  handlerRef.resuming = true;
                  handlerRef.scheduleNext(2000L);
                  return;

               case SET_PROGRAMMING_MODE1:

                  OtaHandler.LOG.logger.debug(LogFormatter.format("Programming Mode 1 in progress"));
                  handlerRef.scheduleNext(2000L);
                  return;

               case SET_PROGRAMMING_MODE2:

                  OtaHandler.LOG.logger.debug(LogFormatter.format("Programming Mode 2 in progress"));
                  handlerRef.scheduleNext(2000L);
                  return;

               // Other ACKs change nothing and leave any timer running.
               default:
                  return;
            }
         }
      } else if (messageType == 1538) {
         // NAK

         NakResponse response = handlerRef.commandBuilder.parseLinkState(packet);
         OtaHandler.LOG.logger.debug(LogFormatter.format("Nak Received...%s", response.toString()));

         CommandType referenceCommand = response.requestType;
         if (referenceCommand == CommandType.UPGRADE_PACKAGE) {

            byte referenceId = response.referenceId;
            Byte sequence = null;

            if (handlerRef.pendingPacket != null) {

               int seqNum = handlerRef.pendingPacket.seqNumber;
               sequence = (byte)(seqNum % 100);
            }

            // Only a not-in-sequence NAK for the pending packet drops that packet, so the next
            // queued packet goes out; any other upgrade NAK keeps it for resending.
            if (sequence != null && sequence == referenceId && response.nakType == PacketError.PACKAGE_NOT_IN_SEQUENCE) {

               Integer seqNum2;
               if (handlerRef.pendingPacket != null) {

                  seqNum2 = handlerRef.pendingPacket.seqNumber;
               } else {
                  seqNum2 = null;
               }

               OtaHandler.LOG.debug("Received NACK for " + seqNum2);
               handlerRef.pendingPacket = null;
            }

            // Each upgrade NAK counts toward the limit of five checked in advanceProgramming, and
            // the retry follows after 500 ms.
            handlerRef.retryCount++;
            handlerRef.updateProgress();
            handlerRef.scheduleNext(500L);
         }
      } else if (messageType == 3051) {

         // Type 3051 is parsed as a programming-state reply; the timer is cancelled first because
         // advanceProgramming arms its own.
         GetProgrammingStateEvent programmingStateEvent = handlerRef.commandBuilder.parseCommandResult(packet);
         handlerRef.cancelTimeout();
         ProgrammingState state = programmingStateEvent.programmingState;
         Intrinsics.checkNotNullExpressionValue(state, "getProgrammingStateEvent.programmingStateCode");
         handlerRef.advanceProgramming(state);
      } else if (messageType == 3052) {

         handlerRef.cancelTimeout();
         // Type 3052 is a configuration reply; the state is requested only when no configuration
         // was held, which is how write() and the refresh paths move on.
         if (handlerRef.deviceConfiguration == null) {
            handlerRef.requestProgrammingState();
         }

         DeviceConfigurationEvent dce = handlerRef.commandBuilder.parseProperties(packet);
         OtaHandler.LOG.debug("Received device configuration " + dce);

         // Feeds the hardware check in checkBundleReady.
         handlerRef.hardwareVersion = dce.hardwareRevision;

         for (ImageKeyType key : OtaHandler.allImageKeys) {

            String stkVersion;
            switch (key) {
               case IMAGE_KEY_P1_BOOT:

                  stkVersion = dce.p1BootloaderVersion;
                  break;
               case IMAGE_KEY_P1_APP:

                  stkVersion = dce.p1ApplicationVersion;
                  break;
               case IMAGE_KEY_P1_SOFT:

                  stkVersion = dce.p1SoftDeviceVersion;
                  break;
               case IMAGE_KEY_P2_BOOT:

                  // an empty P2 bootloader version means none is known
                  stkVersion = dce.p2BootloaderVersion;
                  if (stkVersion.length() == 0) {
                     stkVersion = null;
                  }
                  break;
               case IMAGE_KEY_P2_APP:

                  stkVersion = dce.p2ApplicationVersion;
                  break;
               case IMAGE_KEY_P3_BOOT:

                  stkVersion = dce.p3BootloaderVersion;
                  break;
               case IMAGE_KEY_P3_APP:
                  // The P3 application version is recorded only while the handler is in
                  // RUNTIME_MODE.
                  if (handlerRef.otaState == ProgrammingState.RUNTIME_MODE) {
                     stkVersion = dce.p3ApplicationVersion;
                  } else {
                     stkVersion = null;
                  }
                  break;

               default:
                  stkVersion = null;
            }

            // Null versions are not stored, and the map is not cleared here, so an earlier entry
            // for that key stays.
            if (stkVersion != null) {
               handlerRef.knownSTKVersions.put(key, stkVersion);
            }
         }

         // Stored last, after the null test above has already decided whether to ask for the
         // state.
         handlerRef.deviceConfiguration = dce;
      }
   }
}
