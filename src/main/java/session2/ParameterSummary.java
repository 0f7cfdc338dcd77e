/*
 * Mutable per-parameter statistics: average, sum, minimum, maximum, and lower and upper bounds.
 * The constructor sets only the owner, so every float starts at 0.
 */
package session2;

import app.data.ParameterType;

public final class ParameterSummary {
   public float averageValue;
   public float lowerBound;
   public float maxValue;
   public float minValue;
   public ParameterType owner;
   public float sumValue;
   public float upperBound;

   public ParameterSummary(ParameterType owner) {
      this.owner = owner;
   }
}
