/*
 * A base message with a null message type; only subclasses or classes in this package can create
 * one.
 */
package app.event2;

import messages.BaseMessage;

public class BareEvent extends BaseMessage
{
	protected BareEvent() {super(null);}
}
