package device.protocol2;

/**
 * Type of the patient whose measured parameters are reported in the sensor
 */
public enum PatientType {
   /**
    * No explicit codes; NOT_YET_DETERMINED is last, with ordinal 2.
    */
   ADULT, NEONATE, NOT_YET_DETERMINED;
}
