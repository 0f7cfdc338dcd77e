/*
 * Typed keys for the extras map of scanned devices. Each subclass exposes a singleton INSTANCE
 * used as the map key. The shown classes define no equals, so keys match by identity, and a newly
 * constructed instance would not find an entry stored under INSTANCE.
 */
package app.ble2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class DataKey {
  
  /**
   * The marker argument is ignored; every subclass passes null.
   */
  public DataKey(DefaultConstructorMarker marker) {
  }
  
  public static final class ExtraFlagKey extends DataKey {
    public static final ExtraFlagKey INSTANCE = new ExtraFlagKey();
    
    public ExtraFlagKey() {
      super(null);
    }
  }
  
  public static final class FirecrownDataKey extends DataKey {
    public static final FirecrownDataKey INSTANCE = new FirecrownDataKey();
    
    public FirecrownDataKey() {
      super(null);
    }
  }
  
  public static final class PairingFlagKey extends DataKey {
    public static final PairingFlagKey INSTANCE = new PairingFlagKey();
    
    public PairingFlagKey() {
      super(null);
    }
  }
  
  public static final class PasskeyFlagKey extends DataKey {
    public static final PasskeyFlagKey INSTANCE = new PasskeyFlagKey();
    
    public PasskeyFlagKey() {
      super(null);
    }
  }
}
