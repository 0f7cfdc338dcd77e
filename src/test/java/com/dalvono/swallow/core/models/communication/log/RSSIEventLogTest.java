package com.dalvono.swallow.core.models.communication.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The app's own Application class is not in the build yet.
@Config(application = android.app.Application.class)
public class RSSIEventLogTest {

    @Test
    public void entryIsStampedNowAndStyledLineMatchesMessage() {
        long before = System.currentTimeMillis();
        RSSIEventLog log = new RSSIEventLog(-60);
        long after = System.currentTimeMillis();

        // The default-argument constructor takes the current time, not the 0 it is passed.
        assertTrue(log.getTime() >= before && log.getTime() <= after);
        assertTrue(log.getMessage().endsWith("] [STATE] [RSSI] [-60 dB]"));
        assertEquals(log.getMessage() + "\n", log.getMessageText().toString());
    }
}
