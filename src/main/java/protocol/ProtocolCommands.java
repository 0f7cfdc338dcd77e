/*
 * Holds fixed byte sequences for implementers: one-byte commands, three-byte arrays that start
 * with 0x21 and end with 0x01, matching two-byte arrays that start with 0x23, groups of the
 * two-byte forms, seven-byte frame headers and decoder event codes. Interface fields are
 * implicitly public static final, so any implementing class can use these names unqualified. final
 * fixes only the references: the arrays' contents can still be written, and each group holds the
 * same array objects as the fields, not copies.
 */
package protocol;

public interface ProtocolCommands {
  /**
   * The numbers in a command name are the decimal values of its bytes: 0x10 is 16, and cmd_33_41
   * holds 0x21 (33) and 0x29 (41).
   */
  public static final byte[] cmd_16 = {0x10};
  public static final byte[] cmd_17 = {0x11};

  /**
   * Each three-byte array differs from the cmd_35 array with the same suffix only in its lead
   * byte, 0x21 instead of 0x23, and in the trailing 0x01. Example: cmd_33_42 is {0x21, 0x2a,
   * 0x01}, while cmd_35_42 is {0x23, 0x2a}.
   */
  public static final byte[] cmd_33_41 = {0x21, 0x29, 0x01};
    
  public static final byte[] cmd_33_42		= { 0x21, 0x2a, 0x01 };
  public static final byte[] cmd_33_43		= { 0x21, 0x2b, 0x01 };
  public static final byte[] cmd_33_44		= { 0x21, 0x2c, 0x01 };
  public static final byte[] cmd_33_45		= { 0x21, 0x2d, 0x01 };
  public static final byte[] cmd_33_74 = { 0x21, 0x4a, 0x01 };
  public static final byte[] cmd_33_75 = { 0x21, 0x4b, 0x01 };
  public static final byte[] cmd_33_76 = { 0x21, 0x4c, 0x01 };
  public static final byte[] cmd_33_77 = { 0x21, 0x4d, 0x01 };
  public static final byte[] cmd_33_83 = { 0x21, 0x53, 0x01 };
  public static final byte[] cmd_33_84 = { 0x21, 0x54, 0x01 };
  public static final byte[] cmd_33_98 = { 0x21, 0x62, 0x01 };
  public static final byte[] cmd_33_103 = { 0x21, 0x67, 0x01 };

  public static final byte[] cmd_35_42		= { 0x23, 0x2a };
  public static final byte[] cmd_35_43		= { 0x23, 0x2b };
  public static final byte[] cmd_35_44		= { 0x23, 0x2c };
  public static final byte[] cmd_35_45		= { 0x23, 0x2d };
  public static final byte[] cmd_35_74 = { 0x23, 0x4a };
  public static final byte[] cmd_35_75 = { 0x23, 0x4b };
  public static final byte[] cmd_35_76 = { 0x23, 0x4c };
  public static final byte[] cmd_35_77 = { 0x23, 0x4d };
  public static final byte[] cmd_35_83 = { 0x23, 0x53 };
  public static final byte[] cmd_35_84 = { 0x23, 0x54 };
  public static final byte[] cmd_35_98 = { 0x23, 0x62 };
  public static final byte[] cmd_35_103 = { 0x23, 0x67 };

  /**
   * These fields are not in numeric order; commandGroupA lists the matching cmd_35 arrays in this
   * same order.
   */
  public static final byte[] cmd_33_10 = {0x21, 0x0A, 0x01};
  public static final byte[] cmd_33_11 = {0x21, 0x0B, 0x01};
  public static final byte[] cmd_33_33 = {0x21, 0x21, 0x01};
  public static final byte[] cmd_33_16 = {0x21, 0x10, 0x01};
  public static final byte[] cmd_33_14 = {0x21, 0x0E, 0x01};
  public static final byte[] cmd_33_12 = {0x21, 0x0C, 0x01};
  public static final byte[] cmd_33_24 = {0x21, 0x18, 0x01};
  public static final byte[] cmd_33_15 = {0x21, 0x0F, 0x01};
  public static final byte[] cmd_33_13 = {0x21, 0x0D, 0x01};
  public static final byte[] cmd_33_23 = {0x21, 0x17, 0x01};
  public static final byte[] cmd_33_79 = {0x21, 0x4F, 0x01};
  public static final byte[] cmd_33_67 = {0x21, 0x43, 0x01};
  public static final byte[] cmd_33_21 = {0x21, 0x15, 0x01};
  public static final byte[] cmd_33_22 = {0x21, 0x16, 0x01};
  public static final byte[] cmd_33_25 = {0x21, 0x19, 0x01};
  public static final byte[] cmd_33_94 = {0x21, 0x5E, 0x01};

