/*
 * Carries panic text as a PANIC_MESSAGE message; the constructor argument is stored in message.
 */
package app.event2;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class PanicMessageEvent extends BaseMessage
{
	public final String message;


	public PanicMessageEvent(final String printing)
	{
		super(MessageType.PANIC_MESSAGE);
		this.message = printing;
	}
}
