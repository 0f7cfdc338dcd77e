/*
 * A single-method test of whether a string value matches.
 */
package app.centroid;

public interface MatchPredicate {
  boolean matches(String value);
}
