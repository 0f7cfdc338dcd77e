/*
 * Lets an object own one BroadcastReceiver. register builds a receiver for the registrar's actions
 * at a given priority and passes matching intents to dispatch. unregister detaches the receiver
 * from the context and clears it. The interface supplies the context, actions and receiver slot,
 * and ReceiverRegistration holds the shared logic.
 */
package app.ble2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Collection;

public interface ReceiverRegistrar {

  Collection<String> getActions();

  Context getContext();

  BroadcastReceiver getReceiver();

  void setReceiver(BroadcastReceiver broadcastReceiver);

  void setPriority(int priority);

  void dispatch(Context context, Intent intent);

  void unregister();

  final class ReceiverRegistration {
    
    public static void register(final ReceiverRegistrar registrar, int aPriority) {
      // If a receiver already exists, the registrar's unregister is called before the new receiver
      // is created.
      if (registrar.getReceiver() != null) {
        registrar.unregister();
      }
      registrar.setReceiver(new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if (context == null || intent == null) {
            return;
          }
          String action = intent.getAction();
          if (action == null) {
            return;
          }
          // The intent filter already limits actions, but the action is checked again at delivery
          // against whatever getActions returns at that moment.
          if (registrar.getActions().contains(action)) {
            registrar.dispatch(context, intent);
          }
        }
      });
      IntentFilter filter = new IntentFilter();
      filter.setPriority(aPriority);
      for (String action : registrar.getActions()) {
        filter.addAction(action);
      }
      // Registers the receiver read back through getReceiver, so setReceiver must keep what it is
      // given.
      registrar.getContext().registerReceiver(registrar.getReceiver(), filter);
    }
    
    /**
     * Unregisters the receiver.
     */
    public static void unregister(ReceiverRegistrar registrar) {
      if (registrar.getReceiver() != null) {
        registrar.getContext().unregisterReceiver(registrar.getReceiver());
      }
      // Cleared even when no receiver was registered.
      registrar.setReceiver(null);
    }
  }
}
