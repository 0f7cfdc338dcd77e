/*
 * Checks that AlarmSyncReceiver restarts its view's glow for the sync action and for no other. It
 * registers the receiver with LocalBroadcastManager, sends one matching broadcast, then hands the
 * receiver a foreign intent directly.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;
import app.gauge.Pausable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Alarm glow sync: an ALARM_SYNC broadcast restarts the glow of every registered view, nothing else does. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSyncReceiverTest {

    /**
     * This is a field so the anonymous view can count calls; JUnit creates a new instance per
     * test, so it starts at zero.
     */
    private int restarts;

    @Test
    public void alarmSyncBroadcastRestartsGlowAndOtherActionsAreIgnored() {
        Pausable view = new Pausable() {
            @Override public void pause() { }
            @Override public void restartGlow() { restarts++; }
        };
        AlarmSyncReceiver receiver = new AlarmSyncReceiver(view);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        lbm.registerReceiver(receiver, new IntentFilter("com.dalvono.android.action.ALARM_SYNC"));

        // sendBroadcastSync delivers before it returns, so no looper has to be run before the
        // count is read.
        lbm.sendBroadcastSync(new Intent("com.dalvono.android.action.ALARM_SYNC"));
        // Calling onReceive directly skips the IntentFilter, so only the receiver's own check can
        // keep this action from counting.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other.ACTION"));

        assertEquals(1, restarts);
    }
}
