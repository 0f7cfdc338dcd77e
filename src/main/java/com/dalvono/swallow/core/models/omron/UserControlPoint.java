package com.dalvono.swallow.core.models.omron;

/**
 * The GATT User Control Point (0x2A9F) of the User Data service as OmronSession and
 * OmronPacketParser use it, written from its callers: register a user with a given index and
 * consent code, give consent; a response is [0x20, request op code, response value]. Op codes 1..3
 * are standard; 0x40 ("register new user with user index") is the vendor extension the callers
 * name (a reading).
 */
public final class UserControlPoint {
    public static final UserControlPoint INSTANCE = new UserControlPoint();

    private static final int RESPONSE_CODE = 0x20;

    public enum OpCode {
        RegisterNewUser(1), Consent(2), DeleteUserData(3), RegisterNewUserWithUserIndex(0x40), ResponseCode(RESPONSE_CODE);

        public final int value;

        OpCode(int value) {
            this.value = value;
        }

        static OpCode of(int value) {
            for (OpCode op : values()) if (op.value == value) return op;
            return null;
        }
    }

    public enum ResponseValue {
        Success(1), OpCodeNotSupported(2), InvalidParameter(3), OperationFailed(4), UserNotAuthorized(5);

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

        Request(byte[] packet) {
            this.packet = packet;
        }

        public byte[] getPacket() {
            return packet;
        }
    }

    public static final class Response {
        private final OpCode requestOpCode;
        private final ResponseValue responseValue;

        Response(OpCode requestOpCode, ResponseValue responseValue) {
            this.requestOpCode = requestOpCode;
            this.responseValue = responseValue;
        }

        public OpCode getRequestOpCode() {
            return requestOpCode;
        }

        public ResponseValue getResponseValue() {
            return responseValue;
        }
    }

    private UserControlPoint() {
    }

    /** [op, user index, consent code uint16 LE] */
    public Request newRegisterNewUserWithUserIndex(int userIndex, int consentCode) {
        return new Request(new byte[]{(byte) OpCode.RegisterNewUserWithUserIndex.value, (byte) userIndex,
                (byte) consentCode, (byte) (consentCode >> 8)});
    }

    /** [op, user index, consent code uint16 LE] */
    public Request newConsent(int userIndex, int consentCode) {
        return new Request(new byte[]{(byte) OpCode.Consent.value, (byte) userIndex, (byte) consentCode,
                (byte) (consentCode >> 8)});
    }

    public Response parseResponse(byte[] data) {
        if ((data[0] & 0xFF) != RESPONSE_CODE || data.length < 3) {
            return new Response(null, null);
        }
        return new Response(OpCode.of(data[1] & 0xFF), ResponseValue.of(data[2] & 0xFF));
    }
}
