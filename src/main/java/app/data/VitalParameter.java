/*
 * Defines a fixed catalogue of waveform and signal types. Each type carries a group number, a
 * numeric code, a color value, a float value range, a buffer size and a ScaleMode. The
 * eight-argument constructor stores these values in public final fields, and the seven-argument
 * one reaches it by passing true, so the rest of the program reads each constant's settings
 * straight from its fields. Codes are not unique, so a constant is identified by the enum value
 * itself rather than by its code.
 */
package app.data;

import app.chart.scale.ScaleMode;

import static app.chart.scale.ScaleMode.AUTOSCALE;
import static app.chart.scale.ScaleMode.AUTOSCALE_OUTSIDE_RANGE;
import static app.chart.scale.ScaleMode.FIXED;

public enum VitalParameter {
    // @formatter:off
    RESP(             1, 103,        -14176287, -32768,   32767, 16,  AUTOSCALE),
    PLETH(            2, 101,               -1, -32768,   32767, 16,  AUTOSCALE),
    /**
     * SIQ and ECGBEEP further down share the narrow range 0 to 1 with FIXED scaling.
     */
    SIQ(              3, 102,               -1,      0,       1, 16,      FIXED),
    
    /**
     * The four referential constants are identical except for their codes 104 to 107: range 0 to
     * 300, buffer size 12, FIXED scaling.
     */
    REFERENTIAL_L1(   0, 104,           -10962,        0,     300, 12,      FIXED),
    REFERENTIAL_L2(   0, 105,           -10962,        0,     300, 12,      FIXED),
    REFERENTIAL_R1(   0, 106,           -10962,        0,     300, 12,      FIXED),
    REFERENTIAL_R2(   0, 107,           -10962,        0,     300, 12,      FIXED),
    
    /**
     * The bipolar pair keeps the referential color, buffer size and scaling but narrows the range
     * to 0 to 100.
     */
    BIPOLAR_L(        0, 108,           -10962,        0,     100, 12,      FIXED),
    BIPOLAR_R(        0, 109,           -10962,        0,     100, 12,      FIXED),
    
    /**
     * CO2, O2 and AA1 take codes 110 to 112 and buffer size 50. CAPNOCO2 further down repeats
     * CO2's range and buffer size under code 0.
     */
    CO2(              0, 110,               -1,     0,   60,   50,  AUTOSCALE),
    O2(               0, 111,        -11751600,     0,   100,  50,  AUTOSCALE),
    AA1(              0, 112,               -1,     0,   25,   50,  AUTOSCALE),

    /**
     * FLOW, PRESSURE and VOLUME are the only constants using AUTOSCALE_OUTSIDE_RANGE. Their codes
     * 51 to 53 sit apart from the 100s block above.
     */
    FLOW(              0, 51,               -1,      0,   50, 20, AUTOSCALE_OUTSIDE_RANGE),
    PRESSURE(         0, 52,                -1,      0,   50, 20, AUTOSCALE_OUTSIDE_RANGE),
    VOLUME(           0, 53,                -1,      0,   50, 20, AUTOSCALE_OUTSIDE_RANGE),
    /**
     * This constant, HIGH_SPEED_ACOUSTIC, H264VIDEO and G711AUDIO are the four that call the
     * eight-argument constructor with false. All four have the empty range 0 to 0.
     */
    COMPRESSED_HIGH_SPEED_ACOUSTIC(0, 0, -1, 0,      0, 16,     FIXED, false),
    HIGH_SPEED_ACOUSTIC(           0, 0, -1, 0,      0, 16,     FIXED, false),
    
