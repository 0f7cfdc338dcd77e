/*
 * Describes a device protocol that an IConnection feeds with raw data through the inherited
 * new-data callback, and that reports decoded results to listeners: wave samples, whole parameter
 * sets, single parameters mapped by integer key, trend session summaries, sensor status and heart
 * beats. The service in this document sets the protocol's connection to null just before it calls
 * deinitialize.
 */
package com.dalvono.harrier.library.classes;

import android.util.SparseArray;

import com.dalvono.merlin.library.opengl.Parameter;
import com.dalvono.merlin.library.trend.ParameterSummary;

import java.util.ArrayList;
import java.util.Map;

public interface IProtocol extends IConnection.NewDataListener
{
	interface NewWaveValueListener
	{
		void newValue( long measureTimeUtc, float numeratorValue,
				float denominatorValue );

		void reset();
	}

	interface NewValuesListener
	{
		void newValues( long measureTimeUtc, SparseArray<Parameter> values );

		void reset();
	}

	interface NewValueListener
	{
		void newValue( long measureTimeUtc, Parameter value );

		void reset();
	}

	interface TrendSessionSummaryListener
	{
		void newTrendSessionSummary( int sessionId, int nrOfParameters,
				ArrayList<ParameterSummary> values );

		void onGetDeviceInfo( int moduleInfoStatus );
		void onClearAllTrend();
	}

	interface SensorStatusListener
	{
		void setData( ExceptionBuilder exceptionBuilder);

		void onNewDataSet();

		void onRunError( Exception e );

		void reset();
	}

	interface HeartBeatListener
	{
		void beat();

		void setSpO2Value( int value );
	}

	/**
	 * The service's background timer polls this once a second and schedules a teardown each time
	 * it returns false.
	 */
	boolean isActivelyMonitoring();

	String dspVersion();

	String moduleInfoName();

	String sensorName();

	boolean initialize();

	void getDeviceInfo();

	/**
	 * The service hands this list to the current trend session before it registers that session
	 * through setCurrentSessionListener.
	 */
	ArrayList<Integer> getParameterList();

	void deinitialize();

	void getSessionSummaryRecord( int requestedSession );

	void clearDeviceHistory();

	void setHeartBeatListener( HeartBeatListener callback );

	void addSensorStatusListener( SensorStatusListener callback );

	void removeSensorStatusListener( SensorStatusListener callback );

	void setTrendSessionSummaryListener(
			TrendSessionSummaryListener trendCallback );

	void setCurrentSessionListener( NewValuesListener currentSessionCallback );

	void addParameterListeners( Map<Integer, NewValueListener> callbackMap );

	void removeParameterListeners( Map<Integer, NewValueListener> callbackMap );

	void setWaveListener( NewWaveValueListener waveCallback );

	void setConnection(IConnection connection);
}
