package labels;

/**
 * Names of {@code ExceptionData.messageType}, an enum kept as an int (ordinal + 1, 0 = null):
 * 1 is a dynamic message (text only, no exception id), 2 a message identified by its exception id.
 */
public final class MessageTypeLabels {
    private MessageTypeLabels() {
    }

    public static String labelOf(int messageType) {
        switch (messageType) {
            case 1:
                return "DYNAMIC";
            case 2:
                return "STATIC";
            default:
                return "null";
        }
    }
}
