package com.dalvono.harrier.library.classes;

import java.io.IOException;

/**
 * Common contract for device connections. Implementations with no use for a method return a fixed
 * value: the BLE one returns null from open(), ignores setBaudRate, reports no USB host support
 * and always has permission. In the BLE implementation, onNewData and onDescriptorWrite are called
 * from its GATT callback, and write() returns false until onDescriptorWrite has fired. start() on
 * the BLE implementation only scans when a paired device is stored and nothing is connected.
 */
public interface IConnection
{
	/**
	 * An interface for the callback of this class.
	 * Use {@link IConnection#setNewDataListener(NewDataListener)} to set the listener
	 */
	public interface NewDataListener
	{
		/** called when new data has arrived **/
		void onNewData(byte[] data);
		
		/**
		 * Is called when the write descriptor was successful.
		 * It means that the service was successfully discovered 
		 */
		void onDescriptorWrite();
		
		/**
		 * Called if a run error occurs in the read loop thread.
		 */
		void onRunError(Exception e);

		/** Called if the connection timed out */
		void onTimeOut(Exception e);
	}

	/**
	 * Sets the lietener of the callback
	 * @param listener {@link NewDataListener}
	 */
	void setNewDataListener(NewDataListener listener);

	/**
	 * Starts the data processing
	 */
	void start();

	/**
	 * Starts the data processing
	 * @param protocolobj The protocol that uses this connection
	 */
	void start(IProtocol protocolobj);

	/**
	 * Stops the data processing
	 */
	void stop();

	/**
	 * Opens the connection to the USB device.
	 * @return Always null. Only used for older implementations of this interface
	 */
    IOException open();

    /**
     * Closes the connection to the USB device.
     */
	void close();

	/**
	 * Allows to manually import a custom Baud rate
	 * @param baudRate The baud rate to set
	 */
	void setBaudRate(int baudRate);

	/**
	 * Writes data to the USB connection.
	 * @param buf The data to send
	 * @param length The length of the data
	 * @return True if successful. Always true in an older implementations
	 */
	boolean write(byte[] buf, int length);

	/**
	 * Checks if the current connection supports Bluetooth LE.
	 * @return True if the connection supports Bluetooth LE. Always false in older implementations
	 */
	boolean isBLESupported();

	/**
	 * Check if the connection is enabled. The connection should be turned on to be used.
	 * @return True if the connection is enabled. Always true in older implementations
	 */
	boolean isEnabled();

	/**
	 * Checks if there is a current connection to a device
	 * @return True if there is a device connected. Is true as long as the device is not detached
	 */
	boolean hasDevice();

	/**
	 * Checks if a default device was paired.
	 * This property is only available for Bluetooth pairings.
	 * @return True if there was a default device paired. (Skips scanning for devices, only connect to paired one)
	 */
	boolean hasPairedDevice();

	/**
	 * Checks if there is a scan or a connection process running.
     * If true is returned, start() will have no effect.
	 * @return true if a connection is alive
	 */
	boolean isRunningOrPending();

	/**
	 * @return The sampling interval of the connection
	 */
	int getSamplingInterval();

	/**
	 * @return Gets the serial number of the paired device
	 */
    long getSerialNumber();

    /**
     * Unregisters the Intent filter and the preference change listener
     */
    void unregisterIntentFilter();
    
    /** 
     * Checks if this is a version of the app that supports USB Host API
     * @return True if the app allows USB connection through USB host mode
     */
    boolean isUSBHostSupported();
    
    /**
     * Checks if the current connection has the required permission for connecting
     * @return True if the app has permission to communicate to the external device
     * or if the connection doesn't need any.
     */
	boolean deviceHasPermission();
	
	/**
	 * Requests the required permissions for using the USB device. 
	 * This will make it so that the Android OS will display an alert
	 * dialog asking for USB permission
	 */
	void requestDevicePermission();
}
