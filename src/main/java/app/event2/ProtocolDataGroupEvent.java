/*
 * Wraps a data group. It implements Message2 directly and returns PROTOCOL_DATA_GROUP from
 * getType, where the other messages pass their type to a base constructor.
 */
package app.event2;

import app.groups.GroupProvider;

import messages.Message2;
import messages.Message2.MessageType;

public class ProtocolDataGroupEvent implements Message2
{
	public final GroupProvider	dataGroup;


	public ProtocolDataGroupEvent(final GroupProvider profiles) {this.dataGroup = profiles;}


	@Override
	public MessageType getType()
	{
		return MessageType.PROTOCOL_DATA_GROUP;
	}
}
