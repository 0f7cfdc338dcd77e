/*
 * Checks a limits tile end to end. It shows the limit texts it is given. A HIGH alarm switches it
 * to the active colour, starts a 300 ms glow and sends exactly one alarm-sync broadcast. NONE
 * returns it to the normal colour and drops the glow. A local receiver records every broadcast
 * with the sync action so the test can count them.
 */
package alarm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.exception.ExceptionData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the app class still waits in pending
public class ParameterLimitsViewTest {

    @Test
    public void limitsShowTheirTextAndAlarmStateDrivesGlowAndColour() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> syncs = new ArrayList<>();
        // LocalBroadcastManager delivers through the main looper, so syncs only fills after the
        // looper is idled.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                syncs.add(intent.getAction());
            }
        }, new IntentFilter("com.dalvono.android.action.ALARM_SYNC"));

        FrameLayout host = new FrameLayout(context);
        // White is the normal colour and red the active one. The text resource is any valid
        // string, as the test only reads the limit texts.
        ParameterLimitsView tile = new ParameterLimitsView(new ParameterLimitsView.SimpleBuilder(host)
                .setColor(Color.WHITE).setActiveColor(Color.RED).setTextResId(android.R.string.ok));

        tile.setHighLimit(120, "120");
        tile.setLowLimit(50, "50");
        assertEquals("120", tile.highLimitText.getText().toString());
        assertEquals("50", tile.lowLimitText.getText().toString());

        // HIGH: the tile turns to the active colour and its glow starts, telling the other tiles.
        tile.setAlarmState(ExceptionData.Severity.HIGH);
        // OR-ing in 0xFF000000 forces full alpha, so only the RGB part is compared. For example, a
        // faded 0x80FF0000 reads as 0xFFFF0000, which is Color.RED.
        assertEquals(Color.RED, tile.highLimitText.getCurrentTextColor() | 0xFF000000);
        assertNotNull(tile.glowAnimator);
        assertTrue(tile.glowAnimator.isStarted());
        assertEquals(300, tile.glowAnimator.getDuration());
        // Runs the posted main-thread work: the glow drawable is only set, and the broadcast only
        // delivered, after this.
        ShadowLooper.idleMainLooper();
        assertNotNull(tile.glowImage.getDrawable());
        assertEquals(1, syncs.size());

        // NONE: back to the normal colour, no glow.
        tile.setAlarmState(ExceptionData.Severity.NONE);
        assertEquals(Color.WHITE, tile.highLimitText.getCurrentTextColor() | 0xFF000000);
        // NONE must also release the animator, not just stop it, and clear the glow image.
        assertNull(tile.glowAnimator);
        assertNull(tile.glowImage.getDrawable());
    }
}
