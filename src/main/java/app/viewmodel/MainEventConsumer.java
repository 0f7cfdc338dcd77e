/*
 * Routes two of MainViewModel's Rx streams into its LiveData, chosen by type. Type 0 posts a
 * profile list to profilesData; any other type reads a ConnectionState and maps its ordinal
 * through ConnectionStateMap. Case 1 clears loading and connected, case 2 refreshes Bluetooth and
 * location state and marks loading, and case 3 refreshes them and marks connected. Every write
 * uses postValue, so it may run off the main thread.
 */
package app.viewmodel;

import app.chart.scale.ConnectionState;
import app.availability.BleAvailabilityMonitor;

import java.util.List;

public final class MainEventConsumer implements io.reactivex.functions.Consumer<Object> {
  public final int type;

  public final MainViewModel owner;

  public MainEventConsumer(MainViewModel owner, int type) {
    this.type = type;
    this.owner = owner;
  }

  @Override
  public final void accept(Object value) {
    int currentType = this.type;
    ConnectionState state;
    MainViewModel owner;
    switch(currentType) {
    case 0:
      owner = this.owner;
      List profiles = (List)value;
      owner.profilesData.postValue(profiles);
      break;
   default:
      owner = this.owner;
      state = (ConnectionState)value;
      int stateIndex;
      if(state == null) {
         // A null state, like any unmapped ordinal (slot 0), matches no case and changes nothing.
         stateIndex = -1;
      } else {
         stateIndex = MainViewModel.ConnectionStateMap.connectionStateIndex[state.ordinal()];
      }

      switch(stateIndex) {
      case 1:
         Boolean cleared = Boolean.FALSE;
         owner.isLoadingData.postValue(cleared);
         owner.isConnectedData.postValue(cleared);
         break;
      case 2:
         BleAvailabilityMonitor.INSTANCE.refreshLocationAndBluetoothStates();
         owner.isLoadingData.postValue(Boolean.TRUE);
         break;
      case 3:
         BleAvailabilityMonitor.INSTANCE.refreshLocationAndBluetoothStates();
         owner.isConnectedData.postValue(Boolean.TRUE);
      }
    }

  }
}
