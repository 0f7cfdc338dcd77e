/*
 * Carries a set of alert parameter ids and a list of their configurations as a PARAMETER_DATA
 * message.
 */
package app.event2;

import app.data.ExceptionId;

import data.AlertConfig;

import java.util.List;
import java.util.Set;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class ParameterDataEvent extends BaseMessage
{
	public final Set<ExceptionId>	parameterIds;
	public final List<AlertConfig>	parameters;


	public ParameterDataEvent(final Set<ExceptionId> parameterSet, final List<AlertConfig> parameters, final long uptime)
	{
		super(MessageType.PARAMETER_DATA);
		this.parameterIds = parameterSet;
		this.parameters = parameters;
	}


	/**
	 * Convenience form: it passes the current wall-clock time in milliseconds as uptime to the
	 * three-argument constructor.
	 */
	public ParameterDataEvent(final Set<ExceptionId> uclasses, final List<AlertConfig> classses) {this(uclasses, classses, System.currentTimeMillis());}
}
