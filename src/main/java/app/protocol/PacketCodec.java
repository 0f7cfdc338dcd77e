/*
 * Converts between app-level command objects and the framed byte packets a device exchanges, in
 * both directions. Outbound, createCommand or buildRequest fills a small payload and buildPacket
 * wraps it with fixed marker bytes, a length and a checksum. Inbound, each parse method walks a
 * packet's data array with a running index and turns it into an event or response object. The
 * public fields version, mode and deviceType are shared state that several parsers read to pick a
 * record layout, so callers must set them to match the device before decoding waveform, status or
 * download data. Every code-to-enum lookup goes through the CodeTables maps.
 */
package app.protocol;

import app.data.ExceptionId;
import app.data.ParameterType;
import app.data.VitalParameter;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.exception.ExceptionSource;
import app.chart.scale.Pair2;
import app.commands.PeriodicGroupCommand;
import app.groups.ParameterGroup;
import app.event.DeviceConfigurationEvent;
import app.event.GetProgrammingStateEvent;
import app.event.DataBatchEvent;
import app.event2.DownloadDataCollectionEvent;
import app.event2.ParameterDataEvent;
import app.event2.WaveformDataEvent;
import app.event2.DataCollectionWaveformEvent;
import data.AccelerometerData;
import data.DataCollectionMetaData;
import data.DataCollectionRawData;
import data.ExtendedSamples;
import data.AlertConfig;
import data.ProtocolPacket;
import data.WaveformData;
import health.data.EcgHrHrvGroup;
import health.data.ParameterDataGroup;
import device.protocol.CommandType;
import device.protocol.DeviceInfoKey;
import device.protocol.LedFailure;
import device.protocol.ProgrammingState;
import device.protocol.SensorFailure;
import response.AckResponse;
import response.NakResponse;
import bytes.ByteUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PacketCodec {
	/**
	 * Casting 2^31 to int clamps it to Integer.MAX_VALUE, 2147483647. The parsers divide four-byte
	 * readings by this value before applying per-channel factors such as 1000 for gyro and 8 for
	 * accelerometer.
	 */
	public static final int ECG_SCALE = (int) Math.pow(2, 31);
	/**
	 * 2^23 is 8388608 and fits in an int exactly. Three-byte extended channels are divided by it
	 * and then multiplied by 1.6, so a raw 0x400000 (4194304) becomes 0.8.
	 */
	public static final int RATIO_SCALE = (int) Math.pow(2, 23);
	public final TaggedLogger logger = new TaggedLogger("STK:TRANS");
	/**
	 * Protocol revision that changes layouts. At 2 and above the sixth raw channel is dropped and
	 * a third metadata word is added. At 4 and above raw words are taken from their top 24 bits,
	 * and parseStatus reads an extra temperature block. Zero selects the oldest layout.
	 */
	public int version = 0;
	/**
	 * Selects the record layout for parseWaveform: 4 means 56-byte records, 5 means 84-byte
	 * records with extended samples. The default -1 makes parseWaveform return null.
	 */
	public int mode = -1;
	/**
	 * Selects the layout in parseData. 4 and 5 mirror the 56- and 84-byte waveform records, 129
	 * holds a status block, and 130 holds ECG samples or device info. Any other value, including
	 * the default -1, yields null.
	 */
	public int deviceType = -1;

	/**
	 * A table entry matches only when every bit of its flag is set in the mask. With flags 0x0005,
	 * the flags 0x1, 0x4 and 0x5 match but 0x6 does not; a zero flag would match any mask. Entries
	 * whose pair or second element is null are skipped and duplicates collapse in the set, so an
	 * empty set means no known alarm bit is raised.
	 */
	public final Set<ExceptionId> getTypesByMask(int flags) {
		Set<ExceptionId> exceptions = new HashSet<>();
		for (int flag : CodeTables.alarmsByFlag.keySet()) {
			if ((flag & flags) == flag) {
				Pair2<ExceptionSource, ExceptionId> pair = CodeTables.alarmsByFlag.get(flag);
				ExceptionId type = pair != null ? pair.second : null;
				if (type != null) {
					exceptions.add(type);
				}
			}
		}
		return exceptions;
	}

	/**
	 * The frame is a marker byte, a two-byte payload length, the payload, a two-byte checksum over
	 * the payload only, and a closing marker byte, hence 6 extra bytes: a 7-byte request becomes a
	 * 13-byte frame. The payload must hold at least two bytes, since its first two are read back
	 * as the command code and stored on the packet.
	 */
	public ProtocolPacket buildPacket(byte[] commandData) {
		byte[] result = new byte[6 + commandData.length];
		int offset = 0;
		// 0xA1 and 0xAF are the fixed first and last bytes of every frame built here.
		result[offset++] = (byte) 0xA1;
		ByteUtil.writeShort((short) commandData.length, result, offset);
		offset = offset + 2;
		for (byte b : commandData) {
			result[offset++] = b;
		}
		ByteUtil.writeShort((short) ByteUtil.checksum(commandData), result, offset);
		offset = offset + 2;
		result[offset] = (byte) 0xAF;
		// The command code is read from the payload rather than the frame, because the frame
		// begins with the marker and the length.
		short command = ByteUtil.readShort(commandData, 0);
		ProtocolPacket packet = new ProtocolPacket(result);
		packet.commandArray = ByteUtil.shortToBytes(command);
		return packet;
	}

	public final byte[] createCommand(CommandType command, int length) {
		return createCommandWithParam(command, length, (byte) 0);
	}

	/**
	 * The payload must be at least 3 bytes long. The code from codesByCommand fills bytes 0–1 and
	 * the parameter fills byte 2. Any remaining bytes stay zero for the caller to fill, as
	 * buildRequest does for bytes 3–6.
	 */
	public final byte[] createCommandWithParam(CommandType command, int length, byte parameter) {
		short codeShort = CodeTables.codesByCommand.get(command);
		byte[] data = new byte[length];
		ByteUtil.writeShort(codeShort, data, 0);
		data[2] = parameter;
		return data;
	}

	/**
	 * Decodes a fixed 21-byte record, offsets 0 to 20. Voltage and capacity arrive in tenths, so a
	 * raw 37 gives 3.7. The one-byte status at offset 12 is turned into a rhythm state by
	 * HeartRhythm.fromCode. parseData calls this for the device-info record of device type 130.
	 */
	public EcgHrHrvGroup parseDeviceInfo(byte[] data) {
		int batteryPercentage = ByteUtil.readUnsigned(data, 0, 2);
		int batteryRemaining = ByteUtil.readUnsigned(data, 2, 1);
		int remainingDiskSpace = ByteUtil.readUnsigned(data, 3, 1);
		int batteryCharges = ByteUtil.readUnsigned(data, 4, 2);
		int currentInDischarge = ByteUtil.readUnsigned(data, 6, 2);
		float batteryVoltage = ByteUtil.readUnsigned(data, 8, 2) / 10.0f;
		int elapsedDays = ByteUtil.readUnsigned(data, 10, 2);
		int statusCode = ByteUtil.readUnsigned(data, 12, 1);
		int hr = ByteUtil.readUnsigned(data, 13, 2);
		int ecgSeconds = ByteUtil.readUnsigned(data, 15, 2);
		float batteryCapacity = ByteUtil.readUnsigned(data, 17, 2) / 10.0f;
		int batteryCurrent = ByteUtil.readUnsigned(data, 19, 2);
		HeartRhythm state = HeartRhythm.fromCode(statusCode);
		return new EcgHrHrvGroup(batteryPercentage, batteryRemaining, remainingDiskSpace, batteryCharges, currentInDischarge, batteryVoltage, elapsedDays, state, hr, ecgSeconds, batteryCapacity, batteryCurrent);
	}

	/**
	 * Reads one alert block per entry of CodeTables.enabledFeatures, in that table's order, so the
	 * byte layout depends on that order. PI, SPHB, RRP and STEP_COUNT take 5 bytes each: a low
	 * trigger, a one-byte high trigger and a two-byte alarm mask. PVI takes 7 bytes. After the
	 * blocks come a two-byte status, a four-byte exception mask, one byte each for sensor and LED
	 * failure codes, and from version 4 a 6-byte temperature block. The timestamp comes from the
	 * local clock, not the data.
	 */
	public ParameterDataGroup parseStatus(byte[] data) {
		long timetamp = System.currentTimeMillis();
		ArrayList<AlertConfig> alertConfigs = new ArrayList<>();
		int index = 0;
		// index is the single cursor shared by every block, so a wrong size in one case shifts
		// every field read after it.
		for (ParameterType parameterType : CodeTables.enabledFeatures) {
			float lowerTrigger = 0, higherTrigger = 0;
			Set<ExceptionId> alarms = null;
			switch (parameterType) {
				case PI:
					// PI's low trigger is sent in tenths, so raw 25 means 2.5. The SPHB, RRP and
					// STEP_COUNT triggers are used unscaled.
					lowerTrigger = ByteUtil.readUnsigned(data, index, 2) / 10.0f;
					index += 2;
					higherTrigger = ByteUtil.readUnsigned(data, index, 1);
					index += 1;
					int flags = ByteUtil.readUnsigned(data, index, 2);
					alarms = getTypesByMask(flags);
					index += 2;
					break;
				case SPHB:
				case RRP:
					lowerTrigger = ByteUtil.readUnsigned(data, index, 1);
					index += 1;
					higherTrigger = ByteUtil.readUnsigned(data, index, 1);
					index += 1;
					int alarmMask = ByteUtil.readUnsigned(data, index, 2);
					alarms = getTypesByMask(alarmMask);
					index += 2;
					break;
				case STEP_COUNT:
					lowerTrigger = ByteUtil.readUnsigned(data, index, 2);
					index += 2;
					higherTrigger = ByteUtil.readUnsigned(data, index, 1);
					index += 1;
					int maskFlags = ByteUtil.readUnsigned(data, index, 2);
					alarms = getTypesByMask(maskFlags);
					index += 2;
					break;
				case PVI:
					// the leading two bytes are skipped
					ByteUtil.readUnsigned(data, index, 2);
					index += 2;
					higherTrigger = ByteUtil.readUnsigned(data, index, 1);
					index += 1;
					int maskFlagsMask = ByteUtil.readUnsigned(data, index, 2);
					alarms = getTypesByMask(maskFlagsMask);
					index += 2;
					// PVI's low trigger comes last in its block and is in thousandths, so raw 1500
					// becomes 1.5.
					lowerTrigger = ByteUtil.readUnsigned(data, index, 2) / 1000f;
					index += 2;
					break;
				// Types without a case consume no bytes but still add an entry with null alarms
				// and zero triggers.
				default:
					break;
			}
			alertConfigs.add(new AlertConfig(parameterType, alarms, lowerTrigger, higherTrigger));
		}
		int statusCode = ByteUtil.readUnsigned(data, index, 2);
		index += 2;
		short status = (short) statusCode;
		int flags = ByteUtil.readUnsigned(data, index, 4);
		index += 4;
		int rawSensorFailure = ByteUtil.readUnsigned(data, index, 1);
		index += 1;
		// Narrowing to byte and widening back to int sign-extends, so a raw 200 is looked up in
		// diagnosticsByCode and ledFaultsByCode as -56.
		byte sensorFailure = (byte) rawSensorFailure;
		int rawLedFailure = ByteUtil.readUnsigned(data, index, 1);
		index += 1;
		byte ledFailure = (byte) rawLedFailure;
		Set<ExceptionId> exceptionTypes = getTypesByMask(flags);
		SensorFailure sensorFailureType = CodeTables.diagnosticsByCode.get((int) sensorFailure);
		LedFailure led = CodeTables.ledFaultsByCode.get((int) ledFailure);
		// The temperature block follows the failure bytes, has both triggers in tenths, and is
		// appended after all feature entries.
		if (version >= 4) {
			float lowerTrigger = ByteUtil.readUnsigned(data, index, 2) / 10.0f;
			index += 2;
			float higherTrigger = ByteUtil.readUnsigned(data, index, 2) / 10.0f;
			index += 2;
			Set<ExceptionId> alarms = getTypesByMask(ByteUtil.readUnsigned(data, index, 2));
			index += 2;
			alertConfigs.add(new AlertConfig(ParameterType.TEMPERATURE, alarms, lowerTrigger, higherTrigger));
		}
		return new ParameterDataGroup(alertConfigs, 0, status, exceptionTypes, sensorFailureType, led, timetamp);
	}

	/**
	 * Byte 2 holds the error code, and the acknowledged command code normally starts at byte 3.
	 * When the data is exactly 6 bytes long, one extra byte comes before the code, so it is read
	 * from bytes 4–5 instead of 3–4.
	 */
	public AckResponse parseAck(ProtocolPacket packet) {
		short checksum = ByteUtil.readShort(packet.data, 0);
		byte errorCode = packet.data[2];
		int idx = 3;
		if (packet.data.length == 6) {
			idx++;
		}
		short command = ByteUtil.readShort(packet.data, idx);
		logger.logger.debug(LogFormatter.format("Ack Received %s", ByteUtil.describeCode(command)));
		CommandType resultCommand = CodeTables.commandsByCode.get(command);
		return new AckResponse(resultCommand, errorCode);
	}

	/**
	 * Builds a 7-byte payload and frames it with buildPacket. Bytes 0–1 hold the command code,
	 * byte 2 a group selector number, bytes 3–4 the group's code from codesByGroup, and bytes 5–6
	 * the interval.
	 */
	public ProtocolPacket buildRequest(PeriodicGroupCommand command) {
		int length = 7;
		byte[] bytes = createCommand(command.command, length);

		ByteUtil.writeShort(CodeTables.codesByGroup.get(command.group), bytes, 3);
		// This local shadows the mode field, so building a request never changes how parseWaveform
		// decodes later packets. Groups without a case leave the selector at 0.
		int mode = 0;
		switch ((ParameterGroup) command.group) {
			case GROUP_PARAMETER_INFO:
				mode = 1;
				break;
			case GROUP_SENSOR_CONFIG:
				mode = 2;
				break;
			case GROUP_SENSOR_INFO:
				mode = 3;
				break;
			case GROUP_MEMORY_SPACE:
				mode = 4;
				break;
			case GROUP_ALG_IMU_STATE:
				mode = 5;
				break;
			case GROUP_GAIN:
				mode = 6;
				break;
			case GROUP_LED_DC:
				mode = 7;
				break;
			case GROUP_LED_DRIVE:
				mode = 8;
				break;
			case GROUP_LED_CROSSTALK:
				mode = 9;
				break;
			case GROUP_DEBUG:
				mode = 10;
				break;
			case GROUP_LED_DRIVE_DAC_COUNT:
				mode = 11;
				break;
			case GROUP_SENSOR_PLACEMENT_STATUS:
				mode = 12;
				break;
			case GROUP_DATA_COLLECTION_MODE:
				mode = 13;
				break;
			case GROUP_THERMISTOR_TEMPERATURE:
				mode = 14;
				break;
			case GROUP_STEP_COUNT:
				mode = 15;
				break;
			case GROUP_SPO2_CAL_CURVE:
				mode = 16;
				break;
			case GROUP_CROSS_CORRELATION:
				mode = 17;
				break;
			case GROUP_HYDRATION_SPOT_CHECK:
				mode = 18;
				break;
			case GROUP_ECG:
				mode = 19;
				break;
			case GROUP_HR:
				mode = 20;
				break;
			case GROUP_RHYTHM_CLASSIFICATION:
				mode = 21;
				break;
			case GROUP_HRV:
				mode = 22;
				break;
			case GROUP_ECG_HR_HRV:
				mode = 23;
				break;
			case GROUP_DEMOGRAPHICS:
				mode = 24;
				break;
			case GROUP_FALL_DETECTION:
				mode = 25;
				break;


		}
		bytes[2] = (byte) mode;
		// intervalMs is written as a two-byte short that ends at byte 6, the last byte of the
		// 7-byte payload.
		ByteUtil.writeShort(command.intervalMs, bytes, 5);
		return buildPacket(bytes);
	}

	/**
	 * After a two-byte code and a four-byte timestamp, the data holds fixed-size records whose
	 * size is chosen by the mode field. The 56-byte size holds for every version: before 2 it is
	 * 24 raw, 8 metadata and 24 motion bytes; from 2 on it is 20 raw, 12 metadata and 24 motion
	 * bytes. Mode 5 adds 24 bytes of extended channels and two 2-byte flag words, reaching 84.
	 */
	public DataCollectionWaveformEvent parseWaveform(ProtocolPacket packet) {
		byte[] data = packet.data;
		int index = 0;
		short code = ByteUtil.readShort(data, index);
		long ts = ByteUtil.readUnsignedInt(data, 2);
		index = 6;
		int elementCount;
		int groupCode;
		if (mode == 4) {
			// The count is the floor of the remaining length over the record size, so trailing
			// partial bytes are ignored. Example: 118 data bytes give (118 - 6) / 56 = 2 records.
			elementCount = (data.length - index) / 56;
			groupCode = 0;
		} else if (mode == 5) {
			elementCount = (data.length - index) / 84;
			groupCode = 1;
		} else {
			return null;
		}
		// All arrays are sized to the record count up front and filled by index i. ExtendedSamples
		// is built even in mode 4 but is only passed on when groupCode is 1.
		AccelerometerData accelerometer = new AccelerometerData(new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount]);
		DataCollectionRawData rawData = new DataCollectionRawData(new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount]);
		DataCollectionMetaData metaData = new DataCollectionMetaData(new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount]);
		ExtendedSamples extendedSamples = new ExtendedSamples(new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount]);
		for (int i = 0; i < elementCount; i++) {
			if (version >= 4) {
				// the value sits in the upper 24 bits of the word
				rawData.rawIR[i] = ByteUtil.readUnsignedInt(data, index) >> 8;
				index += 4;

				rawData.rawRD[i] = ByteUtil.readUnsignedInt(data, index) >> 8;
				index += 4;

				rawData.rawGR[i] = ByteUtil.readUnsignedInt(data, index) >> 8;
				index += 4;

				rawData.rawIR970[i] = ByteUtil.readUnsignedInt(data, index) >> 8;
				index += 4;

				rawData.waveform1[i] = ByteUtil.readUnsignedInt(data, index) >> 8;
				index += 4;

			} else {
				// Older versions store the full four bytes and normalise them by ECG_SCALE instead
				// of shifting.
				rawData.rawIR[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE;
				index += 4;

				rawData.rawRD[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE;
				index += 4;

				rawData.rawGR[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE;
				index += 4;

				rawData.rawIR970[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE;
				index += 4;

				rawData.waveform1[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE;
				index += 4;

			}
			// only versions before 2 carry the sixth channel
			if (version < 2) {
				rawData.waveform2[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE;
				index += 4;
			} else {
				// -1 fills channels this layout does not carry; metadata slot 3 uses the same
				// marker below.
				rawData.waveform2[i] = -1;
			}

			// Each metadata word is split into its upper and lower 16 bits, so 0x00120034 gives
			// high 0x12 and low 0x34.
			long meta = ByteUtil.readUnsignedInt(data, index);
			index += 4;
			metaData.metadataHigh1[i] = meta >> 16;
			metaData.metadataLow1[i] = meta & 0xFFFF;
			meta = ByteUtil.readUnsignedInt(data, index);
			index += 4;
			metaData.metadataHigh2[i] = meta >> 16;
			metaData.metadataLow2[i] = meta & 0xFFFF;
			if (version >= 2) {
				meta = ByteUtil.readUnsignedInt(data, index);
				index += 4;
				metaData.metadataHigh3[i] = meta >> 16;
				metaData.metadataLow3[i] = meta & 0xFFFF;
			} else {
				metaData.metadataHigh3[i] = -1;
				metaData.metadataLow3[i] = -1;
			}

			// Motion values are normalised by ECG_SCALE, then multiplied by 1000 for the gyro axes
			// and by 8 for the accelerometer axes.
			accelerometer.gyroX[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE * 1000f;
			index += 4;

			accelerometer.gyroY[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE * 1000f;
			index += 4;

			accelerometer.gyroZ[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE * 1000f;
			index += 4;

			accelerometer.accelX[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE * 8f;
			index += 4;

			accelerometer.accelY[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE * 8f;
			index += 4;

			accelerometer.accelZ[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE * 8f;
			index += 4;

			if (groupCode == 1) {
				// Each extended channel is a three-byte value scaled by 1.6 / RATIO_SCALE.
				extendedSamples.firstChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				extendedSamples.secondChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				extendedSamples.thirdChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				extendedSamples.fourthChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				extendedSamples.fifthChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				extendedSamples.sixthChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				extendedSamples.seventhChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				extendedSamples.eighthChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				// Each 16-bit word packs single-bit flags in bits 15, 14 and 13 and a 13-bit value
				// below them, so 0xA005 gives flags 1, 0, 1 and value 5.
				int bmi = ByteUtil.readUnsigned(data, index, 2);
				extendedSamples.flagA15[i] = (byte) (bmi >> 15);
				extendedSamples.flagA14[i] = (byte) ((bmi >> 14) & 0x01);
				extendedSamples.flagA13[i] = (byte) ((bmi >> 13) & 0x01);
				extendedSamples.valueA13[i] = (short) (bmi & 0x1FFF);
				index += 2;

				bmi = ByteUtil.readUnsigned(data, index, 2);
				extendedSamples.flagB15[i] = (byte) (bmi >> 15);
				extendedSamples.flagB14[i] = (byte) ((bmi >> 14) & 0x01);
				extendedSamples.flagB13[i] = (byte) ((bmi >> 13) & 0x01);
				extendedSamples.valueB13[i] = (short) (bmi & 0x1FFF);
				index += 2;
			}
		}
		// The four-argument event is used when the record carries no extended samples.
		return groupCode == 1 ?
				new DataCollectionWaveformEvent(ts, accelerometer, metaData, rawData, extendedSamples) :
				new DataCollectionWaveformEvent(ts, accelerometer, metaData, rawData);

	}


	/**
	 * The header is a two-byte code, a one-byte download status, a two-byte block number and a
	 * one-byte page code. A zero page code ends parsing early with an empty event whose
	 * constructor matches the device type. Otherwise a four-byte timestamp follows at offset 6,
	 * and the rest, from offset 10, is decoded by deviceType: 129 as a status block, 130 as ECG or
	 * device info, and 4 and 5 as the records parseWaveform reads.
	 */
	public DownloadDataCollectionEvent parseData(ProtocolPacket p) {
		byte[] data = p.data;
		int index = 0;
		short command = ByteUtil.readShort(data, index);
		index += 2;
		byte downloadStatus = (byte) ByteUtil.readUnsigned(data, index, 1);
		index += 1;
		int lastblock = ByteUtil.readUnsigned(data, index, 2);
		index += 2;
		int pageCode = ByteUtil.readUnsigned(data, index, 1);
		index += 1;
		if (pageCode == 0) {
			if (deviceType == 4) {
				return new DownloadDataCollectionEvent(0, null, null, null, pageCode);
			} else if (deviceType == 5) {
				return new DownloadDataCollectionEvent(0, null, null, null, pageCode, null);
			} else if (deviceType == 129) {
				return new DownloadDataCollectionEvent(0, null, pageCode);
			} else if (deviceType == 130) {
				return new DownloadDataCollectionEvent(0, null, null, pageCode);
			}
			return null;
		}
		long timestamp = ByteUtil.readUnsignedInt(data, index);
		index += 4;
		if (deviceType == 129) {
			// parseStatus reads from the start of the copied slice and depends on the version
			// field, so version must match the device before a download is decoded.
			ParameterDataGroup parameterDataGroup = parseStatus(Arrays.copyOfRange(data, index, data.length));
			return new DownloadDataCollectionEvent(timestamp, new ParameterDataEvent(parameterDataGroup.mSystemExceptions, parameterDataGroup.mParameterInfo, timestamp), pageCode);
		}
		if (deviceType == 130) {
			ArrayList<WaveformDataEvent> events = new ArrayList<>();
			EcgHrHrvGroup ecgHrHrvGroup = null;
			// a timestamp of 0xFFFFFFFE marks a device info record instead of ECG samples
			if (timestamp != 0xFFFFFFFEL) {
				ArrayList<WaveformData> waveform = new ArrayList<>();
				// 50 samples of two bytes each make 100 bytes after the header.
				int pointsCount = 50;
				WaveformData ecg = new WaveformData(VitalParameter.ECGSTK, new float[pointsCount]);
				WaveformData ecgTag = new WaveformData(VitalParameter.ECGBEEP, new float[pointsCount]);
				for (int i = 0; i < pointsCount; i++) {
					int rawECGValue = ByteUtil.readUnsigned(data, index, 2);
					int maskedECG = rawECGValue >> 1;
					// bit 15 is the sign, bit 0 the beep tag
					boolean isNegative = (rawECGValue & 0x8000) == 0x8000;
					// Positive example: raw 0x0065 gives masked 50, sample 50, tag 1. Negative
					// example: raw 0xFFFE gives masked 0x7FFF. Its complement within 14 bits is 0,
					// and XOR 1 gives 1, so the sample is -1.
					if (isNegative) {
						ecg.waveform[i] = (float) (-1) * (((0x3FFF & (~maskedECG)) ^ 0x0001));
					} else {
						ecg.waveform[i] = maskedECG & 0x3FFE;
					}
					float ecgTagValue = rawECGValue & 0x0001;
					ecgTag.waveform[i] = ecgTagValue;
					index += 2;
				}
				waveform.add(ecg);
				waveform.add(ecgTag);
				events.add(new DataBatchEvent(waveform, timestamp));
			} else {
				// For the info record the events list stays empty and the group carries the data.
				// ECG records leave the group null.
				ecgHrHrvGroup = parseDeviceInfo(Arrays.copyOfRange(data, index, data.length));
			}
			return new DownloadDataCollectionEvent(timestamp, events, ecgHrHrvGroup, pageCode);
		}
		int elementCount;
		int groupCode;
		// Here groupCode 2 marks extended records, unlike parseWaveform, where 1 does. The
		// per-record layout and scaling below match parseWaveform, but the layout is chosen by
		// deviceType rather than mode.
		if (deviceType == 4) {
			elementCount = (data.length - index) / 56;
			groupCode = 1;
		} else if (deviceType == 5) {
			elementCount = (data.length - index) / 84;
			groupCode = 2;
		} else {
			return null;
		}
		AccelerometerData accelerometerData = new AccelerometerData(new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount]);
		DataCollectionRawData rawData = new DataCollectionRawData(new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount]);
		DataCollectionMetaData metaData = new DataCollectionMetaData(new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount]);
		ExtendedSamples extendedSamples = new ExtendedSamples(new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount], new float[elementCount]);
		for (int i = 0; i < elementCount; i++) {
			if (version >= 4) {
				rawData.rawIR[i] = ByteUtil.readUnsignedInt(data, index) >> 8;
				index += 4;

				rawData.rawRD[i] = ByteUtil.readUnsignedInt(data, index) >> 8;
				index += 4;

				rawData.rawGR[i] = ByteUtil.readUnsignedInt(data, index) >> 8;
				index += 4;

				rawData.rawIR970[i] = ByteUtil.readUnsignedInt(data, index) >> 8;
				index += 4;

				rawData.waveform1[i] = ByteUtil.readUnsignedInt(data, index) >> 8;
				index += 4;

			} else {
				rawData.rawIR[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE;
				index += 4;

				rawData.rawRD[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE;
				index += 4;

				rawData.rawGR[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE;
				index += 4;

				rawData.rawIR970[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE;
				index += 4;

				rawData.waveform1[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE;
				index += 4;

			}


			if (version < 2) {
				rawData.waveform2[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE;
				index += 4;
			} else {
				rawData.waveform2[i] = -1;
			}

			long meta = ByteUtil.readUnsignedInt(data, index);
			index += 4;
			metaData.metadataHigh1[i] = meta >> 16;
			metaData.metadataLow1[i] = meta & 0xFFFF;
			meta = ByteUtil.readUnsignedInt(data, index);
			index += 4;
			metaData.metadataHigh2[i] = meta >> 16;
			metaData.metadataLow2[i] = meta & 0xFFFF;
			if (version >= 2) {
				meta = ByteUtil.readUnsignedInt(data, index);
				index += 4;
				metaData.metadataHigh3[i] = meta >> 16;
				metaData.metadataLow3[i] = meta & 0xFFFF;
			} else {
				metaData.metadataHigh3[i] = -1;
				metaData.metadataLow3[i] = -1;
			}

			accelerometerData.gyroX[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE * 1000;
			index += 4;

			accelerometerData.gyroY[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE * 1000;
			index += 4;

			accelerometerData.gyroZ[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE * 1000;
			index += 4;

			accelerometerData.accelX[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE * 8f;
			index += 4;

			accelerometerData.accelY[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE * 8f;
			index += 4;

			accelerometerData.accelZ[i] = ByteUtil.readUnsigned(data, index, 4) / (float) ECG_SCALE * 8f;
			index += 4;

			if (groupCode == 2) {
				extendedSamples.firstChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				extendedSamples.secondChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				extendedSamples.thirdChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				extendedSamples.fourthChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				extendedSamples.fifthChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				extendedSamples.sixthChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				extendedSamples.seventhChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				extendedSamples.eighthChannel[i] = ByteUtil.readUnsigned(data, index, 3) / (float) RATIO_SCALE * 1.6f;
				index += 3;

				int extendedByte = ByteUtil.readUnsigned(data, index, 2);
				extendedSamples.flagA15[i] = (byte) (extendedByte >> 15);
				extendedSamples.flagA14[i] = (byte) ((extendedByte >> 14) & 0x01);
				extendedSamples.flagA13[i] = (byte) ((extendedByte >> 13) & 0x01);
				extendedSamples.valueA13[i] = (short) (extendedByte & 0x1FFF);
				index += 2;

				extendedByte = ByteUtil.readUnsigned(data, index, 2);
				extendedSamples.flagB15[i] = (byte) (extendedByte >> 15);
				extendedSamples.flagB14[i] = (byte) ((extendedByte >> 14) & 0x01);
				extendedSamples.flagB13[i] = (byte) ((extendedByte >> 13) & 0x01);
				extendedSamples.valueB13[i] = (short) (extendedByte & 0x1FFF);
				index += 2;
			}
		}
		return groupCode == 2 ?
				new DownloadDataCollectionEvent(timestamp, accelerometerData, metaData, rawData, pageCode, extendedSamples) :
				new DownloadDataCollectionEvent(timestamp, accelerometerData, metaData, rawData, pageCode);
	}


	/**
	 * Skips three header bytes, then reads entries made of a length byte followed by that many
	 * bytes. The first of those bytes is a key code, matched against DeviceInfoKey codes by linear
	 * search. The loop stops when an entry's declared length runs past the data. Entries under two
	 * bytes and unknown keys are skipped but their bytes are still consumed. Version keys go
	 * through formatSerialNumber; the rest keep raw bytes, except the hardware revision.
	 */
	public DeviceConfigurationEvent parseProperties(ProtocolPacket p) {
		byte[] data = p.data;
		DeviceConfigurationEvent event = new DeviceConfigurationEvent();
		int i = 3;
		// length-prefixed entries: [length][key code][value...]
		while (i < data.length) {
			int length = data[i] & 0xFF;
			if (i + 1 + length <= data.length) {
				// Arguments evaluate left to right, so ++i runs first and the range covers the
				// length bytes just after the length byte. i then lands on the next entry's length
				// byte.
				byte[] bytes = Arrays.copyOfRange(data, ++i, i + length);
				i += length;
				if (bytes.length >= 2) {
					int j = 0;
					byte code = bytes[j];
					DeviceInfoKey key = null;
					for (DeviceInfoKey deviceInfoKey : DeviceInfoKey.values()) {
						if (deviceInfoKey.code == code) {
							key = deviceInfoKey;
							break;
						}
					}
					if (key == null) {
						continue;
					}
					byte[] infoBytes = Arrays.copyOfRange(bytes, j + 1, bytes.length);
					switch (key) {
						case IB_SERIAL_NUMBER:
							event.serialNumber = infoBytes;
							break;
						case IB_HARDWARE_VERSION:
							// Value bytes are combined little-endian, so [0x01, 0x02] gives
							// 0x0201, which is 513. The int cast keeps only the low four bytes.
							long value = 0;
							for (int ii = 0; ii < infoBytes.length; ii++) {
								long intValue = infoBytes[ii] & 0xFF;
								long shift = ii * 8;
								value |= intValue << shift;
							}
							event.hardwareRevision = (int) value;
							break;
						case P1_BOOTLOADER_VERSION:
							event.p1BootloaderVersion = event.formatSerialNumber(infoBytes);
							break;
						case P1_SOFT_DEVICE_VERSION:
							event.p1SoftDeviceVersion = event.formatSerialNumber(infoBytes);
							break;
						case P1_APPLICATION_VERSION:
							event.p1ApplicationVersion = event.formatSerialNumber(infoBytes);
							break;
						case P1_FACTORY_INFORMATION:
							event.p1FactoryInformation = (infoBytes);
							break;
						case P2_BOOTLOADER_VERSION:
							event.p2BootloaderVersion = event.formatSerialNumber(infoBytes);
							break;
						case P2_APPLICATION_VERSION:
							event.p2ApplicationVersion = event.formatSerialNumber(infoBytes);
							break;
						case P2_CHIP_INFORMATION:
							event.p2ChipInformation = (infoBytes);
							break;
						case IB_GAS_GAUGE_INFORMATION:
							event.gasGaugeInformation = infoBytes;
							break;
						case SENSOR_BOARD_SERIAL_NUMBER:
							event.sensorBoardSerialNumber = infoBytes;
							break;
						case SENSOR_BOARD_HARDWARE_REVISION:
							event.sensorBoardHardwareRevision = infoBytes;
							break;
						case P3_BOOTLOADER_VERSION:
							event.p3BootloaderVersion = event.formatSerialNumber(infoBytes);
							break;
						case P3_APPLICATION_VERSION:
							event.p3ApplicationVersion = event.formatSerialNumber(infoBytes);
							break;
						case P3_CHIP_INFORMATION:
							event.p3ChipInformation = infoBytes;
							break;
						case ASIC_HARDWARE_ID:
							event.asicHardwareId = infoBytes;
							break;
					}
				}
			} else {
				break;
			}
		}
		return event;
	}

	/**
	 * Needs at least 7 bytes: an error code at byte 2, the command code at bytes 3–4 and a
	 * two-byte error code at bytes 5–6. The command and error codes are mapped through CodeTables
	 * into a NakResponse.
	 */
	public NakResponse parseLinkState(ProtocolPacket packet) {
		short checksum = ByteUtil.readShort(packet.data, 0);
		byte errorCode = packet.data[2];
		short command = ByteUtil.readShort(packet.data, 3);
		short error = ByteUtil.readShort(packet.data, 5);
		return new NakResponse(CodeTables.commandsByCode.get(command), CodeTables.errorsByCode.get(error), errorCode);
	}

	/**
	 * Byte 2 is returned as the reference id, and the two-byte result at bytes 3–4 is mapped to a
	 * ProgrammingState through deviceStatesByCode.
	 */
	public GetProgrammingStateEvent parseCommandResult(ProtocolPacket packet) {
		byte[] data = packet.data;
		byte originalReferenceId = (byte) data[2];
		short results = (short) ByteUtil.readUnsigned(data, 3, 2);
		ProgrammingState programmingState = CodeTables.deviceStatesByCode.get(results);
		return new GetProgrammingStateEvent((byte) originalReferenceId, programmingState);
	}
}
