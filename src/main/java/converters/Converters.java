/*
 * Converts between Room column values and model types: uuids to text and back, report and
 * parameter types to numeric codes, names to genders and module or model type ints, and parameter
 * sets to comma-separated id lists. Lookups by code scan every constant and throw when none
 * matches. Null text becomes null, or 0 where the target is a stored enum int (0 meaning no type).
 * The two parameter-set methods round-trip: a set whose ids are 3 and 7 is written as "3,7" and
 * read back as the same set.
 */
package converters;

import app.data.ParameterType;
import app.model.card.Gender;
import app.model.card.ModelType;
import app.model.card.ReportType;
import common.ModuleTypeNames;

import java.util.EnumSet;
import java.util.UUID;

/**
 * Room type converters of the database (the one class behind the names converters.Converters,
 * app.data.converter.Converters and app.data.Converters). Written from the DAO code that calls
 * them: uuids as text, report types by code, parameter types by id, genders and module/model
 * types by name, parameter sets as comma-separated ids.
 */
public final class Converters {
    private Converters() {
    }

    public static String fromUuid(UUID uuid) {
        return uuid == null ? null : uuid.toString();
    }

    public static UUID toUuid(String value) {
        return value == null ? null : UUID.fromString(value);
    }

    public static long fromReportType(ReportType type) {
        return type.code;
    }

    /**
     * An unmatched code throws instead of returning null, so a row holding an unknown code fails
     * the whole read.
     */
    public static ReportType toReportType(int code) {
        for (ReportType type : ReportType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown report type " + code);
    }

    public static long fromParameterType(ParameterType type) {
        return type.id;
    }

    public static ParameterType toParameterType(int id) {
        for (ParameterType type : ParameterType.values()) {
            if (type.id == id) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown parameter id " + id);
    }

    public static Gender toGender(String name) {
        return name == null ? null : Gender.valueOf(name);
    }

    /**
     * A null column reads as 0, the stored int for no module type; a non-null name outside the
     * five known names throws from fromName.
     */
    public static int moduleTypeFromName(String name) {
        return name == null ? 0 : ModuleTypeNames.fromName(name);
    }

    public static int modelTypeFromName(String name) {
        return name == null ? 0 : ModelType.fromName(name);
    }

    public static String parameterSetToString(EnumSet<ParameterType> parameters) {
        StringBuilder builder = new StringBuilder();
        for (ParameterType type : parameters) {
            // A comma goes before every id except the first, so there is no trailing separator; an
            // empty set gives "".
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(type.id);
        }
        return builder.toString();
    }

    public static EnumSet<ParameterType> parameterSetFromString(String value) {
        EnumSet<ParameterType> parameters = EnumSet.noneOf(ParameterType.class);
        // Null or empty text gives an empty set, which avoids calling parseInt on "".
        if (value != null && !value.isEmpty()) {
            for (String id : value.split(",")) {
                // trim accepts spaces after commas, as in "3, 7". A non-numeric part throws
                // NumberFormatException, an unknown id throws IllegalArgumentException, and a
                // repeated id adds nothing new to the EnumSet.
                parameters.add(toParameterType(Integer.parseInt(id.trim())));
            }
        }
        return parameters;
    }
}
