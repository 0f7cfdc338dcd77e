/*
 * Six final demographic values, tagged ParameterGroup.GROUP_DEMOGRAPHICS: age, weight in lb and
 * kg, height in in and cm, and gender, held as short and float. equals, hashCode and toString
 * cover all six fields.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;

public class DemographicsGroup implements GroupProvider {

    public final short age;
    public final float weightLb;
    public final float weightKg;
    public final short heightIn;
    public final short heightCm;
    public final short gender;

    /**
     * Each unit is stored as passed; weightLb and weightKg, and heightIn and heightCm, are never
     * converted or checked against each other here.
     */
    public DemographicsGroup(short age, float weightLb, float weightKg, short heightIn, short heightCm, short gender) {
        this.age = age;
        this.weightLb = weightLb;
        this.weightKg = weightKg;
        this.heightIn = heightIn;
        this.heightCm = heightCm;
        this.gender = gender;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_DEMOGRAPHICS;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || DemographicsGroup.class != obj.getClass()) {
            return false;
        }
        DemographicsGroup that = (DemographicsGroup) obj;
        // Both units take part, so two groups with the same weightLb but a different weightKg are
        // unequal. Shorts compare with ==, floats through Float.compare.
        return this.age == that.age && Float.compare(that.weightLb, this.weightLb) == 0 && Float.compare(that.weightKg, this.weightKg) == 0 && this.heightIn == that.heightIn && this.heightCm == that.heightCm && this.gender == that.gender;
    }

    public int hashCode() {
        return Objects.hash(Short.valueOf(this.age), Float.valueOf(this.weightLb), Float.valueOf(this.weightKg), Short.valueOf(this.heightIn), Short.valueOf(this.heightCm), Short.valueOf(this.gender));
    }

    public String toString() {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("DemographicsGroup{age=");
        sb2.append(this.age);
        sb2.append(", weightLB=");
        sb2.append(this.weightLb);
        sb2.append(", weightKG=");
        sb2.append(this.weightKg);
        // Unit suffixes print in upper case: weightLB, weightKG, heightIN, heightCM.
        sb2.append(", heightIN=");
        sb2.append(this.heightIn);
        sb2.append(", heightCM=");
        sb2.append(this.heightCm);
        sb2.append(", gender=");
        sb2.append(this.gender);
        sb2.append('}');
        return sb2.toString();
    }

}
