/*
 * Enumerates signal kinds, each with a fixed integer code running 1 to 30 in declaration order,
 * with UNKNOWN set apart at -1.
 */
package app.data;

public enum SignalType {
	UNKNOWN(-1),
	
	RAINBOW(1),
	
	CAPNOGRAPHY(2),
	
	ACOUSTIC(3),
	
	OPTICAL(4),
	
	EMG(5),
	
	REGOX_1(6),
	
	REGOX_2(7),
	
	REGOX_3(8),
	
	REGOX_4(9),
	
	NIBP(10),
	
	THERMOMETER(11),
	
	CO2(12),
	
	O2(13),
	
	N2O(14),
	
	ECG(15),
	
	AIRWAY(16),
	
	INFUSION(17),
	
	INVASIVE_BLOOD_PRESSURE(18),
	
	CARDIAC_OUTPUT(19),
	
	BISPECTRAL_INDEX(20),
	
	SCORING(21),
	
	FRESH_GAS_FLOW(22),
	
	PATIENT_TREND_INDEX(23),
	
	MANUAL(24),
	
	MULTIMEDIA(25),
	
	SYSTEM(26),
	
	EEG(27),
	
	NMT(28),
	
	CENTROID(29),
	
	LIDCO(30),
	
	;
	
	/**
	 * Equals ordinal() for every constant except UNKNOWN, whose ordinal is 0 but whose code is -1.
	 */
	public final int code;
	
	private SignalType(int code) {
		this.code = code;
	}
}
