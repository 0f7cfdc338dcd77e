/*
 * Publishes the current band fit as a LiveData holding a CalreVelTightness, which pairs a
 * SensorFit value with the string resource used to label it. The LiveData starts at NO_ASSESSMENT
 * rather than empty, so a new observer receives a value at once.
 */
package app.calrevel;

import androidx.lifecycle.MutableLiveData;

import device.protocol.SensorFit;

import com.dalvono.merlin.consumer.R;

import kotlin.NoWhenBranchMatchedException;

/** Simple represent for the Watch Band tightness state. */
public final class TightnessState {

    public static final TightnessState INSTANCE = null;

    public static final MutableLiveData<CalreVelTightness> tightness = new  MutableLiveData<>(new CalreVelTightness(SensorFit.NO_ASSESSMENT));

    public static final class CalreVelTightness {

        public final SensorFit sensorPlacementStatus;

        public final int labelRes;

        /**
         * The label is chosen by the status's ordinal: 0 to 3 map in order to four string
         * resources, and any other ordinal throws NoWhenBranchMatchedException. Adding or
         * reordering SensorFit constants therefore changes or breaks the labels unless these
         * branches change too. A null status fails at ordinal() with a NullPointerException.
         */
        public CalreVelTightness(SensorFit status) {
            this.sensorPlacementStatus = status;

            int ordinal = status.ordinal();
            if (ordinal == 0) {
                this.labelRes = R.string.no_assessment;
            } else if (ordinal == 1) {
                this.labelRes = R.string.loose;
            } else if (ordinal == 2) {
                this.labelRes = R.string.adequate;
            } else if (ordinal == 3) {
                this.labelRes = R.string.tight;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * Equality and hash use only sensorPlacementStatus; labelRes is derived from it, so two
         * instances with the same status always match.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof CalreVelTightness)) {
                return false;
            } else {
                CalreVelTightness t = (CalreVelTightness) other;
                if (this.sensorPlacementStatus != t.sensorPlacementStatus)
                    return false;
                return true;
            }
        }

        @Override
        public int hashCode() {
            return this.sensorPlacementStatus.hashCode();
        }

        @Override
        public String toString() {
            return new StringBuilder("CalreVelTightness(").append("sensorPlacementStatus=").append(this.sensorPlacementStatus).append(')').toString();
        }
    }
}
