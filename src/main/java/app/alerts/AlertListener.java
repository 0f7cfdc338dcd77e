/*
 * Callback contract for readings, command responses, device info, configuration changes and
 * alerts; AlertHub here calls only onAlert.
 */
package app.alerts;

import ble.link.LinkStatus;

import app.exception.SessionDetails;
import app.exception.SessionSummary;

import data.WaveformConfiguration;

import messages.ParameterTrendMessage;

public interface AlertListener {

    void onReadingReceived(WaveformConfiguration message);

    void onCommandResponse(ParameterTrendMessage message);

    void onDeviceInfo(SessionDetails details);

    void onConfigChanged(SessionSummary summary);

    void onAlert(LinkStatus status);
}
