/*
 * Holds static lookup tables that link numeric device ids, parameter ids and report codes to
 * SignalType, ParameterType and PodId values, and decodes raw status words into ExceptionData
 * entries. The maps are filled once by the static initializer when the class loads, so readers
 * need no setup call and all see the same shared, mutable HashMaps. The two decoders,
 * collectDeviceAlarms and collectParameterAlarms, work from bit masks alone and do not read the
 * maps. Each decoder appends one exception per recognized set bit to a list the caller owns and
 * returns the greatest severity found by SEVERITY_ORDER, which is NONE when no severity bit fires.
 * The decoders keep no state between calls and never clear the list, so one list can gather the
 * exceptions of several decoded words.
 */
package alarm;

import app.data.ExceptionId;
import app.data.ParameterType;
import app.data.SignalType;
import app.exception.ExceptionData;
import app.chart.scale.Pair2;
import app.chart.scale.PodId;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/*
 * Lookup tables between device ids, signal types and parameters, and decoding
 * of device and parameter alarm bits into exceptions.
 */
public class AlarmMapping {
   /**
    * Each class initialization creates a fresh random (version 4) UUID, so a new process gets new
    * values. The field is not final, so any code can replace it, and readers then see whatever was
    * assigned last.
    */
   public static UUID sessionUuid =  UUID.randomUUID();
   /**
    * Created the same way as sessionUuid but by a separate randomUUID call, so the two values are
    * unrelated.
    */
   public static UUID clientUuid = UUID.randomUUID();

   // helper maps
   public static final Map<Integer, SignalType> alarmTypeById = new HashMap<>();
   /**
    * Keyed by the same ids as alarmTypeById. 74 and 75 (REGOX_1, REGOX_2) resolve to POD_A, and 76
    * and 77 (REGOX_3, REGOX_4) resolve to POD_B, so each pod serves two regional channels. A new
    * regional id has to be added to both maps, or one of the lookups returns null.
    */
   public static final Map<Integer, PodId> podById = new HashMap<>();
   /**
    * Values are single bits that can be OR-ed into one mask; for example, RAINBOW plus ECG gives
    * 0x1 | 0x200 = 0x201. REGOX_1 and REGOX_2 share 0x10, and REGOX_3 and REGOX_4 share 0x20, in
    * step with the POD_A/POD_B split in podById, so a mask cannot tell the two channels of a pod
    * apart. The bit 0x2 is not assigned to any type.
    */
   public static final Map<SignalType, Integer> flagByType = new HashMap<>();
   /**
    * Some ids resolve here but have no entry in typeById, for example 68 to 73 and 97. Looking
    * such an id up in both maps yields a ParameterType and a null SignalType.
    */
   public static final Map<Integer, ParameterType> alarmById= new HashMap<>();
   /**
    * HashMap.get returns null for ids not listed here. The ids 22 and 56 to 59 have a SignalType
    * in this map but no alarmById entry, so they resolve to a type but not to a parameter.
    */
   public static final Map<Integer, SignalType> typeById = new HashMap<>();
   /**
    * Reverse of codeByType for the four regional channels, for example byte 3 to REGOX_3 and back
    * to 3. The two maps must be edited together, or a round trip through code and type loses the
    * channel.
    */
   public static final Map<Byte, SignalType> typeByCode = new HashMap<>();
   /**
    * Only the four REGOX types have a code; any other SignalType returns null here.
    */
   public static final Map<SignalType, Byte> codeByType = new HashMap<>();
   /**
    * A freshly built Pair2 used as a lookup key finds its entry only if Pair2 defines equals and
    * hashCode by value, as HashMap requires. The same parameter gets a different code under each
    * signal type: PR is 2 under RAINBOW, 42 under any REGOX channel and 51 under NIBP. The four
    * REGOX channels share every code, so a code by itself does not identify the channel.
    */
   public static final Map<Pair2<SignalType, ParameterType>, Integer> codeByTypeAndAlarm = new HashMap<>();
   /**
    * Reverse of codeByTypeAndAlarm on the code alone. Every code stored there has an entry here
    * with the same ParameterType, but the signal type is dropped, so 2, 42 and 51 all come back as
    * PR. Codes never assigned, such as 8 or 28 to 37, return null.
    */
   public static final Map<Integer, ParameterType> alarmByCode = new HashMap<>();

