package com.dalvono.merlin.service.swallow;

import static com.dalvono.merlin.start.TestLoop.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app.repository.SessionManager;
import com.dalvono.merlin.consumer.R;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import session2.SessionModel;

/**
 * The communication service: started, it runs in the foreground with its ongoing notification;
 * unbound with nothing to monitor, it counts down its idle stop delay (10 s without a continuous
 * device) in the notification and then stops itself; the phone's shutdown broadcast ends the
 * running session.
 */
@RunWith(RobolectricTestRunner.class)
public class MerlinAppCommunicationServiceTest {

    private static String text(MerlinAppCommunicationService service) {
        // the foreground notification, as re-posted under its id by later updates
        Notification n = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(shadowOf(service).getLastForegroundNotificationId());
        if (n == null) n = shadowOf(service).getLastForegroundNotification();
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void foregroundNotificationThenIdleStopAfterUnbind() throws Exception {
        ServiceController<MerlinAppCommunicationService> controller =
                Robolectric.buildService(MerlinAppCommunicationService.class).create().startCommand(0, 1);
        MerlinAppCommunicationService service = controller.get();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(service.getString(R.string.comm_service_running), text(service));

        controller.bind();
        controller.unbind();
        // the countdown shows in the notification with the time left, and when it runs out the service stops itself
        String countdown = service.getString(R.string.device_disconnected_timeout_s, "");
        await(() -> text(service).startsWith(countdown) && text(service).matches(".*[1-9].*"));
        await(() -> shadowOf(service).isStoppedBySelf());
        controller.destroy();
    }

    @Test
    public void shutdownBroadcastEndsTheSession() {
        ServiceController<MerlinAppCommunicationService> controller =
                Robolectric.buildService(MerlinAppCommunicationService.class).create();
        SessionModel session = new SessionModel(UUID.randomUUID(), System.currentTimeMillis(), 0L, 0L, 4);
        SessionManager.currentSession = session;

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        ShadowLooper.idleMainLooper();

        assertNull(SessionManager.currentSession);
        assertTrue(session.isActive); // saved once (endSession's flag)
        controller.destroy();
    }
}
