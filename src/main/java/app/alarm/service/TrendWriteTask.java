/*
 * Writes each preview trend of a session to its own file in the session's directory, one file per
 * parameter type. call first creates the directory from the timestamp and session id. It then
 * iterates over a HashMap copy of previewTrends, so entries added or removed during writing do not
 * disturb the loop. It returns Unit.INSTANCE and carries no result.
 */
package app.alarm.service;

import app.binding.adapters.FileStore;
import app.data.ParameterType;
import app.log.LogFormatter;

import kotlin.Unit;

import session2.ParameterTrend;
import session2.SessionModel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public final class TrendWriteTask implements Callable {
	public final long timestamp;
	public final SessionModel sessionModel;

	public TrendWriteTask(long timestamp, SessionModel sessionModel) {
		this.timestamp = timestamp;
		this.sessionModel = sessionModel;
	}

	@Override
	public final Object call() {
		String dir = FileStore.ensureDirectory(FileStore.sessionDirectory(this.timestamp, this.sessionModel.sessionId));
		TrendDataStore.LOGGER.logger.debug(LogFormatter.format("Writing Trend Data to File", new Object[0]));
		ConcurrentHashMap previewTrends = this.sessionModel.previewTrends;
		// The copy is taken once, so trends added after this point are not written by this call.
		for (Iterator iterator = new HashMap(previewTrends).entrySet().iterator(); iterator.hasNext();) {
			Map.Entry it = (Map.Entry) iterator.next();
			File file = new File(FileStore.profileFilePath(dir, (ParameterType) it.getKey()));
			TrendDataStore.writeSeries$default(TrendDataStore.INSTANCE, (ParameterTrend) it.getValue(), file, false, 4);
		}

		return Unit.INSTANCE;
	}
}
