/*
 * Maps status codes 1, 2 and 3 to "ok", "failed" and "other"; any other code reaches throw null,
 * which throws a NullPointerException.
 */
package app.centroid;

public final class StatusLabels {
    public static String label(int status) {
        switch(status) {
            case 1: {
                return "ok";
            }
            case 2: {
                return "failed";
            }
            case 3: {
                return "other";
            }
        }

        throw null;

    }
}
