/*
 * Holds two durations in seconds: thirty minutes (1800) and fifteen minutes (900).
 */
package app.trend;

import java.util.concurrent.TimeUnit;

public final class TimeConstants{
    public static final long thirtyMinutesInSeconds = TimeUnit.MINUTES.toSeconds(30);
    public static final long fifteenMinutesInSeconds = TimeUnit.MINUTES.toSeconds(15);
}
