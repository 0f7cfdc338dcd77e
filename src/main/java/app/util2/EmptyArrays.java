/*
 * Holds shared zero-length Object and String arrays for callers to reuse.
 */
package app.util2;

public class EmptyArrays {

	public static final Object[] emptyObjectArray = new Object[0];
	public static final String[] emptyStringArray = new String[0];
}
