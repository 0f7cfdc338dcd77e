/*
 * Carries activity totals reported under GROUP_STEP_COUNT: three longs (steps, timeSinceLastReset
 * and measurementReceivedTime), the ints calories, joules and caloriesExceptions, two float
 * distances, and distanceExceptions. The constructor sets all nine once, and equals, hashCode and
 * toString compare, hash and print them in that same order.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;

public class StepCountGroup implements GroupProvider {
    public final long steps;
    public final long timeSinceLastReset;
    public final long measurementReceivedTime;
    public final int calories;
    public final int joules;
    public final int caloriesExceptions;
    public final float distanceMiles;
    public final float distanceKm;
    public final int distanceExceptions;

    /**
     * The constructor takes nine positional parameters, several of the same type. The two float
     * distances (miles, then km) and the three leading longs can each be swapped silently, and no
     * conversion links miles to km or calories to joules.
     */
    public StepCountGroup(long steps, long timeSinceLastReset, long measurementReceivedTime, int calories, int joules, int caloriesExceptions, float distanceMiles, float distanceKm, int distanceExceptions) {
        this.steps = steps;
        this.timeSinceLastReset = timeSinceLastReset;
        this.measurementReceivedTime = measurementReceivedTime;
        this.calories = calories;
        this.joules = joules;
        this.caloriesExceptions = caloriesExceptions;
        this.distanceMiles = distanceMiles;
        this.distanceKm = distanceKm;
        this.distanceExceptions = distanceExceptions;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_STEP_COUNT;
    }

    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        // The getClass() comparison keeps subclasses of this non-final class from equalling it.
        if (obj == null || StepCountGroup.class != obj.getClass()) {
            return false;
        }
        StepCountGroup stepCountGroup = (StepCountGroup) obj;
        // Each long and int is compared with !=, and the two distances use Float.compare, so NaN
        // distances match each other. Any single difference, even in measurementReceivedTime
        // alone, makes two groups unequal.
        if (this.steps != stepCountGroup.steps || this.timeSinceLastReset != stepCountGroup.timeSinceLastReset || this.measurementReceivedTime != stepCountGroup.measurementReceivedTime || this.calories != stepCountGroup.calories || this.joules != stepCountGroup.joules || this.caloriesExceptions != stepCountGroup.caloriesExceptions || Float.compare(stepCountGroup.distanceMiles, this.distanceMiles) != 0 || Float.compare(stepCountGroup.distanceKm, this.distanceKm) != 0 || this.distanceExceptions != stepCountGroup.distanceExceptions) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        // Long.valueOf(x).hashCode() is (int)(x ^ (x >>> 32)). For steps of 10000 that is simply
        // 10000, so small non-negative counts hash as their own value.
        return Objects.hash(Long.valueOf(this.steps), Long.valueOf(this.timeSinceLastReset), Long.valueOf(this.measurementReceivedTime), Integer.valueOf(this.calories), Integer.valueOf(this.joules), Integer.valueOf(this.caloriesExceptions), Float.valueOf(this.distanceMiles), Float.valueOf(this.distanceKm), Integer.valueOf(this.distanceExceptions));
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StepCountGroup{");
        sb.append("steps=");
        sb.append(this.steps);
        sb.append(", timeSinceLastReset=");
        sb.append(this.timeSinceLastReset);
        sb.append(", measurementReceivedTime=");
        sb.append(this.measurementReceivedTime);
        sb.append(", calories=");
        sb.append(this.calories);
        sb.append(", joules=");
        sb.append(this.joules);
        sb.append(", caloriesExceptions=");
        sb.append(this.caloriesExceptions);
        sb.append(", distanceMiles=");
        sb.append(this.distanceMiles);
        // The label is spelled distanceKM while the field is distanceKm, so anything reading this
        // text must match the printed form.
        sb.append(", distanceKM=");
        sb.append(this.distanceKm);
        sb.append(", distanceExceptions=");
        return sb.append(this.distanceExceptions).append('}').toString();
    }
}
