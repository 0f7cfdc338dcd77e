/*
 * A message of type TREND_RECORD, constructed from a trend data list.
 */
package app.event2;

import data.DataList;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class TrendRecordEvent extends BaseMessage
{
	public TrendRecordEvent(DataList dataList)
	{
		super(MessageType.TREND_RECORD);

	}
}