  public static final byte[] cmd_35_10 = {0x23, 0x0A};
  public static final byte[] cmd_35_11 = {0x23, 0x0B};
  public static final byte[] cmd_35_33 = {0x23, 0x21};
  public static final byte[] cmd_35_16 = {0x23, 0x10};
  public static final byte[] cmd_35_14 = {0x23, 0x0E};
  public static final byte[] cmd_35_12 = {0x23, 0x0C};
  public static final byte[] cmd_35_24 = {0x23, 0x18};
  public static final byte[] cmd_35_15 = {0x23, 0x0F};
  public static final byte[] cmd_35_13 = {0x23, 0x0D};
  public static final byte[] cmd_35_23 = {0x23, 0x17};
  public static final byte[] cmd_35_79 = {0x23, 0x4F};
  public static final byte[] cmd_35_67 = {0x23, 0x43};
  public static final byte[] cmd_35_21 = {0x23, 0x15};
  public static final byte[] cmd_35_22 = {0x23, 0x16};
  public static final byte[] cmd_35_25 = {0x23, 0x19};
  public static final byte[] cmd_35_94 = {0x23, 0x5E};

  /**
   * Sixteen entries, each a reference to a cmd_35 field above. An index follows declaration order,
   * so index 2 is cmd_35_33, not cmd_35_12.
   */
  public static final byte[][] commandGroupA = {
    cmd_35_10,
    cmd_35_11,
    cmd_35_33,
    cmd_35_16,
    cmd_35_14,
    cmd_35_12,
    cmd_35_24,
    cmd_35_15,
    cmd_35_13,
    cmd_35_23,
    cmd_35_79,
    cmd_35_67,
    cmd_35_21,
    cmd_35_22,
    cmd_35_25,
    cmd_35_94,
  };

  public static final byte[] cmd_33_35 = {0x21, 0x23, 0x01};
  public static final byte[] cmd_33_37 = {0x21, 0x25, 0x01};
  public static final byte[] cmd_33_36 = {0x21, 0x24, 0x01};
  public static final byte[] cmd_33_49 = {0x21, 0x31, 0x01};
  public static final byte[] cmd_33_50 = {0x21, 0x32, 0x01};
  public static final byte[] cmd_33_51	= { 0x21, 0x33, 0x01 };

  public static final byte[] cmd_35_35 = {0x23, 0x23};
  public static final byte[] cmd_35_37	= { 0x23, 0x25 };
  public static final byte[] cmd_35_36 = {0x23, 0x24};
  public static final byte[] cmd_35_49 = {0x23, 0x31};
  public static final byte[] cmd_35_50 = {0x23, 0x32};
  public static final byte[] cmd_35_51 = {0x23, 0x33};

  /**
   * Six entries in declaration order, so cmd_35_37 comes before cmd_35_36.
   */
  public static final byte[][] commandGroupB = {
    cmd_35_35,
    cmd_35_37,
    cmd_35_36,
    cmd_35_49,
    cmd_35_50,
    cmd_35_51
  };

  public static final byte[] cmd_33_46 = {0x21, 0x2E, 0x01};
  public static final byte[] cmd_33_47 = {0x21, 0x2F, 0x01};
  public static final byte[] cmd_33_48 = {0x21, 0x30, 0x01};
  public static final byte[] cmd_33_52 = {0x21, 0x34, 0x01};
  public static final byte[] cmd_33_53 = {0x21, 0x35, 0x01};
  public static final byte[] cmd_33_54 = {0x21, 0x36, 0x01};
  public static final byte[] cmd_33_55 = {0x21, 0x37, 0x01};
  public static final byte[] cmd_33_56 = {0x21, 0x38, 0x01};
  public static final byte[] cmd_33_57 = {0x21, 0x39, 0x01};
  public static final byte[] cmd_33_58 = {0x21, 0x3A, 0x01};
  public static final byte[] cmd_33_59 = {0x21, 0x3B, 0x01};
  public static final byte[] cmd_33_60 = {0x21, 0x3C, 0x01};

