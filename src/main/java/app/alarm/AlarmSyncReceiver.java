/*
 * Passes one broadcast to the controller it was built with: onReceive calls onAlarmSync only when
 * the intent's action equals the alarm-sync action string, and ignores every other intent.
 */
package app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.gauge.Pausable;

public class AlarmSyncReceiver extends BroadcastReceiver {

    public final Pausable syncController;

    public AlarmSyncReceiver(Pausable syncController) {
        this.syncController = syncController;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.dalvono.android.action.ALARM_SYNC".equals(intent.getAction())) {
            syncController.onAlarmSync();
        }
    }
}
