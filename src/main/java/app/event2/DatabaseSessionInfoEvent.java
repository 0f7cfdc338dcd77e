/*
 * Describes one database session by its index, start time and end time, in a DATABASE_SESSION_INFO
 * message.
 */
package app.event2;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class DatabaseSessionInfoEvent extends BaseMessage
{
	public final int	sessionIndex;
	public final long	startTime;
	public final long	endTime;


	/**
	 * The first argument becomes sessionIndex, the third becomes startTime and the sixth becomes
	 * endTime.
	 */
	public DatabaseSessionInfoEvent(final int uclasses, final int classses, final long job_id, final long paramLong2, final int paramInt2, final long paramLong3)
	{
		super(MessageType.DATABASE_SESSION_INFO);
		this.sessionIndex = uclasses;
		this.startTime = job_id;
		this.endTime = paramLong3;
	}
}
