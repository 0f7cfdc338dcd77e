/*
 * A message of type HUB_TECHNICAL_ALERT, built from an alert hub.
 */
package app.event2;

import app.alerts.AlertHub;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class HubTechnicalAlertEvent extends BaseMessage
{
	public HubTechnicalAlertEvent(AlertHub hubTechnicalAlert)
	{
		super(MessageType.HUB_TECHNICAL_ALERT);
	}
}
