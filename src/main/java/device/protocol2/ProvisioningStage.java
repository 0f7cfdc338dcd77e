package device.protocol2;

public enum ProvisioningStage {
   /**
    * Codes 0–7 follow declaration order, so each listed code equals the constant's ordinal().
    */
   UNKNOWN(0),
   IDLE(1),
   ASSOCIATION(2),                 // Network interface association
   CONFIGURATION(3),               // Hub Provisioning
   READY(4),                       // Network interface associated
   ONLINE(5),                      // Cloud Services ready
   DISCONNECT(6),                  // Network interface disconnected
   FAILURE(7);                     // Hub failure

   private ProvisioningStage(int code) {
   }
}
