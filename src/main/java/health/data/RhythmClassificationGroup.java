/*
 * Immutable record of a HeartRhythm value plus two ints, rhythmClassificationExceptions and
 * algorithmState, reported under GROUP_RHYTHM_CLASSIFICATION and compared, hashed and printed by
 * value.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;
import app.protocol.HeartRhythm;

public class RhythmClassificationGroup implements GroupProvider {
    public final int algorithmState;
    public final int rhythmClassificationExceptions;
    public final HeartRhythm rhythmClassification;

    /**
     * Arguments arrive with the rhythm first and algorithmState last, the reverse of the field
     * declarations. The two ints can be swapped without a compile error.
     */
    public RhythmClassificationGroup(HeartRhythm heartRhythm, int rhythmClassificationExceptions, int algorithmState) {
        this.rhythmClassification = heartRhythm;
        this.rhythmClassificationExceptions = rhythmClassificationExceptions;
        this.algorithmState = algorithmState;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_RHYTHM_CLASSIFICATION;
    }

    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        // Because of the getClass() test, a subclass instance is never equal to a
        // RhythmClassificationGroup.
        if (obj == null || RhythmClassificationGroup.class != obj.getClass()) {
            return false;
        }
        RhythmClassificationGroup rhythmClassificationGroup = (RhythmClassificationGroup) obj;
        // rhythmClassification is compared with !=, that is, by reference, so a null on both sides
        // counts as equal.
        if (this.rhythmClassification != rhythmClassificationGroup.rhythmClassification || this.rhythmClassificationExceptions != rhythmClassificationGroup.rhythmClassificationExceptions || this.algorithmState != rhythmClassificationGroup.algorithmState) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        // A null rhythm hashes as 0 inside Objects.hash, so the method does not throw on a null
        // classification.
        return Objects.hash(this.rhythmClassification, Integer.valueOf(this.rhythmClassificationExceptions), Integer.valueOf(this.algorithmState));
    }

    /**
     * The rhythm is printed through its toString, or as null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RhythmClassificationGroup{");
        sb.append("rhythmClassification=");
        sb.append(this.rhythmClassification);
        sb.append(", rhythmClassificationExceptions=");
        sb.append(this.rhythmClassificationExceptions);
        sb.append(", algorithmState=");
        return sb.append(this.algorithmState).append('}').toString();
    }
}
