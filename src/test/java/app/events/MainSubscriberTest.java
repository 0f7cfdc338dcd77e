package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The banner's event source: a technical event is shown before an application event, and clearing it brings the other back. */
@RunWith(RobolectricTestRunner.class)
public class MainSubscriberTest {
    private final MainSubscriber subscriber = new MainSubscriber();

    @After
    public void clear() {
        ExceptionRepository.listeners.remove(subscriber);
        ExceptionRepository.INSTANCE.report(EventId.NO_SENSOR_CONNECTED, false);
        ExceptionRepository.INSTANCE.report(EventId.LOCATION_PERMISSION, false);
    }

    @Test
    public void technicalEventOutranksApplicationEventUntilCleared() {
        // The app's start reports location services off (none on this host), earlier tests' screens others
        // (no module installed) in the process-wide store: they are cleared first.
        for (MerlinEvent event : ExceptionRepository.INSTANCE.getEvents()) ExceptionRepository.INSTANCE.report(event.getMerlinEventID(), false);
        ExceptionRepository.listeners.add(subscriber);

        ExceptionRepository.INSTANCE.report(EventId.LOCATION_PERMISSION, true);
        assertEquals(EventId.LOCATION_PERMISSION, subscriber.current.getMerlinEventID());

        ExceptionRepository.INSTANCE.report(EventId.NO_SENSOR_CONNECTED, true);
        assertEquals(EventId.NO_SENSOR_CONNECTED, subscriber.current.getMerlinEventID());

        // With two events a periodic push is pending, and the clear reaches the banner with it (3 s).
        ExceptionRepository.INSTANCE.report(EventId.NO_SENSOR_CONNECTED, false);
        assertEquals(EventId.NO_SENSOR_CONNECTED, subscriber.current.getMerlinEventID());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(EventId.LOCATION_PERMISSION, subscriber.current.getMerlinEventID());

        ExceptionRepository.INSTANCE.report(EventId.LOCATION_PERMISSION, false);
        assertNull(subscriber.current);
    }
}