    /**
     * The twelve ECG leads take codes 1 to 12, with a narrow range of 8100 to 8400 and buffer size
     * 2.
     */
    ECG_LEAD1(0,       1,           -16744448,   8100,   8400,   2,       AUTOSCALE),
    ECG_LEAD2(0,       2,           -16744448,   8100,   8400,   2,       AUTOSCALE),
    ECG_LEAD3(0,       3,           -16744448,   8100,   8400,   2,       AUTOSCALE),
    ECG_LEAD_V1(0,     4,           -16744448,   8100,   8400,   2,       AUTOSCALE),
    ECG_LEAD_V2(0,     5,           -16744448,   8100,   8400,   2,       AUTOSCALE),
    ECG_LEAD_V3(0,     6,           -16744448,   8100,   8400,   2,       AUTOSCALE),
    ECG_LEAD_V4(0,     7,           -16744448,   8100,   8400,   2,       AUTOSCALE),
    ECG_LEAD_V5(0,     8,           -16744448,   8100,   8400,   2,       AUTOSCALE),
    ECG_LEAD_V6(0,     9,           -16744448,   8100,   8400,   2,       AUTOSCALE),
    ECG_LEAD_AVR(0,    10,          -16744448,   8100,   8400,   2,       AUTOSCALE),
    ECG_LEAD_AVL(0,    11,          -16744448,   8100,   8400,   2,       AUTOSCALE),
    ECG_LEAD_AVF(0,    12,          -16744448,   8100,   8400,   2,       AUTOSCALE),
    /**
     * ECG_RESPIRATION continues the ECG numbering with code 13, and ABP below takes 14.
     */
    ECG_RESPIRATION(0, 13,          -868555,    500,   4000,  16,       AUTOSCALE), 
    /**
     * ECGCH1 to ECGCH3 reuse codes 1 to 3 from ECG_LEAD1 to ECG_LEAD3, so a search by code alone
     * matches more than one constant. The same holds for the many constants with code 0.
     */
    ECGCH1          (0, 1,          -16744448,    -900,  3300,   2,       AUTOSCALE),
    ECGCH2          (0, 2,          -16744448,    -900,  3300,   2,       AUTOSCALE),
    ECGCH3          (0, 3,          -16744448,    -900,  3300,   2,       AUTOSCALE),

    
    ABP(0,                          14,           -3077059,  1500,       3000,      8,       AUTOSCALE),
    
    /**
     * From here the codes run without gaps from 200 (PLETH2) to 241 (NEOFLOW).
     */
    PLETH2(0,                      200,           -1,      0,   100,  10,  AUTOSCALE),
    PTRACH(0,                      201,           -1,      0,   100,  20,  AUTOSCALE),
    AA(0,                          202,           -1,      0,   100,  40,  AUTOSCALE),
    N2O(0,                         203,           -1,      0,   100,  40,  AUTOSCALE),
    SPIROMETRYLOOPBITPATTER(0,     204,           -1,      0,   100,  40,  AUTOSCALE),
    EEGCH1(0,                      205,           -1,      0,   100,  40,  AUTOSCALE),
    EEGCH2(0,                      206,           -1,      0,   100,  40,  AUTOSCALE),
    EEGCH3(0,                      207,           -1,      0,   100,  40,  AUTOSCALE),
    EEGCH4(0,                      208,           -1,      0,   100,  40,  AUTOSCALE),
    ENTROPY(0,                     209,           -1,      0,   100,  40,  AUTOSCALE),
    BIS(0,                         210,           -1,      0,   100,  40,  AUTOSCALE),
    P(0,                           211,           -1,      0,   100,  10,  AUTOSCALE),
    AORT(0,                        212,           -1,      0,   100,  10,  AUTOSCALE),
    ART(0,                         213,           -1,      0,   100,  10,  AUTOSCALE),
    PAP(0,                         214,           -1,      0,   100,  10,  AUTOSCALE),
    UAP(0,                         215,           -1,      0,   100,  10,  AUTOSCALE),
    LAP(0,                         216,           -1,      0,   100,  10,  AUTOSCALE),
    RAP(0,                         217,           -1,      0,   100,  10,  AUTOSCALE),
    CVP(0,                         218,           -1,      0,   100,  10,  AUTOSCALE),
    UVP(0,                         219,           -1,      0,   100,  10,  AUTOSCALE),
    ICP(0,                         220,           -1,      0,   100,  10,  AUTOSCALE),
    
    /**
     * INVASIVEPRESSURECH2 is the only one of the eight channels with its own color and a lower
     * maximum, 12000 instead of 13000.
     */
    INVASIVEPRESSURECH1(0,         221,           -8388608,   -100,   13000,   10,  AUTOSCALE),
    INVASIVEPRESSURECH2(0,         222,           -16716050,   -100,   12000,   10,  AUTOSCALE),
    INVASIVEPRESSURECH3(0,         223,           -8388608,   -100,   13000,   10,  AUTOSCALE),
    INVASIVEPRESSURECH4(0,         224,           -8388608,   -100,   13000,   10,  AUTOSCALE),
    INVASIVEPRESSURECH5(0,         225,           -8388608,   -100,   13000,   10,  AUTOSCALE),
    INVASIVEPRESSURECH6(0,         226,           -8388608,   -100,   13000,   10,  AUTOSCALE),
    INVASIVEPRESSURECH7(0,         227,           -8388608,   -100,   13000,   10,  AUTOSCALE),
    INVASIVEPRESSURECH8(0,         228,           -8388608,   -100,   13000,   10,  AUTOSCALE),
    /**
     * Same range and color as most invasive channels, but with buffer size 40 under code 229.
     */
    TONOMETRYCATHETERPRESSURE(0,   229,           -8388608,   -100,   13000,   40,  AUTOSCALE),
    