  public static final byte[] cmd_35_46 = {0x23, 0x2E};
  public static final byte[] cmd_35_47 = {0x23, 0x2F};
  public static final byte[] cmd_35_48 = {0x23, 0x30};
  public static final byte[] cmd_35_52 = {0x23, 0x34};
  public static final byte[] cmd_35_53 = {0x23, 0x35};
  public static final byte[] cmd_35_54 = {0x23, 0x36};
  public static final byte[] cmd_35_55 = {0x23, 0x37};
  public static final byte[] cmd_35_56 = {0x23, 0x38};
  public static final byte[] cmd_35_57 = {0x23, 0x39};
  public static final byte[] cmd_35_58 = {0x23, 0x3A};
  public static final byte[] cmd_35_59 = {0x23, 0x3B};
  public static final byte[] cmd_35_60 = {0x23, 0x3C};

  /**
   * Twelve entries: suffixes 46 to 48, then 52 to 60, with 49 to 51 kept in commandGroupB.
   */
  public static final byte[][] commandGroupC = {
    cmd_35_46,
    cmd_35_47,
    cmd_35_48,
    cmd_35_52,
    cmd_35_53,
    cmd_35_54,
    cmd_35_55,
    cmd_35_56,
    cmd_35_57,
    cmd_35_58,
    cmd_35_59,
    cmd_35_60
  };

  public static final byte[] cmd_33_68 = {0x21, 0x44, 0x01};
  public static final byte[] cmd_33_69 = {0x21, 0x45, 0x01};
  public static final byte[] cmd_33_70 = {0x21, 0x46, 0x01};
  public static final byte[] cmd_33_71 = {0x21, 0x47, 0x01};
  public static final byte[] cmd_33_72 = {0x21, 0x48, 0x01};
  public static final byte[] cmd_33_73 = {0x21, 0x49, 0x01};
  public static final byte[] cmd_33_97 = {0x21, 0x61, 0x01};

  public static final byte[] cmd_35_68 = {0x23, 0x44};
  public static final byte[] cmd_35_69 = {0x23, 0x45};
  public static final byte[] cmd_35_70 = {0x23, 0x46};
  public static final byte[] cmd_35_71 = {0x23, 0x47};
  public static final byte[] cmd_35_72 = {0x23, 0x48};
  public static final byte[] cmd_35_73 = {0x23, 0x49};
  public static final byte[] cmd_35_97 = {0x23, 0x61};

  public static final byte[] cmd_33_17 = {0x21, 0x11, 0x01};
  public static final byte[] cmd_33_18 = {0x21, 0x12, 0x01};
  public static final byte[] cmd_33_85 = {0x21, 0x55, 0x01};
  public static final byte[] cmd_33_86 = {0x21, 0x56, 0x01};

  public static final byte[] cmd_35_17 = {0x23, 0x11};
  public static final byte[] cmd_35_18 = {0x23, 0x12};
  public static final byte[] cmd_35_85 = {0x23, 0x55};
  public static final byte[] cmd_35_86 = {0x23, 0x56};

  /**
   * Four entries, with suffixes 17, 18, 85 and 86.
   */
  public static final byte[][] commandGroupD = {
    cmd_35_17,
    cmd_35_18,
    cmd_35_85,
    cmd_35_86
  };

  public static final byte[] cmd_33_19 = {0x21, 0x13, 0x01};

  public static final byte[] cmd_35_19 = {0x23, 0x13};

  /**
   * A group with a single entry, cmd_35_19; code that walks the groups must also handle a
   * one-element group.
   */
  public static final byte[][] commandGroupE = {
    cmd_35_19
  };

  public static final byte[] cmd_33_102 = {0x21, 0x66, 0x01};
  public static final byte[] cmd_33_99	= { 0x21, 0x63, 0x01 };
  public static final byte[] cmd_33_100	= { 0x21, 0x64, 0x01 };
  public static final byte[] cmd_33_101	= { 0x21, 0x65, 0x01 };

  public static final byte[] cmd_35_102 = {0x23, 0x66};
  public static final byte[] cmd_35_99	= { 0x23, 0x63 };
  public static final byte[] cmd_35_100	= { 0x23, 0x64 };
  public static final byte[] cmd_35_101	= { 0x23, 0x65 };

