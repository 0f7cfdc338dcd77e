/*
 * Abstract destination that takes byte arrays through write and flush.
 */
package app.report.sink;

public abstract class ByteSink {

	public abstract void write(byte[] data);

	public abstract void flush();

}
