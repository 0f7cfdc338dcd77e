/*
 * A message of type DATABASE_PAGE, constructed from a page request and a page number.
 */
package app.event2;

import messages.BaseMessage;
import messages.Message2.MessageType;

import app.commands.DatabasePageRequest;

public class DatabasePageEvent extends BaseMessage
{
	public DatabasePageEvent(DatabasePageRequest databaseRequest, int number)
	{
		super(MessageType.DATABASE_PAGE);

	}
}
