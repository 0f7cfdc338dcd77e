/*
 * A message with a null type; only subclasses or classes in this package can create one.
 */
package app.event2;

import messages.BaseMessage;

public class EmptyEvent extends BaseMessage
{
	protected EmptyEvent() {super(null);}

}
