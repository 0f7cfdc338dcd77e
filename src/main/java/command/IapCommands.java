/*
 * Names the IAP link's subscribe and unsubscribe frames by channel and by parameter bit, each
 * constant being a reference to an array or array of arrays already held in ProtocolCommands. As
 * interface fields they are implicitly public, static and final, and initialising the interface
 * first initialises ProtocolCommands. Only references are assigned, so a constant here and its
 * ProtocolCommands field are the same array object, and writing into either changes the bytes sent
 * under both names. Nothing here pairs a subscribe with its unsubscribe or enforces any order of
 * sends; callers choose the SUBSCRIBE and UNSUBSCRIBE constants with the same suffix.
 */
package command;

import protocol.ProtocolCommands;

/**
 * Subscription commands of the IAP link, as IapProtocol queues them. The original table is lost;
 * it is rebuilt here from ProtocolCommands:
 * - a channel (group 42 optical ... 103 ECG) is subscribed with 0x21 group 0x01 (cmd_33_n) and
 *   unsubscribed with 0x23 group (cmd_35_n);
 * - the _AUX commands are the waveform-session frames (0x35 ...) FrameParser resends per session
 *   (sessions 1/2, 4, 8, 256, 512), with flag 0 to stop;
 * - _PARAMETERS are ProtocolCommands' unsubscribe groups A to G;
 * - X_BIT_n subscribes the parameter group behind bit n of a channel's active-parameter mask. The
 *   bit order is a reconstruction: the channel's parameter groups in ascending id order (optical
 *   bit 12 is group 22, which has no parameter type; IapCommunication skips that bit too), except
 *   NIBP bit 2 = group 86 (PR) and bit 3 = group 85 (MAP), as IapCommunication's channel report
 *   reads them.
 * TREND_REQUEST_HEADER is ProtocolCommands.frameSpecial (0x90, the trend request).
 */
public interface IapCommands {
    /**
     * Each channel pair uses one group number in both the cmd_33_ and cmd_35_ tables, e.g. 42 for
     * optical; changing one side alone would unsubscribe a different group from the one
     * subscribed.
     */
    byte[] SUBSCRIBE_OPTICAL = ProtocolCommands.cmd_33_42;
    byte[] UNSUBSCRIBE_OPTICAL = ProtocolCommands.cmd_35_42;
    byte[] SUBSCRIBE_ACOUSTIC = ProtocolCommands.cmd_33_43;
    byte[] UNSUBSCRIBE_ACOUSTIC = ProtocolCommands.cmd_35_43;
    byte[] SUBSCRIBE_EEG = ProtocolCommands.cmd_33_44;
    byte[] UNSUBSCRIBE_EEG = ProtocolCommands.cmd_35_44;
    byte[] SUBSCRIBE_CAPNO = ProtocolCommands.cmd_33_45;
    byte[] UNSUBSCRIBE_CAPNO = ProtocolCommands.cmd_35_45;
    /**
     * The four REGOX channels take consecutive groups 74 to 77, yet they share the single
     * REGOX_BIT_ set further down, so a bit index selects the same group whichever of the four it
     * comes from.
     */
    byte[] SUBSCRIBE_REGOX_A1 = ProtocolCommands.cmd_33_74;
    byte[] UNSUBSCRIBE_REGOX_A1 = ProtocolCommands.cmd_35_74;
    byte[] SUBSCRIBE_REGOX_A2 = ProtocolCommands.cmd_33_75;
    byte[] UNSUBSCRIBE_REGOX_A2 = ProtocolCommands.cmd_35_75;
    byte[] SUBSCRIBE_REGOX_B1 = ProtocolCommands.cmd_33_76;
    byte[] UNSUBSCRIBE_REGOX_B1 = ProtocolCommands.cmd_35_76;
    byte[] SUBSCRIBE_REGOX_B2 = ProtocolCommands.cmd_33_77;
    byte[] UNSUBSCRIBE_REGOX_B2 = ProtocolCommands.cmd_35_77;
    /**
     * NIBP, thermometer and centroid follow the same scheme with groups 83, 84 and 98.
     */
    byte[] SUBSCRIBE_NIBP = ProtocolCommands.cmd_33_83;
    byte[] UNSUBSCRIBE_NIBP = ProtocolCommands.cmd_35_83;
    byte[] SUBSCRIBE_THERMOMETER = ProtocolCommands.cmd_33_84;
    byte[] UNSUBSCRIBE_THERMOMETER = ProtocolCommands.cmd_35_84;
    byte[] SUBSCRIBE_CENTROID = ProtocolCommands.cmd_33_98;
    byte[] UNSUBSCRIBE_CENTROID = ProtocolCommands.cmd_35_98;
    /**
     * ECG, group 103, has the highest channel group, and its parameter bits use groups above it,
     * from 104 on.
     */
    byte[] SUBSCRIBE_ECG = ProtocolCommands.cmd_33_103;
    byte[] UNSUBSCRIBE_ECG = ProtocolCommands.cmd_35_103;

