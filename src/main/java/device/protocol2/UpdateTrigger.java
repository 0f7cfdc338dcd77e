package device.protocol2;

public enum UpdateTrigger {
   /**
    * No explicit codes; ONE_TIME_REQUEST_BY_HOST has ordinal 0 and ON_CHANGE_PUSH_FROM_BOARD has
    * ordinal 2.
    */
   ONE_TIME_REQUEST_BY_HOST,                 // On demand value get
   SCHEDULED_AT_PERIODIC_RATE_BY_HOST,       // Host scheduled periodic data transfer/packet request
   ON_CHANGE_PUSH_FROM_BOARD;                 // Board pushes data on change
}
