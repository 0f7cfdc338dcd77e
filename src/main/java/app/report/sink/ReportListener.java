/*
 * Connection callbacks, extended with an enable switch and with handlers for summary and record
 * data from a connection.
 */
package app.report.sink;

import ble.link.ConnectionCallbacks;

import link.Connection;

public interface ReportListener extends ConnectionCallbacks {

	void setEnabled(boolean enabled);

	void onSummary(Connection.ConnectionListener connection);

	void onRecord(Connection.ConnectionListener connection);

}
