/*
 * Source kinds, each holding a one-byte code: FIRMWARE 0x0A and OTHER 0x00.
 */
package app.report.sink;

public enum SourceType {
	FIRMWARE(0x0A),
	OTHER(0x00);

	public byte code;
	SourceType(int code) {
		this.code = (byte) code;
	}
}
