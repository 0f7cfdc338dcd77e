package status;

/**
 * Lost enum, written from its caller: BaseCommunicationModel keeps an EnumSet of the sensor board's
 * failure codes beside SensorFailureCode. The board's codes are not named anywhere in the project
 * (ProtocolConst.BoardFailureCodes is empty), so only the no-failure code is known.
 */
public enum BoardFailureCode {
    NO_FAILURE(0);

    BoardFailureCode(int code) {}
}