    /**
     * PCO2 and FCO2 use a range symmetric about zero, -819 to 819. The flow constants below do the
     * same with -180 to 180.
     */
    PCO2(0,                       230,           -1,      -819,   819,   20,  AUTOSCALE),
    FCO2(0,                       231,           -1,      -819,   819,   20,  AUTOSCALE),
    PAUX(0,                       232,           -1,      -0.0f,   100,   20,  AUTOSCALE),
    DES(0,                        233,           -1,  0.0f,   100.0f,   40,  AUTOSCALE),
    ENF(0,                        234,           -1,  0.0f,   100.0f,   40,  AUTOSCALE),
    HAL(0,                        235,           -1,  0.0f,   100.0f,   40,  AUTOSCALE),
    ISO(0,                        236,           -1,  0.0f,   100.0f,   40,  AUTOSCALE),
    SEV(0,                        237,           -1,  0.0f,   100.0f,   40,  AUTOSCALE),
    /**
     * EXPVOLUME has the highest upper bound in the 200s block, 5500.
     */
    EXPVOLUME(0,                  238,           -1,  0.0f,   5500.0f,  16,  AUTOSCALE),
    EXPFLOW(0,                    239,           -1,  -180.0f, 180,   16,  AUTOSCALE),
    INSPFLOW(0,                   240,           -1,  -180.0f, 180,   16,  AUTOSCALE),
    NEOFLOW(0,                    241,           -1,  -180.0f, 180,   16,  AUTOSCALE),   

    H264VIDEO(0,                    0,           -1,   0.0f, 0,    1,   FIXED, false),
    G711AUDIO(0,                    0,           -1,   0.0f, 0,    1,   FIXED, false),

    /**
     * Every constant from here to the end of the list uses code 0.
     */
    ECGLEADMCL(0,                0,           -1,   6000.0F, 9500,   2,   AUTOSCALE),
    ECGLEADMCL1(0,               0,           -1,   6000.0F, 9500,   2,   AUTOSCALE),
    ECGLEADV(0,                  0,           -1,   6000.0F, 9500,   2,   AUTOSCALE),
    CAPNOCO2(0,                  0,           -1,          0,   60,   50,  AUTOSCALE),
    /**
     * CENTROIDARF has by far the largest buffer size, 20000, against at most 500 in every other
     * constant.
     */
    CENTROIDARF(0,               0,           -1,   -128,   127,   20000,  AUTOSCALE),
    /**
     * ANNOTATEDECG through ECGBEEP all use FIXED scaling. The first three share the signed byte
     * range -128 to 127 with CENTROIDARF.
     */
    ANNOTATEDECG(0,              0,           -1,   -128,   127,   10,  FIXED),
    ECGWAVESTATUS(0,             0,           -1,   -128,   127,   10,  FIXED),
    ECGSTK(0,                    0,           -1,   -128,   127,   500,  FIXED),
    ECGBEEP(0,                   0,           -1,   0,      1,     500,  FIXED),

    /**
     * The lone semicolon ends the constant list so that fields and constructors can follow, and
     * Java accepts the trailing comma before it.
     */
    ;
    /**
     * The fields are public and final, so callers read them directly and a constant's settings
     * cannot change after the enum is initialized.
     */
    public final int group;
    public final int code;
    public final int color;
    /**
     * The range is stored as float, so integer literals in the constant list widen to float when
     * passed in.
     */
    public final float minValue;
    public final float maxValue;
    public final int bufferSize;
    public final ScaleMode scaleMode;

    /**
     * Enum constructors are implicitly private. This one forwards every argument with true
     * appended, so all field assignment happens in the eight-argument constructor.
     */
    VitalParameter(int group, int code, int color, float minValue, float maxValue, int bufferSize, ScaleMode scaleMode)
    {
        this(group, code, color, minValue, maxValue, bufferSize, scaleMode, true);
    }

    VitalParameter(int group, int code, int color, float minValue, float maxValue, int bufferSize, ScaleMode scaleMode, boolean visible) 
    {
        this.group = group;
        this.code = code;
        this.color = color;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.bufferSize = bufferSize;
        this.scaleMode = scaleMode;
    }  
    // @formatter:on
}