   static {
      // The keys 74 to 77 are the same numbers as the 0x4a to 0x4d cases in collectDeviceAlarms,
      // which decode all four channels in one shared branch.
      alarmTypeById.put(74, SignalType.REGOX_1);
      alarmTypeById.put(75, SignalType.REGOX_2);
      alarmTypeById.put(76, SignalType.REGOX_3);
      alarmTypeById.put(77, SignalType.REGOX_4);

      podById.put(74, PodId.POD_A);
      podById.put(75, PodId.POD_A);
      podById.put(76, PodId.POD_B);
      podById.put(77, PodId.POD_B);

      // Each value is a distinct power of two, except for the two shared REGOX bits, so OR-ing any
      // set of types gives a mask from which each non-REGOX type can be tested separately with
      // AND.
      flagByType.put(SignalType.RAINBOW, 0x1);
      flagByType.put(SignalType.EMG, 0x4);
      flagByType.put(SignalType.CAPNOGRAPHY, 0x8);
      flagByType.put(SignalType.REGOX_1, 0x10);
      flagByType.put(SignalType.REGOX_2, 0x10);
      flagByType.put(SignalType.REGOX_3, 0x20);
      flagByType.put(SignalType.REGOX_4, 0x20);
      flagByType.put(SignalType.NIBP, 0x40);
      flagByType.put(SignalType.THERMOMETER, 0x80);
      flagByType.put(SignalType.CENTROID, 0x100);
      flagByType.put(SignalType.ECG, 0x200);

      // The ids are the device's parameter group ids (IapProtocol.handleParameterFrame), not
      // ParameterType ordinals. Each group is read as a ParameterType from its signal type, its
      // frame layout and its limit/severity case in collectParameterAlarms: 10 SpO2 (low limit
      // HIGH), 11 PR, 12 PI (smoothed-PI exceptions), 13/14 SpCO/SpMet (high limit HIGH), 33 and
      // 67 the acoustic and pleth respiration rates (respiratory pause), 79 ORi (trending down),
      // 68/72/73 rSO2, its baseline delta and the SpO2-rSO2 delta (AUL, baseline and delta-source
      // fields), 35-51 the six SedLine values in their usual order, the capnography ids in the
      // order FiCO2, EtCO2, RR, N2O, O2 (low FiO2 HIGH), MAC. Weaker readings: 15 SpfO2, 16 SpHb,
      // 21 desat index (high limit only), 23 SpOC, 24 PVI, 25 SIQ (no dimension, no limits),
      // 34 RPVI, 94 SpHct; 69 the regional module's SpO2, 97 its ΔO2Hb/ΔHHb group (REGOXTPI), codes
      // 54/55 AUC and StO2; NIBP 17/18/85 SYS/DIA/MAP; centroid 99-102 and ECG 104/105/108 in
      // ParameterType's order. (The first commit's names were RAINBOW_11 for PR, RAINBOW_12 for PI,
      // REGOX_69 and so on.)
      // Several ids map to the same ParameterType: 11, 70 and 86 give RAINBOW_11, and 12 and 71
      // give RAINBOW_12. As a result, this map cannot be inverted to one id per parameter. The
      // signal type is needed to tell these apart, for example the NIBP with RAINBOW_11 pair that
      // codeByTypeAndAlarm encodes as 51.
      alarmById.put(10, ParameterType.FUNC_SPO2);
      // Id 11 gives PR, the same value that 70 and 86 give. The key's number, not the parameter,
      // is what tells the sources apart; typeById marks 11 as RAINBOW and 86 as NIBP.
      alarmById.put(11, ParameterType.PR);
      alarmById.put(12, ParameterType.PI);
      alarmById.put(13, ParameterType.SPCO);
      alarmById.put(14, ParameterType.SPMET);
      alarmById.put(15, ParameterType.FRAC_SPO2);
      alarmById.put(16, ParameterType.SPHB);
      alarmById.put(17, ParameterType.SYSTOLIC);
      alarmById.put(18, ParameterType.DIASTOLIC);
      alarmById.put(19, ParameterType.TEMPERATURE);
      alarmById.put(21, ParameterType.DESAT_INDEX);
      alarmById.put(23, ParameterType.SPOC);
      alarmById.put(24, ParameterType.PVI);
      alarmById.put(94, ParameterType.SPHCT);
      alarmById.put(25, ParameterType.SIGNALQUALITYINDEX);
      alarmById.put(33, ParameterType.RRA);
      alarmById.put(34, ParameterType.RPVI);
      alarmById.put(35, ParameterType.PSI);
      alarmById.put(36, ParameterType.EMG);
      alarmById.put(37, ParameterType.SUP);
      alarmById.put(46, ParameterType.FICO2);
      alarmById.put(47, ParameterType.ETCO2);
      alarmById.put(48, ParameterType.CAPNO_RR);
      alarmById.put(49, ParameterType.SEFL);
      alarmById.put(50, ParameterType.SEFR);
      alarmById.put(51, ParameterType.ARTF);
      alarmById.put(52, ParameterType.FIN2O);
      alarmById.put(53, ParameterType.ETN2O);
      alarmById.put(54, ParameterType.FIO2);
      alarmById.put(55, ParameterType.ETO2);
      alarmById.put(60, ParameterType.MAC);
      alarmById.put(67, ParameterType.RRP);
      alarmById.put(68, ParameterType.RSO2);
      alarmById.put(69, ParameterType.REGOXSPO2);
      // Ids 70 and 71 give PR and PI, like 11 and 12, but typeById has no entry for them. Code
      // that needs their SignalType therefore has to obtain it some other way than through
      // typeById.
      alarmById.put(70, ParameterType.PR);
      alarmById.put(71, ParameterType.PI);
      alarmById.put(72, ParameterType.RSO2_BASE_DELTA);
      alarmById.put(73, ParameterType.SPO2_RSO2_DELTA);
      alarmById.put(97, ParameterType.REGOXTPI);
      alarmById.put(79, ParameterType.ORI);
      alarmById.put(85, ParameterType.MAP);
      alarmById.put(86, ParameterType.PR);
      // Insertion order has no effect on a HashMap, so putting the centroid and ECG ids out of
      // numeric order changes nothing in lookups.
      alarmById.put(102, ParameterType.CENTROIDHEARTRATE);
      alarmById.put(99, ParameterType.CENTROIDBODYARCPOSITION);
      alarmById.put(100, ParameterType.CENTROIDHEADANGLE);
      alarmById.put(101, ParameterType.CENTROIDRESPIRATIONRATE);
      alarmById.put(104, ParameterType.ECG_HR);
      alarmById.put(108, ParameterType.ECG_PVC);
      alarmById.put(105, ParameterType.ECG_RR);

      // Mostly mirrors the keys of alarmById. Note that 49 to 51 are EMG here, while the
      // neighbouring 46 to 48 and 52 to 60 are CAPNOGRAPHY. This matters when the pair is looked
      // up in codeByTypeAndAlarm: id 49 gives (EMG, SEFL), which has code 18, and a CAPNOGRAPHY
      // pairing would find no code.
      typeById.put(10, SignalType.RAINBOW);
      typeById.put(11, SignalType.RAINBOW);
      typeById.put(12, SignalType.RAINBOW);
      typeById.put(13, SignalType.RAINBOW);
      typeById.put(14, SignalType.RAINBOW);
      typeById.put(15, SignalType.RAINBOW);
      typeById.put(16, SignalType.RAINBOW);
      typeById.put(17, SignalType.NIBP);
      typeById.put(18, SignalType.NIBP);
      typeById.put(19, SignalType.THERMOMETER);
      typeById.put(21, SignalType.RAINBOW);
      typeById.put(22, SignalType.RAINBOW);
      typeById.put(23, SignalType.RAINBOW);
      typeById.put(24, SignalType.RAINBOW);
      typeById.put(94, SignalType.RAINBOW);
      typeById.put(25, SignalType.RAINBOW);
      typeById.put(33, SignalType.RAINBOW);
      typeById.put(34, SignalType.RAINBOW);
      typeById.put(35, SignalType.EMG);
      typeById.put(36, SignalType.EMG);
      typeById.put(37, SignalType.EMG);
      typeById.put(46, SignalType.CAPNOGRAPHY);
      typeById.put(47, SignalType.CAPNOGRAPHY);
      typeById.put(48, SignalType.CAPNOGRAPHY);
      typeById.put(49, SignalType.EMG);
      typeById.put(50, SignalType.EMG);
      typeById.put(51, SignalType.EMG);
      typeById.put(52, SignalType.CAPNOGRAPHY);
      typeById.put(53, SignalType.CAPNOGRAPHY);
      typeById.put(54, SignalType.CAPNOGRAPHY);
      typeById.put(55, SignalType.CAPNOGRAPHY);
      typeById.put(56, SignalType.CAPNOGRAPHY);
      typeById.put(57, SignalType.CAPNOGRAPHY);
      typeById.put(58, SignalType.CAPNOGRAPHY);
      typeById.put(59, SignalType.CAPNOGRAPHY);
      typeById.put(60, SignalType.CAPNOGRAPHY);
      typeById.put(67, SignalType.RAINBOW);
      typeById.put(79, SignalType.RAINBOW);
      typeById.put(85, SignalType.NIBP);
      typeById.put(86, SignalType.NIBP);
      typeById.put(101, SignalType.CENTROID);
      typeById.put(100, SignalType.CENTROID);
      typeById.put(102, SignalType.CENTROID);
      typeById.put(99, SignalType.CENTROID);
      typeById.put(105, SignalType.ECG);
      typeById.put(108, SignalType.ECG);
      typeById.put(104, SignalType.ECG);

      // Codes 1 to 4 run in channel order. codeByType below holds the exact inverse.
      typeByCode.put((byte)1,  SignalType.REGOX_1);
      typeByCode.put((byte)2,  SignalType.REGOX_2);
      typeByCode.put((byte)3,  SignalType.REGOX_3);
      typeByCode.put((byte)4,  SignalType.REGOX_4);

      codeByType.put(SignalType.REGOX_1, (byte)1);
      codeByType.put(SignalType.REGOX_2, (byte)2);
      codeByType.put(SignalType.REGOX_3, (byte)3);
      codeByType.put(SignalType.REGOX_4, (byte)4);

      // The RAINBOW codes run from 1 to 14, with 8 unused, and SPHCT sits apart at 52. Parameters
      // of RAINBOW ids that are not listed, such as those of ids 22 or 79, only get a code if a
      // pair is added here; ORI is added further down as 46.
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.FUNC_SPO2), 1);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.PR), 2);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.PI), 3);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.SPCO), 4);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.SPMET), 5);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.SPHB), 6);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.DESAT_INDEX), 7);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.SPOC), 9);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.PVI), 10);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.SPHCT), 52);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.SIGNALQUALITYINDEX), 11);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.RRA), 12);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.RPVI), 13);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.FRAC_SPO2), 14);

      // EMG codes 15 to 20 follow the RAINBOW block. Their parameters come from ids 35 to 37 and
      // 49 to 51, which typeById marks as EMG.
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.EMG, ParameterType.PSI), 15);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.EMG, ParameterType.EMG), 16);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.EMG, ParameterType.SUP), 17);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.EMG, ParameterType.SEFL), 18);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.EMG, ParameterType.SEFR), 19);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.EMG, ParameterType.ARTF), 20);

      // Capnography uses codes 21 to 27 and then jumps to 38 for MAC, leaving 28 to 37 unassigned
      // in both this map and alarmByCode.
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.CAPNOGRAPHY, ParameterType.FICO2), 21);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.CAPNOGRAPHY, ParameterType.ETCO2), 22);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.CAPNOGRAPHY, ParameterType.CAPNO_RR), 23);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.CAPNOGRAPHY, ParameterType.FIN2O), 24);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.CAPNOGRAPHY, ParameterType.ETN2O), 25);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.CAPNOGRAPHY, ParameterType.FIO2), 26);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.CAPNOGRAPHY, ParameterType.ETO2), 27);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.CAPNOGRAPHY, ParameterType.MAC), 38);

      // Each regional parameter is put four times, once per REGOX channel, always with the same
      // code. Adding a regional parameter means four puts here plus one in alarmByCode, or one of
      // the channels would have no code.
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.RRP), 39);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_1, ParameterType.RSO2), 40);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_2, ParameterType.RSO2), 40);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_3, ParameterType.RSO2), 40);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_4, ParameterType.RSO2), 40);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_1, ParameterType.REGOXSPO2), 41);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_2, ParameterType.REGOXSPO2), 41);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_3, ParameterType.REGOXSPO2), 41);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_4, ParameterType.REGOXSPO2), 41);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_1, ParameterType.PR), 42);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_2, ParameterType.PR), 42);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_3, ParameterType.PR), 42);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_4, ParameterType.PR), 42);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_1, ParameterType.PI), 43);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_2, ParameterType.PI), 43);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_3, ParameterType.PI), 43);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_4, ParameterType.PI), 43);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_1, ParameterType.RSO2_BASE_DELTA), 44);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_2, ParameterType.RSO2_BASE_DELTA), 44);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_3, ParameterType.RSO2_BASE_DELTA), 44);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_4, ParameterType.RSO2_BASE_DELTA), 44);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_1, ParameterType.SPO2_RSO2_DELTA), 45);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_2, ParameterType.SPO2_RSO2_DELTA), 45);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_3, ParameterType.SPO2_RSO2_DELTA), 45);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_4, ParameterType.SPO2_RSO2_DELTA), 45);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_1, ParameterType.REGOXTPI), 53);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_2, ParameterType.REGOXTPI), 53);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_3, ParameterType.REGOXTPI), 53);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_4, ParameterType.REGOXTPI), 53);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_1, ParameterType.REGOXSTO2), 55);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_2, ParameterType.REGOXSTO2), 55);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_3, ParameterType.REGOXSTO2), 55);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_4, ParameterType.REGOXSTO2), 55);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_1, ParameterType.AUC), 54);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_2, ParameterType.AUC), 54);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_3, ParameterType.AUC), 54);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.REGOX_4, ParameterType.AUC), 54);

      // The remaining single-source pairs. Of the centroid parameters only CENTROIDBODYARCPOSITION
      // gets a code (56). ECG_HR, ECG_RR and ECG_PVC get 57, 58 and 60, so 59 is unused.
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.RAINBOW, ParameterType.ORI), 46);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.NIBP, ParameterType.SYSTOLIC), 47);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.NIBP, ParameterType.DIASTOLIC), 48);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.THERMOMETER, ParameterType.TEMPERATURE), 49);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.NIBP, ParameterType.MAP), 50);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.NIBP, ParameterType.PR), 51);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.CENTROID, ParameterType.CENTROIDBODYARCPOSITION), 56);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.ECG, ParameterType.ECG_HR), 57);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.ECG, ParameterType.ECG_PVC), 60);
      codeByTypeAndAlarm.put(new Pair2<>(SignalType.ECG, ParameterType.ECG_RR), 58);

      // Every key here equals a code used in codeByTypeAndAlarm and gives the same ParameterType.
      // A new code should be added to both maps, or alarmByCode returns null for it.
      alarmByCode.put(1, ParameterType.FUNC_SPO2);
      alarmByCode.put(2, ParameterType.PR);
      alarmByCode.put(3, ParameterType.PI);
      alarmByCode.put(4, ParameterType.SPCO);
      alarmByCode.put(5, ParameterType.SPMET);
      alarmByCode.put(6, ParameterType.SPHB);
      alarmByCode.put(7, ParameterType.DESAT_INDEX);
      alarmByCode.put(9, ParameterType.SPOC);
      alarmByCode.put(10, ParameterType.PVI);
      alarmByCode.put(52, ParameterType.SPHCT);
      alarmByCode.put(11, ParameterType.SIGNALQUALITYINDEX);
      alarmByCode.put(12, ParameterType.RRA);
      alarmByCode.put(13, ParameterType.RPVI);
      alarmByCode.put(14, ParameterType.FRAC_SPO2);
      alarmByCode.put(15, ParameterType.PSI);
      alarmByCode.put(16, ParameterType.EMG);
      alarmByCode.put(17, ParameterType.SUP);
      alarmByCode.put(18, ParameterType.SEFL);
      alarmByCode.put(19, ParameterType.SEFR);
      alarmByCode.put(20, ParameterType.ARTF);
      alarmByCode.put(21, ParameterType.FICO2);
      alarmByCode.put(22, ParameterType.ETCO2);
      alarmByCode.put(23, ParameterType.CAPNO_RR);
      alarmByCode.put(24, ParameterType.FIN2O);
      alarmByCode.put(25, ParameterType.ETN2O);
      alarmByCode.put(26, ParameterType.FIO2);
      alarmByCode.put(27, ParameterType.ETO2);
      alarmByCode.put(38, ParameterType.MAC);
      alarmByCode.put(39, ParameterType.RRP);
      alarmByCode.put(40, ParameterType.RSO2);
      alarmByCode.put(41, ParameterType.REGOXSPO2);
      alarmByCode.put(42, ParameterType.PR);
      alarmByCode.put(43, ParameterType.PI);
      alarmByCode.put(44, ParameterType.RSO2_BASE_DELTA);
      alarmByCode.put(45, ParameterType.SPO2_RSO2_DELTA);
      alarmByCode.put(53, ParameterType.REGOXTPI);
      alarmByCode.put(55, ParameterType.REGOXSTO2);
      alarmByCode.put(54, ParameterType.AUC);
      alarmByCode.put(46, ParameterType.ORI);
      alarmByCode.put(47, ParameterType.SYSTOLIC);
      alarmByCode.put(48, ParameterType.DIASTOLIC);
      alarmByCode.put(49, ParameterType.TEMPERATURE);
      alarmByCode.put(50, ParameterType.MAP);
      alarmByCode.put(51, ParameterType.PR);
      alarmByCode.put(56, ParameterType.CENTROIDBODYARCPOSITION);
      alarmByCode.put(57, ParameterType.ECG_HR);
      alarmByCode.put(60, ParameterType.ECG_PVC);
      alarmByCode.put(58, ParameterType.ECG_RR);
   }

   /**
    * Decodes the status bits (status1) and alarm bits (status3) of a device into
    * exceptions and returns the highest severity raised by an alarm bit.
    */
   public static ExceptionData.Severity collectDeviceAlarms(
         final int pal,
         final int status1,
         final int status3,
         final List<ExceptionData> alarms) {
      // Collects the severities raised by status3 bits. Being a set, it keeps one copy no matter
      // how many bits add HIGH, while the alarms list still gets one entry per exception.
      Set<ExceptionData.Severity> severities = EnumSet.noneOf(ExceptionData.Severity.class);
      // NONE is added first so the set is never empty. Collections.max at the end throws
      // NoSuchElementException on an empty collection. With NONE present, a call where no severity
      // bit fires returns NONE.
      severities.add(ExceptionData.Severity.NONE);
      // A pal that matches no case reaches the default branch: nothing is appended and NONE is
      // returned. Within a case, exceptions are appended in the order of the checks, not in bit
      // order.
      switch (pal) {
         // In this branch each status1 bit from 0x1 to 0x80 pairs with the status3 bit three
         // places higher (0x1 with 0x8, up to 0x80 with 0x400). Either bit adds the exception, but
         // only the status3 bit raises HIGH. Example: status1 0x1 with status3 0 appends
         // CHECK_CUFF_WEAK_SIGNAL and returns NONE. Status3 0x8 appends the same single entry and
         // returns the maximum of NONE and HIGH.
         case 0x53:
            // Both bits sit in one condition, so when both are set the exception is still appended
            // only once.
            if ((status1 & 0x1) != 0 || ((status3 & 0x8) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CHECK_CUFF_WEAK_SIGNAL).build());
               if ((status3 & 0x8) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x2) != 0 || ((status3 & 0x10) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CHECK_CUFF_ARTIFACT).build());
               if ((status3 & 0x10) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x4) != 0 || ((status3 & 0x20) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CHECK_CUFF_MEASUREMENT_TIMEOUT).build());
               if ((status3 & 0x20) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x8) != 0 || ((status3 & 0x40) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CHECK_CUFF_INFLATE_TIMEOUT).build());
               if ((status3 & 0x40) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x10) != 0 || ((status3 & 0x80) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CHECK_CUFF_PNEUMATIC_BLOCKAGE).build());
               if ((status3 & 0x80) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }

            if ((status1 & 0x20) != 0 || ((status3 & 0x100) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CHECK_CUFF_SAFETY_TIMEOUT).build());
               if ((status3 & 0x100) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x40) != 0 || ((status3 & 0x200) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CHECK_CUFF_OVER_PRESSURE).build());
               if ((status3 & 0x200) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x80) != 0 || ((status3 & 0x400) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CHECK_CUFF_OUT_OF_RANGE).build());
               if ((status3 & 0x400) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            // status3 0x2 and 0x4 have no status1 counterpart in this branch; each one appends its
            // exception and always raises HIGH. status3 0x1 is not tested here.
            if ((status3 & 0x0002) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.MODULE_ERROR).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x0004) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CALIBRATION_REQUIRED).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            break;
         // status1 and status3 bits 0x1 to 0x8 pair at the same value. From 0x10 upward the two
         // words diverge: the same bit means different exceptions in each.
         case 0x54:
            if ((status1 & 0x1) != 0 || ((status3 & 0x1) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CHECK_PROBE).build());
               if ((status3 & 0x1) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x2) != 0 || ((status3 & 0x2) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.INSTALL_PROBE_WELL).build());
               if ((status3 & 0x2) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x4) != 0 || ((status3 & 0x4) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CONNECT_PROBE).build());
               if ((status3 & 0x4) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x8) != 0 || ((status3 & 0x8) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PROBE_OFF_PATIENT).build());
               if ((status3 & 0x8) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            // status1 0x10 gives MEASUREMENT_TEMP_OUT_OF_RANGE with no severity, while the same
            // bit value in status3 gives COMM_ERROR with HIGH below. Setting 0x10 in both words
            // appends both exceptions.
            if ((status1 & 0x10) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.MEASUREMENT_TEMP_OUT_OF_RANGE).build());
            }
            if ((status3 & 0x10) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.COMM_ERROR).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x20) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PROBE_ERROR).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            // status3 bits 0x20 to 0x400 each append one exception and raise HIGH, with no status1
            // counterpart.
            if ((status3 & 0x40) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PROBE_REPLACE).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x80) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.MODULE_ERROR).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x100) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RETAKE_MEASUREMENT).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x200) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CHECK_AMBIENT_TEMPERATURE).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x400) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.MODULE_TEMP_OUT_OF_RANGE).build());
               severities.add(ExceptionData.Severity.HIGH);
            }

            break;
         // status1 carries DISCONNECT, STANDBY, upright and walking as notices with no severity.
         // Only LOW_BATTERY (status1 0x2 or status3 0x1), SENSOR_OFF_PATIENT (0x8 or 0x2) and
         // CENTROID_TURN_DUE (0x80 or 0x40) pair a status1 bit with a status3 bit.
         case 0x62:
            // DISCONNECT comes only from status1, so a call reporting just this bit returns NONE
            // even though an exception is appended.
            if ((status1 & 0x1) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.DISCONNECT).build());
            }
            if ((status1 & 0x2) != 0 || ((status3 & 0x1) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_BATTERY).build());
               if ((status3 & 0x1) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x4) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.STANDBY).build());
            }
            if ((status1 & 0x8) != 0 || ((status3 & 0x2) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.SENSOR_OFF_PATIENT).build());
               if ((status3 & 0x2) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }

            // status3 bits 0x4 to 0x20 are body-position events that always raise HIGH. The
            // status1 bits 0x20 and 0x40 in the same range mean upright and walking instead, so
            // the two words do not share meanings here.
            if ((status3 & 0x4) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CENTROID_FALL_DETECTED).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x8) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CENTROID_RESTRICTED_LEFT_BODY_ANGLE_VIOLATED).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x10) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CENTROID_RESTRICTED_SUPINE_BODY_ANGLE_VIOLATED).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x20) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CENTROID_RESTRICTED_RIGHT_BODY_ANGLE_VIOLATED).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status1 & 0x20) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CENTROID_UPRIGHT_DETECTED).build());
            }
            if ((status1 & 0x40) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CENTROID_WALKING_DETECTED).build());
            }
            // Checked after the upright and walking notices, so when several are set this
            // exception lands last in the list.
            if ((status1 & 0x80) != 0 || ((status3 & 0x40) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CENTROID_TURN_DUE).build());
               if ((status3 & 0x40) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }

            break;
         // From 0x1 to 0x100, each status1 bit pairs with the same status3 bit. Higher pairs are
         // shifted, for example status1 0x200 with status3 0x1000 and status1 0x10000 with status3
         // 0x40000. The pairing must be read row by row; no single shift rule covers it.
         case 0x67:
            if ((status1 & 0x1) != 0 || ((status3 & 0x1) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.NO_CABLE_CONNECTED).build());
               if ((status3 & 0x1) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x2) != 0 || ((status3 & 0x2) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.INCOMPATIBLE_CABLE).build());
               if ((status3 & 0x2) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x4) != 0 || ((status3 & 0x4) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CABLE_LIFE_EXPIRED).build());
               if ((status3 & 0x4) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x8) != 0 || ((status3 & 0x8) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.DEFECTIVE_CABLE).build());
               if ((status3 & 0x8) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x10) != 0 || ((status3 & 0x10) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECG_LEADWIRE_LA_OFF_PATIENT).build());
               if ((status3 & 0x10) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x20) != 0 || ((status3 & 0x20) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECG_LEADWIRE_RA_OFF_PATIENT).build());
               if ((status3 & 0x20) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x40) != 0 || ((status3 & 0x40) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECG_LEADWIRE_LL_OFF_PATIENT).build());
               if ((status3 & 0x40) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x80) != 0 || ((status3 & 0x80) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECG_LEADWIRE_RL_OFF_PATIENT).build());
               if ((status3 & 0x80) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x100) != 0 || ((status3 & 0x100) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECG_SATURATION).build());
               if ((status3 & 0x100) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            // The three rhythm exceptions on status3 0x200, 0x400 and 0x800 come only from status3
            // and always raise HIGH.
            if ((status3 & 0x200) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECG_VENTRICULAR_TACHYCARDIA).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x400) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECG_VENTRICULAR_FIBRILLATION).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x800) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECG_ASYSTOLE_DETECTED).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            // Starting here, status1 0x200 to 0x4000 pair with status3 0x1000 to 0x20000, each
            // status3 bit three places above its status1 bit. Example: status1 0x400 alone appends
            // ECGBRADYCARDIA with no severity, and status3 0x2000 appends it with HIGH.
            if ((status1 & 0x200) != 0 || ((status3 & 0x1000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECGEXTREMEBRADY).build());
               if ((status3 & 0x1000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x400) != 0 || ((status3 & 0x2000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECGBRADYCARDIA).build());
               if ((status3 & 0x2000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x800) != 0 || ((status3 & 0x4000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECGEXTREMETACHY).build());
               if ((status3 & 0x4000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x1000) != 0 || ((status3 & 0x8000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECGTACHYCARDIA).build());
               if ((status3 & 0x8000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x2000) != 0 || ((status3 & 0x10000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECG_LEADWIRE_VA_OFF_PATIENT).build());
               if ((status3 & 0x10000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x4000) != 0 || ((status3 & 0x20000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECG_LEADWIRE_VB_OFF_PATIENT).build());
               if ((status3 & 0x20000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            // Near-expiration notices, here and at status1 0x20000, come only from status1 and
            // never add a severity.
            if ((status1 & 0x8000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CABLE_LIFE_NEAR_EXPIRATION).build());
            }
            // This pair breaks the three-place shift used just above: status1 0x10000 pairs with
            // status3 0x40000.
            if ((status1 & 0x10000) != 0 || ((status3 & 0x40000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.NO_SENSOR_CONNECTED).build());
               if ((status3 & 0x40000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            // status3 0x80000 to 0x800000 are status3-only and always raise HIGH.
            if ((status3 & 0x80000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.INCOMPATIBLE_SENSOR).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x100000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.DEFECTIVE_SENSOR).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x200000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.SENSOR_LIFE_EXPIRED).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x400000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.APNEA).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x800000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECG_ATRIAL_FIBRILLATION).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            // status1 0x20000 to 0x100000 are notices with no severity, including DEMO_MODE at
            // 0x100000.
            if ((status1 & 0x20000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.SENSOR_LIFE_NEAR_EXPIRATION).build());
            }
            if ((status1 & 0x40000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECG_RESPIRATION_LEADWIRE_OFF_PATIENT).build());
            }
            if ((status1 & 0x80000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ECG_RESPIRATION_NOISE).build());
            }
            if ((status1 & 0x100000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.DEMO_MODE).build());
            }
            // The highest bits tested in this branch are status1 0x200000 and status3 0x1000000;
            // anything above them is ignored.
            if ((status1 & 0x200000) != 0 || ((status3 & 0x1000000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.MODULE_ERROR).build());
               if ((status3 & 0x1000000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            break;
         // The status1 and status3 bits in this branch pair irregularly: 0x1 with 0x8, 0x4 with
         // 0x100, 0x8 with 0x80, 0x10 with 0x40, 0x80 with 0x10, 0x100 with 0x1000, 0x200 with
         // 0x800, 0x400 with 0x400, 0x800 with 0x200. Further pairs are listed with each check.
         // Edits must follow the exact mask in each condition.
         case 0x2a:
            if ((status1 & 0x1) != 0 || ((status3 & 0x8) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_NO_CABLE_CONNECTED).build());
               if ((status3 & 0x8) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            // status1 0x2 has no status3 counterpart here, so an expired cable reported this way
            // adds no severity. status1 0x40 is not tested anywhere in this branch.
            if ((status1 & 0x2) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_CABLE_LIFE_EXPIRED).build());
            }
            if ((status1 & 0x4) != 0 || ((status3 & 0x100) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_INCOMPATIBLE_CABLE).build());
               if ((status3 & 0x100) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x8) != 0 || ((status3 & 0x80) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_UNRECOGNIZED_CABLE).build());
               if ((status3 & 0x80) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x10) != 0 || ((status3 & 0x40) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_DEFECTIVE_CABLE).build());
               if ((status3 & 0x40) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x20) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_CABLE_LIFE_NEAR_EXPIRATION).build());
            }
            if ((status1 & 0x80) != 0 || ((status3 & 0x10) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_NO_SENSOR_CONNECTED).build());
               if ((status3 & 0x10) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x100) != 0 || ((status3 & 0x1000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_SENSOR_LIFE_EXPIRED).build());
               if ((status3 & 0x1000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x200) != 0 || ((status3 & 0x800) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_INCOMPATIBLE_SENSOR).build());
               if ((status3 & 0x800) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x400) != 0 || ((status3 & 0x400) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_UNRECOGNIZED_SENSOR).build());
               if ((status3 & 0x400) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x800) != 0 || ((status3 & 0x200) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_DEFECTIVE_SENSOR).build());
               if ((status3 & 0x200) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x1000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_EMITTER_TEMP_OUT_OF_RANGE).build());
            }
            if ((status1 & 0x2000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_SENSOR_CURRENT_LIMIT_EXCEEDED).build());
            }
            if ((status1 & 0x4000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_SENSOR_LIFE_NEAR_EXPIRATION).build());
            }
            if ((status1 & 0x8000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_NO_TAPE_CONNECTED).build());
            }
            // The tape pairs run in reverse: status1 0x10000 pairs with status3 0x4000, 0x20000
            // with 0x20000, 0x40000 with 0x10000, and 0x80000 with 0x8000.
            if ((status1 & 0x10000) != 0 || ((status3 & 0x4000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_TAPE_LIFE_EXPIRED).build());
               if ((status3 & 0x4000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x20000) != 0 || ((status3 & 0x20000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_INCOMPATIBLE_TAPE).build());
               if ((status3 & 0x20000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x40000) != 0 || ((status3 & 0x10000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_UNRECOGNIZED_TAPE).build());
               if ((status3 & 0x10000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x80000) != 0 || ((status3 & 0x8000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_DEFECTIVE_TAPE).build());
               if ((status3 & 0x8000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x100000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_SENSOR_CALIBRATING).build());
            }
            // The top pairs also run in reverse: status1 0x200000 pairs with status3 0x4, 0x400000
            // with 0x2, and 0x800000 with 0x1.
            if ((status1 & 0x200000) != 0 || ((status3 & 0x4) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_SENSOR_OFF_PATIENT).build());
               if ((status3 & 0x4) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x400000) != 0 || ((status3 & 0x2) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_PULSE_SEARCH).build());
               if ((status3 & 0x2) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x800000) != 0 || ((status3 & 0x1) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_INTERFERENCE_DETECTED).build());
               if ((status3 & 0x1) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x1000000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_LOW_PERFUSION_INDEX).build());
            }
            if ((status1 & 0x2000000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.DEMO_MODE).build());
            }
            if ((status1 & 0x4000000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_TAPE_LIFE_NEAR_EXPIRATION).build());
            }
            if ((status1 & 0x8000000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_LONG_CALIBRATION).build());
            }
            if ((status1 & 0x10000000) != 0 || ((status3 & 0x2000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_CHECK_SENSOR_CONNECTION).build());
               if ((status3 & 0x2000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x20000000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_SPO2_ONLY_MODE).build());
            }
            // status3 0x20 has no status1 counterpart in this branch and always raises HIGH.
            if (((status3 & 0x20) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_CO_OX_NO_ADHESIVE_SENSOR_CONNECTED).build());
               severities.add(ExceptionData.Severity.HIGH);
            }

            break;
         // As in the previous branch, the pairs are irregular: status1 0x1 with status3 0x2, 0x2
         // with 0x40, 0x4 with 0x20, 0x8 with 0x10, 0x10 with 0x4, 0x20 with 0x400, 0x40 with
         // 0x200, 0x80 with 0x100, 0x100 with 0x1. Example: status3 0x1 alone appends
         // RAM_SENSOR_OFF_PATIENT and raises HIGH.
         case 0x2b:
            if ((status1 & 0x1) != 0 || ((status3 & 0x2) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_NO_CABLE_CONNECTED).build());
               if ((status3 & 0x2) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x2) != 0 || ((status3 & 0x40) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_INCOMPATIBLE_CABLE).build());
               if ((status3 & 0x40) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x4) != 0 || ((status3 & 0x20) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_UNRECOGNIZED_CABLE).build());
               if ((status3 & 0x20) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x8) != 0 || ((status3 & 0x10) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_DEFECTIVE_CABLE).build());
               if ((status3 & 0x10) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x10) != 0 || ((status3 & 0x4) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_NO_SENSOR_CONNECTED).build());
               if ((status3 & 0x4) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x20) != 0 || ((status3 & 0x400) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_INCOMPATIBLE_SENSOR).build());
               if ((status3 & 0x400) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x40) != 0 || ((status3 & 0x200) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_UNRECOGNIZED_SENSOR).build());
               if ((status3 & 0x200) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x80) != 0 || ((status3 & 0x100) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_DEFECTIVE_SENSOR).build());
               if ((status3 & 0x100) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x100) != 0 || ((status3 & 0x1) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_SENSOR_OFF_PATIENT).build());
               if ((status3 & 0x1) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            // status1 0x200, 0x400 and 0x800 are notices with no status3 counterpart and no
            // severity.
            if ((status1 & 0x200) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_PATIENT_INTERFERENCE_DETECTED).build());
            }
            if ((status1 & 0x400) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_BACKGROUND_INTERFERENCE_DETECTED).build());
            }
            if ((status1 & 0x800) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_NO_TAPE_CONNECTED).build());
            }
            if ((status1 & 0x1000) != 0 || ((status3 & 0x4000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_INCOMPATIBLE_TAPE).build());
               if ((status3 & 0x4000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x2000) != 0 || ((status3 & 0x2000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_DEFECTIVE_TAPE).build());
               if ((status3 & 0x2000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            // Later pairs also cross over: status1 0x4000 pairs with status3 0x80, 0x8000 with
            // 0x800, and 0x10000 with 0x1000.
            if ((status1 & 0x4000) != 0 || ((status3 & 0x0080) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_CABLE_LIFE_EXPIRED).build());
               if ((status3 & 0x0080) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x8000) != 0 || ((status3 & 0x0800) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_SENSOR_LIFE_EXPIRED).build());
               if ((status3 & 0x0800) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x10000) != 0 || ((status3 & 0x1000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_TAPE_LIFE_EXPIRED).build());
               if ((status3 & 0x1000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            // status1 0x20000 to 0x200000 are notices only, so they never change the returned
            // severity.
            if ((status1 & 0x20000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_CABLE_LIFE_NEAR_EXPIRATION).build());
            }
            if ((status1 & 0x40000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_SENSOR_LIFE_NEAR_EXPIRATION).build());
            }
            if ((status1 & 0x80000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_TAPE_LIFE_NEAR_EXPIRATION).build());
            }
            if ((status1 & 0x100000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_SENSOR_INITIALIZING).build());
            }
            if ((status1 & 0x200000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_CHECK_SENSOR_CONNECTION).build());
            }
            // status3 0x8 and 0x8000 stand alone in this branch and always raise HIGH.
            if ((status3 & 0x0008) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_NO_ADHESIVE_SENSOR_CONNECTED).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status3 & 0x8000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RAM_RESPIRATORY_PAUSE).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            break;
         // Every status1 bit from 0x1 to 0x40000 pairs with the same status3 bit, and only the
         // status3 side raises HIGH. Example: status1 0x100 plus status3 0x100 appends one
         // SENSOR_OFF_PATIENT and raises HIGH.
         case 0x2c:
            if ((status1 & 0x1) != 0 || ((status3 & 0x1) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.NO_CABLE_CONNECTED).build());
               if ((status3 & 0x1) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x2) != 0 || ((status3 & 0x2) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.INCOMPATIBLE_CABLE).build());
               if ((status3 & 0x2) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x4) != 0 || ((status3 & 0x4) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CABLE_LIFE_EXPIRED).build());
               if ((status3 & 0x4) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x8) != 0 || ((status3 & 0x8) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.DEFECTIVE_CABLE).build());
               if ((status3 & 0x8) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x10) != 0 || ((status3 & 0x10) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.NO_SENSOR_CONNECTED).build());
               if ((status3 & 0x10) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x20) != 0 || ((status3 & 0x20) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.INCOMPATIBLE_SENSOR).build());
               if ((status3 & 0x20) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x40) != 0 || ((status3 & 0x40) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.SENSOR_LIFE_EXPIRED).build());
               if ((status3 & 0x40) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x80) != 0 || ((status3 & 0x80) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.DEFECTIVE_SENSOR).build());
               if ((status3 & 0x80) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x100) != 0 || ((status3 & 0x100) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.SENSOR_OFF_PATIENT).build());
               if ((status3 & 0x100) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x200) != 0 || ((status3 & 0x200) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.NO_TAPE_CONNECTED).build());
               if ((status3 & 0x200) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x400) != 0 || ((status3 & 0x400) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.INCOMPATIBLE_TAPE).build());
               if ((status3 & 0x400) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x800) != 0 || ((status3 & 0x800) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.DEFECTIVE_TAPE).build());
               if ((status3 & 0x800) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x1000) != 0 || ((status3 & 0x1000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.TAPE_LIFE_EXPIRED).build());
               if ((status3 & 0x1000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            // In this branch DEMO_MODE is a paired bit and can raise HIGH through status3 0x2000.
            // In the 0x67, 0x2a and 0x4a to 0x4d branches it comes from status1 only and adds no
            // severity.
            if ((status1 & 0x2000) != 0 || ((status3 & 0x2000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.DEMO_MODE).build());
               if ((status3 & 0x2000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x4000) != 0 || ((status3 & 0x4000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PATIENT_INTERFERENCE_DETECTED).build());
               if ((status3 & 0x4000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x8000) != 0 || ((status3 & 0x8000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.IMPEDANCE_VALUE_INDETERMINATE).build());
               if ((status3 & 0x8000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x10000) != 0 || ((status3 & 0x10000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.HIGH_IMPEDANCE_DETECTED).build());
               if ((status3 & 0x10000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x20000) != 0 || ((status3 & 0x20000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.GEL_BRIDGING_DETECTED).build());
               if ((status3 & 0x20000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x40000) != 0 || ((status3 & 0x40000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.IMPROPER_SENSOR_CONNECTION_DETECTED).build());
               if ((status3 & 0x40000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            // status1 0x80000 is the only unpaired bit in this branch and adds no severity.
            if ((status1 & 0x80000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.REPLACE_SENSOR_24_HRS).build());
            }

            break;
         // Same-value pairs as in the previous branch. Three of them raise MEDIUM instead of HIGH,
         // and bit 0x100 splits into two exceptions.
         case 0x2d:
            if ((status1 & 0x1) != 0 || ((status3 & 0x1) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.NO_BREATH_DETECTED).build());
               if ((status3 & 0x1) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x2) != 0 || ((status3 & 0x2) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.REPLACE_O2_SENSOR).build());
               if ((status3 & 0x2) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x4) != 0 || ((status3 & 0x4) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.SAMPLING_LINE_CLOGGED).build());
               if ((status3 & 0x4) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x8) != 0 || ((status3 & 0x8) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.SENSOR_ERROR).build());
               if ((status3 & 0x8) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x10) != 0 || ((status3 & 0x10) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.O2_CALIBRATION_REQUIRED).build());
               if ((status3 & 0x10) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x20) != 0 || ((status3 & 0x20) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.TEMPERATURE_OUT_OF_RANGE).build());
               if ((status3 & 0x20) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x40) != 0 || ((status3 & 0x40) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.AMBIENT_PRESSURE_OUT_OF_RANGE).build());
               if ((status3 & 0x40) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            // This status3 bit raises MEDIUM rather than HIGH, as do the 0x400 and 0x800 bits
            // below. A call with only these bits returns the maximum of NONE and MEDIUM.
            if ((status1 & 0x80) != 0 || ((status3 & 0x80) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.ZEROING_REQUIRED).build());
               if ((status3 & 0x80) != 0) {
                  severities.add(ExceptionData.Severity.MEDIUM);
               }
            }
            // Bit 0x100 means different things in the two words: status1 gives NO_SAMPLING_RATE
            // with no severity, and status3 gives NO_SAMPLING_LINE with HIGH. Both can be appended
            // in one call.
            if ((status1 & 0x100) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.NO_SAMPLING_RATE).build());
            }
            if ((status3 & 0x100) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.NO_SAMPLING_LINE).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((status1 & 0x200) != 0 || ((status3 & 0x200) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.O2_PORT_FAILURE).build());
               if ((status3 & 0x200) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x400) != 0 || ((status3 & 0x400) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.AGENT_ID_UNRELIABLE).build());
               if ((status3 & 0x400) != 0) {
                  severities.add(ExceptionData.Severity.MEDIUM);
               }
            }
            if ((status1 & 0x800) != 0 || ((status3 & 0x800) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.MULTIPLE_AGENTS_DETECTED).build());
               if ((status3 & 0x800) != 0) {
                  severities.add(ExceptionData.Severity.MEDIUM);
               }
            }

            break;
         // 0x4a to 0x4d are 74 to 77, the ids alarmTypeById maps to REGOX_1 to REGOX_4, so all
         // four regional channels share one decoding. Pairs use the same bit in both words. Bits
         // this branch does not test are ignored, for example status1 0x20, 0x40, 0x1000 to
         // 0x4000, 0x100000 and 0x200000.
         case 0x4a:
         case 0x4b:
         case 0x4c:
         case 0x4d:
            if ((status1 & 0x1) != 0 || ((status3 & 0x1) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.NO_CABLE_CONNECTED).build());
               if ((status3 & 0x1) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x2) != 0 || ((status3 & 0x2) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.INCOMPATIBLE_CABLE).build());
               if ((status3 & 0x2) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x4) != 0 || ((status3 & 0x4) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.DEFECTIVE_CABLE).build());
               if ((status3 & 0x4) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x8) != 0) {
               // The three near-expiration notices of this branch are the only exceptions in this
               // method built with setDisplayable(false). The others use the builder default.
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CABLE_LIFE_NEAR_EXPIRATION).setDisplayable(false).build());
            }
            if ((status1 & 0x10) != 0 || ((status3 & 0x10) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CABLE_LIFE_EXPIRED).build());
               if ((status3 & 0x10) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x80) != 0 || ((status3 & 0x80) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.NO_SENSOR_CONNECTED).build());
               if ((status3 & 0x80) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x100) != 0 || ((status3 & 0x100) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.INCOMPATIBLE_SENSOR).build());
               if ((status3 & 0x100) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x200) != 0 || ((status3 & 0x200) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.DEFECTIVE_SENSOR).build());
               if ((status3 & 0x200) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x400) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.SENSOR_LIFE_NEAR_EXPIRATION).setDisplayable(false).build());
            }
            if ((status1 & 0x800) != 0 || ((status3 & 0x800) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.SENSOR_LIFE_EXPIRED).build());
               if ((status3 & 0x800) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x8000) != 0 || ((status3 & 0x8000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.NO_TAPE_CONNECTED).build());
               if ((status3 & 0x8000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x10000) != 0 || ((status3 & 0x10000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.INCOMPATIBLE_TAPE).build());
               if ((status3 & 0x10000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x20000) != 0 || ((status3 & 0x20000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.DEFECTIVE_TAPE).build());
               if ((status3 & 0x20000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x40000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.TAPE_LIFE_NEAR_EXPIRATION).setDisplayable(false).build());
            }
            if ((status1 & 0x80000) != 0 || ((status3 & 0x80000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.TAPE_LIFE_EXPIRED).build());
               if ((status3 & 0x80000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            // status1 0x400000 and 0x1000000 to 0x4000000 are notices with no status3 counterpart
            // and no severity.
            if ((status1 & 0x400000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.SENSOR_INITIALIZING).build());
            }
            if ((status1 & 0x800000) != 0 || ((status3 & 0x800000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.SENSOR_OFF_PATIENT).build());
               if ((status3 & 0x800000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x1000000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.PULSE_SEARCH).build());
            }
            if ((status1 & 0x2000000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.INTERFERENCE_DETECTED).build());
            }
            if ((status1 & 0x4000000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_PERFUSION_INDEX).build());
            }
            if ((status1 & 0x8000000) != 0 || ((status3 & 0x8000000) != 0)) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.CHECK_SENSOR_CONNECTION).build());
               if ((status3 & 0x8000000) != 0) {
                  severities.add(ExceptionData.Severity.HIGH);
               }
            }
            if ((status1 & 0x10000000) != 0) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.DEMO_MODE).build());
            }
            break;
         // Unknown pal values fall through here, leaving the list untouched and the set holding
         // only NONE.
         default:
            break;
      }
      // The comparator decides the result, not the set's iteration order (EnumSet iterates in
      // ordinal order), so reordering the enum constants alone does not change which severity is
      // returned.
      return Collections.max(severities, ExceptionData.Severity.SEVERITY_ORDER);
   }

   /**
    * Decodes the exception bits (abs) and alarm bits (par) of a parameter into
    * exceptions and returns the highest severity raised by a limit violation.
    */
   public static ExceptionData.Severity collectParameterAlarms(
         final int type,
         final short abs,
         final short par,
         final List<ExceptionData> alarms) {
      // Only par bits add severities in this method; abs bits append exceptions but never change
      // the returned value.
      Set<ExceptionData.Severity> severities = EnumSet.noneOf(ExceptionData.Severity.class);
      // Keeps the set non-empty for Collections.max at the end, so a type with no case, or no par
      // bits set, returns NONE.
      severities.add(ExceptionData.Severity.NONE);

      // The abs checks here run for every type before the switch, so even a type with no case
      // still gets these exceptions appended.
      if ((abs & 0x01) == 0x01) {
         alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_CONFIDENCE).build());
      }
      // Bit 0x02 depends on type: for 33 it appends LOW_RR_SIGNAL_STRENGTH, and for any other
      // type, including 67, which shares case 0x21 below, it appends LOW_PERFUSION_INDEX.
      if ((abs & 0x02) == 0x02) {
         if (type == 33) {
            alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_RR_SIGNAL_STRENGTH).build());
         } else {
            alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_PERFUSION_INDEX).build());
         }
      }
      if ((abs & 0x04) == 0x04) {
         alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.INVALID).build());
      }
      if ((abs & 0x10) == 0x10) {
         alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.STARTUP).build());
      }
      // abs is a short, so bit 15 makes it negative. (short) 0x8001 is -32767, promotion to int
      // gives 0xFFFF8001, and the AND with 0x8000 still yields 0x8000, so the test works. That
      // value also has bit 0x01 set and appends LOW_CONFIDENCE as well.
      if ((abs & 0x8000) == 0x8000) {
         alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.SPOT_CHECK).build());
      }

      // Cases are grouped by how they treat par: bit 0x1 is the high limit, 0x2 the low limit,
      // 0x10 audio suspend with no severity, 0x20 an invalid alarm (0x0a and 0x0b only) and 0x40
      // trending down (0x4f only). The case values in hex equal the decimal keys of alarmById, for
      // example 0x0a = 10. Worked example: type 10, abs 0x0004, par 0x0003 appends INVALID,
      // HIGH_LIMIT_VIOLATION and LOW_LIMIT_VIOLATION, adds MEDIUM and HIGH, and returns the
      // greater of them.
      switch (type) {
         // Type 10 raises MEDIUM on the high limit and HIGH on the low limit. It is one of the two
         // types that also read par 0x20.
         case 0x0a:
            if ((par & 0x1) == 0x1) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.HIGH_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.MEDIUM);
            }
            if ((par & 0x2) == 0x2) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((par & 0x10) == 0x10) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.AUDIO_ALARM_SUSPEND_STATUS).build());
            }
            // INVALID_PARAM_ALARM raises HIGH even though it is not a limit violation. Only this
            // case and 0x0b test par 0x20.
            if ((par & 0x20) == 0x20) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.INVALID_PARAM_ALARM).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            break;
         // Type 11 raises HIGH on either limit and also reads par 0x20.
         case 0x0b:
            if ((par & 0x1) == 0x1) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.HIGH_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((par & 0x2) == 0x2) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((par & 0x10) == 0x10) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.AUDIO_ALARM_SUSPEND_STATUS).build());
            }
            if ((par & 0x20) == 0x20) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.INVALID_PARAM_ALARM).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            break;
         // Type 12 gives abs bits 0x8 and 0x20 its own meanings. Both limits raise MEDIUM, and par
         // 0x20 is ignored.
         case 0x0c:
            // abs 0x8 and 0x20 are read only inside the switch, because their meaning depends on
            // type. Here they are smoothed-PI exceptions, in case 0x21 they are placement and
            // pause exceptions, and every other type ignores them.
            if ((abs & 0x8) == 0x8) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.INVALID_SMOOTH_PI).build());
            }
            if ((abs & 0x20) == 0x20) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.SMOOTH_PI_STARTUP_STATE).build());
            }
            if ((par & 0x1) == 0x1) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.HIGH_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.MEDIUM);
            }
            if ((par & 0x2) == 0x2) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.MEDIUM);
            }
            if ((par & 0x10) == 0x10) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.AUDIO_ALARM_SUSPEND_STATUS).build());
            }
            break;
         // Types 13 and 14 raise HIGH on the high limit and MEDIUM on the low limit, the reverse
         // of 0x0a.
         case 0x0d:
         case 0x0e:
            if ((par & 0x1) == 0x1) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.HIGH_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((par & 0x2) == 0x2) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.MEDIUM);
            }
            if ((par & 0x10) == 0x10) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.AUDIO_ALARM_SUSPEND_STATUS).build());
            }
            break;
         // Types 15, 23, 54, 68 and 69 follow 0x0a's severities (high MEDIUM, low HIGH) but do not
         // read par 0x20.
         case 0x0f:
         case 0x17:
         case 0x36:
         case 0x44:
         case 0x45:
            if ((par & 0x1) == 0x1) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.HIGH_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.MEDIUM);
            }
            if ((par & 0x2) == 0x2) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((par & 0x10) == 0x10) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.AUDIO_ALARM_SUSPEND_STATUS).build());
            }
            break;
         // Types 16, 35 and 48 raise HIGH on either limit.
         case 0x10:
         case 0x23:
         case 0x30:
            if ((par & 0x1) == 0x1) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.HIGH_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((par & 0x2) == 0x2) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((par & 0x10) == 0x10) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.AUDIO_ALARM_SUSPEND_STATUS).build());
            }
            break;
         // Types 17, 18, 19, 24, 47, 55, 60, 85, 86 and 94 raise MEDIUM on either limit.
         case 0x11:
         case 0x12:
         case 0x13:
         case 0x18:
         case 0x2f:
         case 0x37:
         case 0x3c:
         case 0x55:
         case 0x56:
         case 0x5e:
            if ((par & 0x1) == 0x1) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.HIGH_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.MEDIUM);
            }
            if ((par & 0x2) == 0x2) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.MEDIUM);
            }
            if ((par & 0x10) == 0x10) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.AUDIO_ALARM_SUSPEND_STATUS).build());
            }
            break;
         // Type 21 reads only the high limit; par 0x2 and 0x10 are ignored, so no audio-suspend
         // exception is appended for it.
         case 0x15:
            if ((par & 0x1) == 0x1) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.HIGH_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.MEDIUM);
            }
            break;
         // Type 22 reads only the low limit. typeById lists 22 as RAINBOW, but alarmById has no
         // entry for it.
         case 0x16:
            if ((par & 0x2) == 0x2) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.MEDIUM);
            }
            break;
         // Types 46, 52, 53, 56, 57, 58 and 59 raise MEDIUM on the high limit and LOW on the low
         // limit. This is the only place LOW is added.
         case 0x2e:
         case 0x34:
         case 0x35:
         case 0x38:
         case 0x39:
         case 0x3a:
         case 0x3b:
            if ((par & 0x1) == 0x1) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.HIGH_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.MEDIUM);
            }
            if ((par & 0x2) == 0x2) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.LOW);
            }
            if ((par & 0x10) == 0x10) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.AUDIO_ALARM_SUSPEND_STATUS).build());
            }
            break;
         // 0x21 is 33 and 0x43 is 67. Both raise HIGH on either limit. abs 0x8 and 0x20 add
         // placement and pause exceptions with no severity.
         case 0x21:
         case 0x43:
            if ((abs & 0x8) == 0x8) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.BAD_SENSOR_PLACEMENT).build());
            }
            if ((abs & 0x20) == 0x20) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.RESPIRATORY_PAUSE).build());
            }
            if ((par & 0x1) == 0x1) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.HIGH_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((par & 0x2) == 0x2) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((par & 0x10) == 0x10) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.AUDIO_ALARM_SUSPEND_STATUS).build());
            }
            break;
         // Type 72 reads only the low limit, which raises HIGH.
         case 0x48:
            if ((par & 0x2) == 0x2) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.HIGH);
            }
            if ((par & 0x10) == 0x10) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.AUDIO_ALARM_SUSPEND_STATUS).build());
            }
            break;
         // Type 73 reads only the high limit, which raises MEDIUM.
         case 0x49:
            if ((par & 0x1) == 0x1) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.HIGH_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.MEDIUM);
            }
            if ((par & 0x10) == 0x10) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.AUDIO_ALARM_SUSPEND_STATUS).build());
            }
            break;
         // Type 79 checks the low limit before the high limit, so when both bits are set,
         // LOW_LIMIT_VIOLATION comes first in the list.
         case 0x4f:
            if ((par & 0x2) == 0x2) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.MEDIUM);
            }
            if ((par & 0x1) == 0x1) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.HIGH_LIMIT_VIOLATION).build());
               severities.add(ExceptionData.Severity.MEDIUM);
            }
            if ((par & 0x10) == 0x10) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.AUDIO_ALARM_SUSPEND_STATUS).build());
            }
            // par 0x40 is read only for type 79, raising MEDIUM.
            if ((par & 0x40) == 0x40) {
               alarms.add(new ExceptionData.AllArgsBuilder(ExceptionId.LOW_LIMIT_TRENDING_DOWN).build());
               severities.add(ExceptionData.Severity.MEDIUM);
            }
            break;
         // Types without a case, for example 25, 34, 36, 37 and 49 to 51, ignore par entirely and
         // return NONE. They still get the abs exceptions appended above.
         default:
            break;
      }

      // The result depends only on which severities were added, not on how many or in what order.
      // A call that sets both limit bits for type 16 adds HIGH once.
      return Collections.max(severities, ExceptionData.Severity.SEVERITY_ORDER);
   }

   /**
    * Only the exact byte 0x01 counts as on. 0x00, 0x02 and (byte) 0xFF all return false, so a flag
    * byte carrying extra bits reads as off.
    */
   public static boolean isFlagOn(final byte val) {
      return val == 0x01;
   }

   /**
    * Keys grouped by prefix: KEY_SYSTEM_ at system level, KEY_CHANNEL_ per channel, KEY_PARAMETER_
    * per parameter and KEY_TREND_ARG_TYPE_ for trend arguments, plus KEY_GROUP_ID. Nothing in this
    * class reads them. Inserting a constant anywhere but the end shifts the ordinal of every later
    * constant, which matters to any code that stores or compares ordinal() values.
    */
   public enum ReportKey {
      KEY_GROUP_ID,
      KEY_SYSTEM_SOFTWARE_VERSION,
      KEY_SYSTEM_TYPE,
      KEY_SYSTEM_SERIAL_NUMBER,
      KEY_SYSTEM_ACTIVE_CHANNELS,
      KEY_SYSTEM_ALARM_STATUS,
      KEY_SYSTEM_FAULT,
      KEY_SYSTEM_MONITORING_CHANNELS,
      KEY_CHANNEL_EXCEPTION,
      KEY_CHANNEL_ALARM_STATUS,
      KEY_CHANNEL_SUPPORTED_PARAMETERS,
      KEY_CHANNEL_BODY_SITE_ID,
      KEY_CHANNEL_ALARM_STATE,
      KEY_CHANNEL_ALARM_PRIORITY,
      KEY_CHANNEL_ACTIVE_PARAMETERS,
      KEY_CHANNEL_RISK_FACTOR_DURATION,
      KEY_CHANNEL_ARF_START_MONITOR_ANGLE,
      KEY_CHANNEL_ARF_STOP_MONITOR_ANGLE,
      KEY_CHANNEL_ARF_START_SEGMENT_INDEX,
      KEY_CHANNEL_ARF_STOP_SEGMENT_INDEX,
      KEY_CHANNEL_AVAILABLE_WAVEFORMS,
      KEY_CHANNEL_RESTRICTED_ZONE,
      KEY_CHANNEL_ZONE_LEFT_RANGE_START_ANGLE,
      KEY_CHANNEL_ZONE_LEFT_RANGE_STOP_ANGLE,
      KEY_CHANNEL_ZONE_SUPINE_RANGE_START_ANGLE,
      KEY_CHANNEL_ZONE_SUPINE_RANGE_STOP_ANGLE,
      KEY_CHANNEL_ZONE_RIGHT_RANGE_START_ANGLE,
      KEY_CHANNEL_ZONE_RIGHT_RANGE_STOP_ANGLE,
      KEY_CHANNEL_WAVEFORM_MODE,
      KEY_CHANNEL_BEAT_ANNOTATION,
      KEY_CHANNEL_LEAD_SYSTEM,
      /**
       * The KEY_PARAMETER_ group pairs with the per-parameter data decoded by
       * collectParameterAlarms. Keeping each group contiguous keeps values() listing the groups in
       * the same order.
       */
      KEY_PARAMETER_VALUE,
      KEY_PARAMETER_PRECISION_DIVISOR,
      KEY_PARAMETER_EXCEPTION,
      KEY_PARAMETER_DIMENSION,
      KEY_PARAMETER_ALARM_STATUS,
      KEY_PARAMETER_ALARM_PRIORITY,
      KEY_PARAMETER_HIGH_LIMIT_CONFIG,
      KEY_PARAMETER_HIGH_LIMIT_VALUE,
      KEY_PARAMETER_LOW_LIMIT_CONFIG,
      KEY_PARAMETER_LOW_LIMIT_VALUE,
      KEY_PARAMETER_TRENDING_DOWN_ALARM_CONFIG,
      KEY_PARAMETER_SENSOR_ID,
      KEY_PARAMETER_RSO2_BASELINE_CONFIG,
      KEY_PARAMETER_RSO2_BASELINE_VALUE,
      KEY_PARAMETER_AUL_VALUE,
      KEY_PARAMETER_AUL_EXCEPTION,
      KEY_PARAMETER_PULSE_OX_MODE,
      KEY_PARAMETER_DELTA_SOURCE,
      KEY_PARAMETER_BREATH_TO_BREATH_TIME,
      KEY_PARAMETER_ELAPSED_TIME,
      KEY_PARAMETER_MEASUREMENT_TIME,
      KEY_PARAMETER_PERIOD,
      KEY_PARAMETER_DELTA_THRESHOLD,
      KEY_PARAMETER_ACTIVE_AGENT_ID,
      KEY_PARAMETER_PRECISION_MODE,
      KEY_PARAMETER_BODY_ARC_POSITION,
      KEY_PARAMETER_BODY_ARC_RISK_FACTOR,
      KEY_PARAMETER_DELTA_O2HB,
      KEY_PARAMETER_DELTA_HHB,
      /**
       * Trend argument keys come last. New keys appended after KEY_TREND_ARG_TYPE_SENSOR_ID leave
       * the ordinals of all existing constants unchanged.
       */
      KEY_TREND_ARG_TYPE_SESSION,
      KEY_TREND_ARG_TYPE_PARAMETER,
      KEY_TREND_ARG_TYPE_START_TIME,
      KEY_TREND_ARG_TYPE_STOP_TIME,
      KEY_TREND_ARG_TYPE_BASELINE_TIME,
      KEY_TREND_ARG_TYPE_RESOLUTION,
      KEY_TREND_ARG_TYPE_INDEX,
      KEY_TREND_ARG_TYPE_REMAINING_COUNT,
      KEY_TREND_ARG_TYPE_EVENT_FILTER,
      KEY_TREND_ARG_TYPE_DATATYPE,
      KEY_TREND_ARG_TYPE_CHANNEL,
      KEY_TREND_ARG_TYPE_SENSOR_ID,
   }
}
