/*
 * Holds the criteria for selecting devices: platform scan filters plus name, type, variant and
 * serial sets, each starting empty.
 */
package ble;

import android.bluetooth.le.ScanFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceFilterSet {

  public List<ScanFilter> scanFilters = new ArrayList<>();
  public Set<String> names = new HashSet<>();
  public Set<ProductType> productTypes = new HashSet<>();
  public Set<DeviceVariant> variants = new HashSet<>();
  public Set<SerialNumber> serialNumbers = new HashSet<>();
}
