/*
 * Carries a raw packet as a PACKET_DATA message; the byte array is held by reference.
 */
package app.event2;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class PacketDataEvent extends BaseMessage
{
	public final byte[] bytes;


	public PacketDataEvent(final byte[] bytes){
		super(MessageType.PACKET_DATA);
		this.bytes = bytes;
	}
}
