/*
 * Carries a revision, a firmware version and an untyped payload as a VERSION_INFO message.
 */
package app.event2;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class VersionInfoEvent extends BaseMessage
{
	public final int	revision;
	public final int	fwVersion;
	public final Object data;


	public VersionInfoEvent(final int revision, final int majorVersion, final Object data)
	{
		super(MessageType.VERSION_INFO);
		this.revision = revision;
		this.fwVersion = majorVersion;
		this.data = data;
	}


	/**
	 * Equality and the hash use revision only, so two events with the same revision but different
	 * fwVersion or data compare equal. The exact class check rejects subclasses.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || VersionInfoEvent.class != o.getClass()) return false;
		VersionInfoEvent that = (VersionInfoEvent) o;
		return revision == that.revision;
	}


	@Override
	public int hashCode()
	{
		return revision;
	}


	@Override
	public String toString()
	{
		return "ProtocolEvent{" +
				"revision=" + revision +
				", fwVersion='" + fwVersion + '\'' +
				", data=" + data +
				'}';
	}
}
