/*
 * Six final float values, reported under ParameterGroup.GROUP_CROSS_CORRELATION: three
 * crossCorrelation fields for pairs of Ir, Rd and Gr, and three rawPi fields, one per suffix.
 * equals, hashCode and toString each cover all six fields.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;

public class CrossCorrelationGroup implements GroupProvider {

    public final float crossCorrelationIrRd;
    public final float crossCorrelationGrIr;
    public final float crossCorrelationGrRd;
    public final float rawPiIr;
    public final float rawPiRd;
    public final float rawPiGr;

    /**
     * Six float parameters in a row: any swap compiles, so callers must follow the declared order.
     */
    public CrossCorrelationGroup(float crossCorrelationIrRd, float crossCorrelationGrIr, float crossCorrelationGrRd, float rawPiIr, float rawPiRd, float rawPiGr) {
        this.crossCorrelationIrRd = crossCorrelationIrRd;
        this.crossCorrelationGrIr = crossCorrelationGrIr;
        this.crossCorrelationGrRd = crossCorrelationGrRd;
        this.rawPiIr = rawPiIr;
        this.rawPiRd = rawPiRd;
        this.rawPiGr = rawPiGr;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_CROSS_CORRELATION;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || CrossCorrelationGroup.class != obj.getClass()) {
            return false;
        }
        CrossCorrelationGroup that = (CrossCorrelationGroup) obj;
        // Float.compare makes NaN equal NaN and 0.0f differ from -0.0f; for example, two groups
        // with rawPiIr NaN and all else equal are equal.
        return Float.compare(that.crossCorrelationIrRd, this.crossCorrelationIrRd) == 0 && Float.compare(that.crossCorrelationGrIr, this.crossCorrelationGrIr) == 0 && Float.compare(that.crossCorrelationGrRd, this.crossCorrelationGrRd) == 0 && Float.compare(that.rawPiIr, this.rawPiIr) == 0 && Float.compare(that.rawPiRd, this.rawPiRd) == 0 && Float.compare(that.rawPiGr, this.rawPiGr) == 0;
    }

    public int hashCode() {
        // Boxed Float hashes agree with Float.compare, so equal groups keep equal hashes.
        return Objects.hash(Float.valueOf(this.crossCorrelationIrRd), Float.valueOf(this.crossCorrelationGrIr), Float.valueOf(this.crossCorrelationGrRd), Float.valueOf(this.rawPiIr), Float.valueOf(this.rawPiRd), Float.valueOf(this.rawPiGr));
    }

    public String toString() {
        StringBuilder sb2 = new StringBuilder();
        // Labels switch to upper case with underscores: crossCorrelationIrRd prints as
        // crossCorrelationIR_RD, and rawPiIr as rawPI_IR.
        sb2.append("CrossCorrelationGroup{crossCorrelationIR_RD=");
        sb2.append(this.crossCorrelationIrRd);
        sb2.append(", crossCorrelationGR_IR=");
        sb2.append(this.crossCorrelationGrIr);
        sb2.append(", crossCorrelationGR_RD=");
        sb2.append(this.crossCorrelationGrRd);
        sb2.append(", rawPI_IR=");
        sb2.append(this.rawPiIr);
        sb2.append(", rawPI_RD=");
        sb2.append(this.rawPiRd);
        sb2.append(", rawPI_GR=");
        sb2.append(this.rawPiGr);
        sb2.append('}');
        return sb2.toString();
    }

}
