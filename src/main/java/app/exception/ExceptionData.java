/*
 * Describes one exception as a value object that is built only through AllArgsBuilder, which sets
 * the id and the displayable and modifier flags and fixes the message type at 2. equals and
 * hashCode cover the id, the message type and both flags. For non-zero types they hand
 * message-type comparison and hashing to ModeTable. The nested Severity enum gets its ordering
 * from SeverityComparator.
 */
package app.exception;

import app.data.ExceptionId;
import java.util.Comparator;
import java.util.Objects;
import labels.MessageTypeLabels;
import enums.ModeTable;

public class ExceptionData {
    public ExceptionId exceptionId;
    public boolean modifier;
    public boolean displayable;

    /**
     * The fields are public, so a caller can change the message type after build; a value of 1
     * makes getExceptionId throw.
     */
    public int messageType;

    public ExceptionId getExceptionId() {
        // message type 1 is the dynamic one
        if (messageType == 1) {
            throw new IllegalStateException("Exception type is Dynamic, should use method getExceptionMessage()");
        }
        return exceptionId;
    }


    /**
     * This constructor is reachable only through AllArgsBuilder.build, so every freshly built
     * instance has message type 2.
     */
    private ExceptionData(AllArgsBuilder builder) {
        exceptionId = builder.exceptionId;
        modifier = builder.modifier;
        displayable = builder.displayable;
        messageType = 2;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ExceptionData)) {
            return false;
        }
        ExceptionData other = (ExceptionData) o;
        if (!Objects.equals(exceptionId, other.exceptionId)) {
            return false;
        }
        // Type 0 matches only type 0; for any other pair, equality follows ModeTable.areEqual.
        if (messageType == 0 ? other.messageType != 0 : !ModeTable.areEqual(messageType, other.messageType)) {
            return false;
        }
        if (displayable != other.displayable) {
            return false;
        }
        return modifier == other.modifier;
    }

    @Override
    public int hashCode() {
        int result = 59 + (exceptionId == null ? 43 : exceptionId.hashCode());
        // constant terms stand for the always-null message and the always-false audible flag
        result = result * 59 + 43;
        result = result * 59 + (messageType == 0 ? 43 : ModeTable.hashOf(messageType));
        result = result * 59 + 97;
        // Booleans hash as 79 for true and 97 for false, so displayable true adds 79 at this step;
        // the int arithmetic wraps on overflow.
        result = result * 59 + (displayable ? 79 : 97);
        result = result * 59 + (modifier ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder("ExceptionData{ExceptionID=").append(exceptionId).append(", Message='")
                .append((String) null).append('\'').append(", MessageType=")
                .append(MessageTypeLabels.labelOf(messageType)).append(", Audible=")
                .append(false).append(", Displayable=").append(displayable).append(", Modifier=").append(modifier)
                .append('}').toString();
    }

    public static class AllArgsBuilder {
        public ExceptionId exceptionId;
        /**
         * With these defaults, an exception is displayable and not a modifier unless the caller
         * calls setDisplayable or changes the public fields.
         */
        public boolean modifier = false;
        public boolean displayable = true;

        public AllArgsBuilder(ExceptionId exceptionId) {
            this.exceptionId = exceptionId;
        }

        public AllArgsBuilder setDisplayable(boolean displayable) {
            this.displayable = displayable;
            return this;
        }


        public ExceptionData build() {
            return new ExceptionData(this);
        }
    }

    public enum Severity {
        NONE, LOW, MEDIUM, HIGH;

        public static Severity[] ALL = Severity.values();
        /**
         * Orders by ordinal through SeverityComparator kind 0, so NONE sorts before LOW, MEDIUM
         * and HIGH.
         */
        public static Comparator<Severity> SEVERITY_ORDER = SeverityComparator.BY_SEVERITY;
    }
}