  /**
   * Four entries; cmd_35_102 is listed first, ahead of 99 to 101.
   */
  public static final byte[][] commandGroupF = {
    cmd_35_102,
    cmd_35_99,
    cmd_35_100,
    cmd_35_101
  };

  //-- Command Group G

  public static final byte[] cmd_33_104	= { 0x21, 0x68, 0x01 };
  public static final byte[] cmd_33_108	= { 0x21, 0x6c, 0x01 };
  public static final byte[] cmd_33_105	= { 0x21, 0x69, 0x01 };

  public static final byte[] cmd_35_104	= { 0x23, 0x68 };
  public static final byte[] cmd_35_108	= { 0x23, 0x6c };
  public static final byte[] cmd_35_105	= { 0x23, 0x69 };

  /**
   * Three entries in declaration order: 104, 108, 105.
   */
  public static final byte[][] commandGroupG = {
    cmd_35_104,
    cmd_35_108,
    cmd_35_105
  };

  /**
   * Every seven-byte frame below has the same layout: 0x35, then four bytes that read big-endian
   * give the number after Len, then 0x00, then the number after Flag.
   */
  public static final byte[] frameLen3Flag7 = {
    0x35,
    0x0,
    0x0,
    0x0,
    0x3,
    0x0,
    0x7,
  };

  public static final byte[] frameLen3Flag0 = {
    0x35,
    0x0,
    0x0,
    0x0,
    0x3,
    0x0,
    0x0,
  };

  public static final byte[] frameLen4Flag1 = {
    0x35,
    0x0,
    0x0,
    0x0,
    0x4,
    0x0,
    0x1,
  };

  public static final byte[] frameLen4Flag0 = {
    0x35,
    0x0,
    0x0,
    0x0,
    0x4,
    0x0,
    0x0,
  };
  
  public static final byte[] frameLen8Flag7 = {
    0x35,
    0x0,
    0x0,
    0x0,
    0x8,
    0x0, 
    0x07,
  };

  public static final byte[] frameLen8Flag0 = {
    0x35,
    0x0,
    0x0,
    0x0,
    0x8,
    0x0, 
    0x00,
  };

  /**
   * Byte 3 holds 0x01, and 1 × 256 is 256; the lower byte is 0x00.
   */
  public static final byte[] frameLen256Flag1 = {
    0x35,
    0x0,
    0x0,
    0x1,
    0x0,
    0x0,
    0x01,
  };

  public static final byte[] frameLen256Flag0 = {
    0x35, 
    0x0,
    0x0,
    0x1,
    0x0,
    0x0,
    0x0,
  };

  /**
   * 0x7f is 127, the largest positive byte value; 0x02 in byte 3 gives 2 × 256 = 512.
   */
  public static final byte[] frameLen512Flag127 = {
    0x35,
    0x0,
    0x0,
    0x2,
    0x0,
    0x0,
    0x7f,
  };

  public static final byte[] frameLen512Flag0 = {
    0x35,
    0x0,
    0x0,
    0x2,
    0x0,
    0x0,
    0x0,
  };

  /**
   * 0x90 is 144, above the byte range of -128 to 127, so it needs the (byte) cast and is stored as
   * -112; the other values fit without a cast.
   */
  public static final byte[] frameSpecial = {
    (byte) 0x90, 0x01, 0x01, 0x00, 0x00, 0x02, 0x03, 0x00, 0x00,
  };
  
  /**
   * Same pattern as the other cmd_33 arrays, with 0x04 as the middle byte.
   */
  public static final byte[] cmd_33_4 = {0x21, 0x4, 0x01};
  
  public static final byte[] cmd_35_4 = {0x23, 0x4};

  /**
   * 0x50 is 80; unlike the other two-byte commands, it does not start with 0x21 or 0x23.
   */
  public static final byte[] cmd_80_2 = {0x50, 0x2};

  /**
   * Events iap.FrameDecoder reports to its listener (onEvent).
   */
  public static final int DECODING_STARTED = 1;
  /**
   * The values 1, 2 and 3 must stay distinct so that the three events can be told apart.
   */
  public static final int DECODING_STOPPED = 2;
  public static final int INVALID_FRAMES_REPORTED = 3;
}