    /**
     * Within each AUX pair only the flag differs: the stop frame is the Flag0 frame of the same
     * length, here 3, so the two lengths must be changed together.
     */
    byte[] SUBSCRIBE_OPTICAL_AUX = ProtocolCommands.frameLen3Flag7;
    byte[] UNSUBSCRIBE_OPTICAL_AUX = ProtocolCommands.frameLen3Flag0;
    /**
     * EEG and centroid subscribe with flag 1, optical and capno with flag 7, and ECG with flag
     * 127; acoustic, REGOX, NIBP and thermometer have no AUX frame.
     */
    byte[] SUBSCRIBE_EEG_AUX = ProtocolCommands.frameLen4Flag1;
    byte[] UNSUBSCRIBE_EEG_AUX = ProtocolCommands.frameLen4Flag0;
    byte[] SUBSCRIBE_CAPNO_AUX = ProtocolCommands.frameLen8Flag7;
    byte[] UNSUBSCRIBE_CAPNO_AUX = ProtocolCommands.frameLen8Flag0;
    byte[] SUBSCRIBE_CENTROID_AUX = ProtocolCommands.frameLen256Flag1;
    byte[] UNSUBSCRIBE_CENTROID_AUX = ProtocolCommands.frameLen256Flag0;
    byte[] SUBSCRIBE_ECG_AUX = ProtocolCommands.frameLen512Flag127;
    byte[] UNSUBSCRIBE_ECG_AUX = ProtocolCommands.frameLen512Flag0;

    /**
     * These seven constants are byte[][] rather than byte[], each grouping several frames for one
     * channel; acoustic and REGOX have none.
     */
    byte[][] UNSUBSCRIBE_OPTICAL_PARAMETERS = ProtocolCommands.commandGroupA;
    byte[][] UNSUBSCRIBE_EEG_PARAMETERS = ProtocolCommands.commandGroupB;
    byte[][] UNSUBSCRIBE_CAPNO_PARAMETERS = ProtocolCommands.commandGroupC;
    byte[][] UNSUBSCRIBE_NIBP_PARAMETERS = ProtocolCommands.commandGroupD;
    byte[][] UNSUBSCRIBE_THERMOMETER_PARAMETERS = ProtocolCommands.commandGroupE;
    byte[][] UNSUBSCRIBE_CENTROID_PARAMETERS = ProtocolCommands.commandGroupF;
    byte[][] UNSUBSCRIBE_ECG_PARAMETERS = ProtocolCommands.commandGroupG;

