/*
 * Lazily created shared manager that gets the RxBus for TrendEvent and a logger tagged
 * "TREND_MGR". rejectTrendRequest logs a warning under the instance lock and always returns false.
 */
package app.util;

import app.bus.RxBus;
import app.bus.RxBusRegistry;

import app.log.LogFormatter;
import app.log.TaggedLogger;

import java.util.Locale;
import java.util.UUID;

import trends.TrendEvent;

public class TrendManager {

    public final RxBus<TrendEvent> logger;

    public static TrendManager instance;

    public final TaggedLogger trendLog;

    public TrendManager() {
        logger = RxBusRegistry.getBus(TrendEvent.class);
        Locale locale = LogFormatter.LOCALE;
        trendLog = new TaggedLogger("TREND_MGR");
    }

    /** The one shared manager, made on first use. */
    public static synchronized TrendManager getInstance() {
        // Being static synchronized, this locks the class, so two threads calling it first cannot
        // each build their own manager.
        if (instance == null) {
            instance = new TrendManager();
        }
        return instance;
    }

    public boolean rejectTrendRequest(
            UUID requestId,
            String patientId,
            long startTime,
            long endTime,
            int muteDurationSeconds
    ) {
        synchronized (TrendManager.this) {
            // When both times are non-zero, the "No patient" message with only the patient id is
            // logged. When either time is zero, the message includes the start and end times.
            if (startTime != 0 && endTime != 0) {
                trendLog.logger.warn(LogFormatter.format("Ignoring '%s' trend request: No patient.",
                new Object[]{patientId}));
            } else {
                trendLog.logger.warn(LogFormatter.format("Ignoring invalid '%s' trend request (Start: %d, End: %d)",
                new Object[]{patientId, startTime, endTime}));
            }
        }
        return false;
    }
}
