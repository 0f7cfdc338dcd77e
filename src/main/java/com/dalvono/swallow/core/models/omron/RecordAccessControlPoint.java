/*
 * Builds Record Access Control Point request packets and turns notified response bytes into a
 * Response. Each factory method writes a two-byte [op code, operator] packet wrapped in a Request,
 * and parseResponse picks fields by the response op code in byte 0. The class holds no mutable
 * state, so the single INSTANCE serves every caller.
 */
package com.dalvono.swallow.core.models.omron;

/**
 * The GATT Record Access Control Point (0x2A52) as OmronSession and OmronPacketParser use it,
 * written from its callers: requests are [op code, operator(, operand)]; a response is
 * [op code, operator, operand...]. Op codes 1..6 are the standard ones; 0x10/0x11 ("report
 * sequence number of latest record" and its response) are the vendor extension the callers name
 * (a reading).
 */
public final class RecordAccessControlPoint {
    /**
     * The only instance; the private constructor keeps others from being made.
     */
    public static final RecordAccessControlPoint INSTANCE = new RecordAccessControlPoint();

    /**
     * The sequence-number request sends the null operator; both report requests send "all
     * records".
     */
    private static final int OPERATOR_NULL = 0;
    private static final int OPERATOR_ALL_RECORDS = 1;

    public enum OpCode {
        ReportStoredRecords(1), DeleteStoredRecords(2), AbortOperation(3), ReportNumberOfStoredRecords(4),
        NumberOfStoredRecordsResponse(5), ResponseCode(6), ReportSequenceNumberOfLatestRecord(0x10),
        SequenceNumberOfLatestRecordResponse(0x11);

        public final int value;

        OpCode(int value) {
            this.value = value;
        }

        /**
         * Linear search; an unknown byte gives null instead of an exception, so parseResponse can
         * return a Response whose op code is null.
         */
        static OpCode of(int value) {
            for (OpCode op : values()) if (op.value == value) return op;
            return null;
        }
    }

    public enum ResponseValue {
        Success(1), OpCodeNotSupported(2), InvalidOperator(3), OperatorNotSupported(4), InvalidOperand(5),
        NoRecordsFound(6), AbortUnsuccessful(7), ProcedureNotCompleted(8), OperandNotSupported(9);

        public final int value;

        ResponseValue(int value) {
            this.value = value;
        }

        static ResponseValue of(int value) {
            for (ResponseValue v : values()) if (v.value == value) return v;
            return null;
        }
    }

    public static final class Request {
        private final byte[] packet;

        /**
         * Package-private, so packets come only from the factory methods below; getPacket returns
         * this same array.
         */
        Request(byte[] packet) {
            this.packet = packet;
        }

        public byte[] getPacket() {
            return packet;
        }
    }

    public static final class Response {
        private final OpCode opCode;
        private final OpCode requestOpCode;
        private final ResponseValue responseValue;
        private final Integer numberOfRecords;
        private final Integer sequenceNumber;

        Response(OpCode opCode, OpCode requestOpCode, ResponseValue responseValue, Integer numberOfRecords,
                 Integer sequenceNumber) {
            this.opCode = opCode;
            this.requestOpCode = requestOpCode;
            this.responseValue = responseValue;
            this.numberOfRecords = numberOfRecords;
            this.sequenceNumber = sequenceNumber;
        }

        public OpCode getOpCode() {
            return opCode;
        }

        public OpCode getRequestOpCode() {
            return requestOpCode;
        }

        public ResponseValue getResponseValue() {
            return responseValue;
        }

        public Integer getNumberOfRecords() {
            return numberOfRecords;
        }

        public Integer getSequenceNumber() {
            return sequenceNumber;
        }
    }

    private RecordAccessControlPoint() {
    }

    public Request newReportStoredRecordsOfAllRecords() {
        return new Request(new byte[]{(byte) OpCode.ReportStoredRecords.value, OPERATOR_ALL_RECORDS});
    }

    public Request newReportNumberOfStoredRecordsOfAllRecords() {
        return new Request(new byte[]{(byte) OpCode.ReportNumberOfStoredRecords.value, OPERATOR_ALL_RECORDS});
    }

    public Request newReportSequenceNumberOfLatestRecord() {
        return new Request(new byte[]{(byte) OpCode.ReportSequenceNumberOfLatestRecord.value, OPERATOR_NULL});
    }

    /**
     * An empty array fails at data[0] with ArrayIndexOutOfBoundsException; any packet shorter than
     * 4 bytes keeps every payload field null. For example, [0x06, 0x00, 0x01, 0x01] gives
     * ResponseCode with request ReportStoredRecords and Success.
     */
    public Response parseResponse(byte[] data) {
        OpCode opCode = OpCode.of(data[0] & 0xFF);
        OpCode requestOpCode = null;
        ResponseValue responseValue = null;
        Integer numberOfRecords = null;
        Integer sequenceNumber = null;
        // Byte 1 (the operator) is skipped; the request op code and result sit at bytes 2 and 3.
        if (opCode == OpCode.ResponseCode && data.length >= 4) {
            requestOpCode = OpCode.of(data[2] & 0xFF);
            responseValue = ResponseValue.of(data[3] & 0xFF);
        } else if (opCode == OpCode.NumberOfStoredRecordsResponse && data.length >= 4) {
            // Little-endian uint16 from bytes 2 and 3: [0x05, 0x00, 0x0A, 0x01] gives 0x010A = 266
            // records.
            numberOfRecords = BodyCompositionMeasurement.u16(data, 2);
        } else if (opCode == OpCode.SequenceNumberOfLatestRecordResponse && data.length >= 4) {
            sequenceNumber = BodyCompositionMeasurement.u16(data, 2);
        }
        // Only the fields of the matched branch are set; the rest stay null, so callers check the
        // op code before reading them.
        return new Response(opCode, requestOpCode, responseValue, numberOfRecords, sequenceNumber);
    }
}