    /**
     * Optical bits 0 to 6 map to consecutive groups 10 to 16, so in that range bit n is group 10 +
     * n; bits 7 to 10 have no constant, and bit 11 jumps to group 21.
     */
    byte[] SUBSCRIBE_OPTICAL_BIT_0 = ProtocolCommands.cmd_33_10;
    byte[] UNSUBSCRIBE_OPTICAL_BIT_0 = ProtocolCommands.cmd_35_10;
    byte[] SUBSCRIBE_OPTICAL_BIT_1 = ProtocolCommands.cmd_33_11;
    byte[] UNSUBSCRIBE_OPTICAL_BIT_1 = ProtocolCommands.cmd_35_11;
    byte[] SUBSCRIBE_OPTICAL_BIT_2 = ProtocolCommands.cmd_33_12;
    byte[] UNSUBSCRIBE_OPTICAL_BIT_2 = ProtocolCommands.cmd_35_12;
    byte[] SUBSCRIBE_OPTICAL_BIT_3 = ProtocolCommands.cmd_33_13;
    byte[] UNSUBSCRIBE_OPTICAL_BIT_3 = ProtocolCommands.cmd_35_13;
    byte[] SUBSCRIBE_OPTICAL_BIT_4 = ProtocolCommands.cmd_33_14;
    byte[] UNSUBSCRIBE_OPTICAL_BIT_4 = ProtocolCommands.cmd_35_14;
    byte[] SUBSCRIBE_OPTICAL_BIT_5 = ProtocolCommands.cmd_33_15;
    byte[] UNSUBSCRIBE_OPTICAL_BIT_5 = ProtocolCommands.cmd_35_15;
    byte[] SUBSCRIBE_OPTICAL_BIT_6 = ProtocolCommands.cmd_33_16;
    byte[] UNSUBSCRIBE_OPTICAL_BIT_6 = ProtocolCommands.cmd_35_16;
    byte[] SUBSCRIBE_OPTICAL_BIT_11 = ProtocolCommands.cmd_33_21;
    byte[] UNSUBSCRIBE_OPTICAL_BIT_11 = ProtocolCommands.cmd_35_21;
    byte[] SUBSCRIBE_OPTICAL_BIT_12 = ProtocolCommands.cmd_33_22;
    byte[] UNSUBSCRIBE_OPTICAL_BIT_12 = ProtocolCommands.cmd_35_22;
    byte[] SUBSCRIBE_OPTICAL_BIT_13 = ProtocolCommands.cmd_33_23;
    byte[] UNSUBSCRIBE_OPTICAL_BIT_13 = ProtocolCommands.cmd_35_23;
    byte[] SUBSCRIBE_OPTICAL_BIT_14 = ProtocolCommands.cmd_33_24;
    byte[] UNSUBSCRIBE_OPTICAL_BIT_14 = ProtocolCommands.cmd_35_24;
    /**
     * Bit 15 is absent: bit 14 is group 24 and bit 16 is group 25, so ids keep ascending across
     * gaps in the bit numbers.
     */
    byte[] SUBSCRIBE_OPTICAL_BIT_16 = ProtocolCommands.cmd_33_25;
    byte[] UNSUBSCRIBE_OPTICAL_BIT_16 = ProtocolCommands.cmd_35_25;
    /**
     * Bits 24 to 26 take groups 67, 79 and 94, the optical channel's highest ids; bits 17 to 23
     * have no constant.
     */
    byte[] SUBSCRIBE_OPTICAL_BIT_24 = ProtocolCommands.cmd_33_67;
    byte[] UNSUBSCRIBE_OPTICAL_BIT_24 = ProtocolCommands.cmd_35_67;
    byte[] SUBSCRIBE_OPTICAL_BIT_25 = ProtocolCommands.cmd_33_79;
    byte[] UNSUBSCRIBE_OPTICAL_BIT_25 = ProtocolCommands.cmd_35_79;
    byte[] SUBSCRIBE_OPTICAL_BIT_26 = ProtocolCommands.cmd_33_94;
    byte[] UNSUBSCRIBE_OPTICAL_BIT_26 = ProtocolCommands.cmd_35_94;
    /**
     * Acoustic and thermometer each have only a bit 0 entry, groups 33 and 19.
     */
    byte[] SUBSCRIBE_ACOUSTIC_BIT_0 = ProtocolCommands.cmd_33_33;
    byte[] UNSUBSCRIBE_ACOUSTIC_BIT_0 = ProtocolCommands.cmd_35_33;
    /**
     * EEG bits 0 to 2 are groups 35 to 37 and bits 4 to 6 are 49 to 51; bit 3 has no constant, so
     * a set bit 3 in an EEG mask has no frame here.
     */
    byte[] SUBSCRIBE_EEG_BIT_0 = ProtocolCommands.cmd_33_35;
    byte[] UNSUBSCRIBE_EEG_BIT_0 = ProtocolCommands.cmd_35_35;
    byte[] SUBSCRIBE_EEG_BIT_1 = ProtocolCommands.cmd_33_36;
    byte[] UNSUBSCRIBE_EEG_BIT_1 = ProtocolCommands.cmd_35_36;
    byte[] SUBSCRIBE_EEG_BIT_2 = ProtocolCommands.cmd_33_37;
    byte[] UNSUBSCRIBE_EEG_BIT_2 = ProtocolCommands.cmd_35_37;
    byte[] SUBSCRIBE_EEG_BIT_4 = ProtocolCommands.cmd_33_49;
    byte[] UNSUBSCRIBE_EEG_BIT_4 = ProtocolCommands.cmd_35_49;
    byte[] SUBSCRIBE_EEG_BIT_5 = ProtocolCommands.cmd_33_50;
    byte[] UNSUBSCRIBE_EEG_BIT_5 = ProtocolCommands.cmd_35_50;
    byte[] SUBSCRIBE_EEG_BIT_6 = ProtocolCommands.cmd_33_51;
    byte[] UNSUBSCRIBE_EEG_BIT_6 = ProtocolCommands.cmd_35_51;
    /**
     * CAPNO bits 0 to 2 are groups 46 to 48, and bit 3 resumes at 52 because ids 49 to 51 belong
     * to EEG; for bits 3 to 11 this gives group 49 + n, e.g. bit 11 is 60.
     */
    byte[] SUBSCRIBE_CAPNO_BIT_0 = ProtocolCommands.cmd_33_46;
    byte[] UNSUBSCRIBE_CAPNO_BIT_0 = ProtocolCommands.cmd_35_46;
    byte[] SUBSCRIBE_CAPNO_BIT_1 = ProtocolCommands.cmd_33_47;
    byte[] UNSUBSCRIBE_CAPNO_BIT_1 = ProtocolCommands.cmd_35_47;
    byte[] SUBSCRIBE_CAPNO_BIT_2 = ProtocolCommands.cmd_33_48;
    byte[] UNSUBSCRIBE_CAPNO_BIT_2 = ProtocolCommands.cmd_35_48;
    byte[] SUBSCRIBE_CAPNO_BIT_3 = ProtocolCommands.cmd_33_52;
    byte[] UNSUBSCRIBE_CAPNO_BIT_3 = ProtocolCommands.cmd_35_52;
    byte[] SUBSCRIBE_CAPNO_BIT_4 = ProtocolCommands.cmd_33_53;
    byte[] UNSUBSCRIBE_CAPNO_BIT_4 = ProtocolCommands.cmd_35_53;
    byte[] SUBSCRIBE_CAPNO_BIT_5 = ProtocolCommands.cmd_33_54;
    byte[] UNSUBSCRIBE_CAPNO_BIT_5 = ProtocolCommands.cmd_35_54;
    byte[] SUBSCRIBE_CAPNO_BIT_6 = ProtocolCommands.cmd_33_55;
    byte[] UNSUBSCRIBE_CAPNO_BIT_6 = ProtocolCommands.cmd_35_55;
    byte[] SUBSCRIBE_CAPNO_BIT_7 = ProtocolCommands.cmd_33_56;
    byte[] UNSUBSCRIBE_CAPNO_BIT_7 = ProtocolCommands.cmd_35_56;
    byte[] SUBSCRIBE_CAPNO_BIT_8 = ProtocolCommands.cmd_33_57;
    byte[] UNSUBSCRIBE_CAPNO_BIT_8 = ProtocolCommands.cmd_35_57;
    byte[] SUBSCRIBE_CAPNO_BIT_9 = ProtocolCommands.cmd_33_58;
    byte[] UNSUBSCRIBE_CAPNO_BIT_9 = ProtocolCommands.cmd_35_58;
    byte[] SUBSCRIBE_CAPNO_BIT_10 = ProtocolCommands.cmd_33_59;
    byte[] UNSUBSCRIBE_CAPNO_BIT_10 = ProtocolCommands.cmd_35_59;
    byte[] SUBSCRIBE_CAPNO_BIT_11 = ProtocolCommands.cmd_33_60;
    byte[] UNSUBSCRIBE_CAPNO_BIT_11 = ProtocolCommands.cmd_35_60;
    /**
     * REGOX bits 0 to 5 are groups 68 to 73 (bit n is 68 + n), and bit 6 jumps to 97.
     */
    byte[] SUBSCRIBE_REGOX_BIT_0 = ProtocolCommands.cmd_33_68;
    byte[] UNSUBSCRIBE_REGOX_BIT_0 = ProtocolCommands.cmd_35_68;
    byte[] SUBSCRIBE_REGOX_BIT_1 = ProtocolCommands.cmd_33_69;
    byte[] UNSUBSCRIBE_REGOX_BIT_1 = ProtocolCommands.cmd_35_69;
    byte[] SUBSCRIBE_REGOX_BIT_2 = ProtocolCommands.cmd_33_70;
    byte[] UNSUBSCRIBE_REGOX_BIT_2 = ProtocolCommands.cmd_35_70;
    byte[] SUBSCRIBE_REGOX_BIT_3 = ProtocolCommands.cmd_33_71;
    byte[] UNSUBSCRIBE_REGOX_BIT_3 = ProtocolCommands.cmd_35_71;
    byte[] SUBSCRIBE_REGOX_BIT_4 = ProtocolCommands.cmd_33_72;
    byte[] UNSUBSCRIBE_REGOX_BIT_4 = ProtocolCommands.cmd_35_72;
    byte[] SUBSCRIBE_REGOX_BIT_5 = ProtocolCommands.cmd_33_73;
    byte[] UNSUBSCRIBE_REGOX_BIT_5 = ProtocolCommands.cmd_35_73;
    byte[] SUBSCRIBE_REGOX_BIT_6 = ProtocolCommands.cmd_33_97;
    byte[] UNSUBSCRIBE_REGOX_BIT_6 = ProtocolCommands.cmd_35_97;
    /**
     * NIBP bits 0 and 1 are groups 17 and 18; bit 2 takes the higher group 86 and bit 3 the lower
     * 85, so a mask of 0b0100 selects 86.
     */
    byte[] SUBSCRIBE_NIBP_BIT_0 = ProtocolCommands.cmd_33_17;
    byte[] UNSUBSCRIBE_NIBP_BIT_0 = ProtocolCommands.cmd_35_17;
    byte[] SUBSCRIBE_NIBP_BIT_1 = ProtocolCommands.cmd_33_18;
    byte[] UNSUBSCRIBE_NIBP_BIT_1 = ProtocolCommands.cmd_35_18;
    byte[] SUBSCRIBE_NIBP_BIT_2 = ProtocolCommands.cmd_33_86;
    byte[] UNSUBSCRIBE_NIBP_BIT_2 = ProtocolCommands.cmd_35_86;
    byte[] SUBSCRIBE_NIBP_BIT_3 = ProtocolCommands.cmd_33_85;
    byte[] UNSUBSCRIBE_NIBP_BIT_3 = ProtocolCommands.cmd_35_85;
    byte[] SUBSCRIBE_THERMOMETER_BIT_0 = ProtocolCommands.cmd_33_19;
    byte[] UNSUBSCRIBE_THERMOMETER_BIT_0 = ProtocolCommands.cmd_35_19;
    /**
     * Centroid bits 0 to 3 are consecutive groups 99 to 102, so bit n is group 99 + n.
     */
    byte[] SUBSCRIBE_CENTROID_BIT_0 = ProtocolCommands.cmd_33_99;
    byte[] UNSUBSCRIBE_CENTROID_BIT_0 = ProtocolCommands.cmd_35_99;
    byte[] SUBSCRIBE_CENTROID_BIT_1 = ProtocolCommands.cmd_33_100;
    byte[] UNSUBSCRIBE_CENTROID_BIT_1 = ProtocolCommands.cmd_35_100;
    byte[] SUBSCRIBE_CENTROID_BIT_2 = ProtocolCommands.cmd_33_101;
    byte[] UNSUBSCRIBE_CENTROID_BIT_2 = ProtocolCommands.cmd_35_101;
    byte[] SUBSCRIBE_CENTROID_BIT_3 = ProtocolCommands.cmd_33_102;
    byte[] UNSUBSCRIBE_CENTROID_BIT_3 = ProtocolCommands.cmd_35_102;
    /**
     * ECG bits 0 and 1 are groups 104 and 105 and bit 2 is 108; ids 106 and 107 have no ECG
     * constant.
     */
    byte[] SUBSCRIBE_ECG_BIT_0 = ProtocolCommands.cmd_33_104;
    byte[] UNSUBSCRIBE_ECG_BIT_0 = ProtocolCommands.cmd_35_104;
    byte[] SUBSCRIBE_ECG_BIT_1 = ProtocolCommands.cmd_33_105;
    byte[] UNSUBSCRIBE_ECG_BIT_1 = ProtocolCommands.cmd_35_105;
    byte[] SUBSCRIBE_ECG_BIT_2 = ProtocolCommands.cmd_33_108;
    byte[] UNSUBSCRIBE_ECG_BIT_2 = ProtocolCommands.cmd_35_108;

    /**
     * Unlike every other constant here, this one has no UNSUBSCRIBE partner, since it heads a
     * trend request rather than a subscription.
     */
    byte[] TREND_REQUEST_HEADER = ProtocolCommands.frameSpecial;
}
