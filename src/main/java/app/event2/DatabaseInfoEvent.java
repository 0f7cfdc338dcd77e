/*
 * Wraps an array of database records in a message of type DATABASE_INFO; the array is stored by
 * reference as passed.
 */
package app.event2;

import data.DatabaseRecord;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class DatabaseInfoEvent extends BaseMessage
{
	public final	DatabaseRecord[] records;


	public DatabaseInfoEvent(final DatabaseRecord[] records, final int paramInt1, final int job_id, final int paramInt2)
	{
		super(MessageType.DATABASE_INFO);
		this.records = records;

	}
}
