/*
 * Relays connection-state changes to an OtaHandler. Only onState acts: it sets the handler's
 * connected flag, which retryPending checks before any retry. Packet, text and data callbacks are
 * ignored.
 */
package app.device.protocol;

import app.chart.scale.ConnectionState;

import link.Connection;

public final class ConnectionListener implements Connection.ConnectionListener {
   private final OtaHandler handler;

   public ConnectionListener(OtaHandler handler) {
      this.handler = handler;
   }

   @Override
   public void onPacket(String ref, byte[] bytes) {
   }

   @Override
   public void onText(String ref, String text) {
   }

   @Override
   public void onData(byte[] data) {
   }

   @Override
   public void onState(ConnectionState state) {

       handler.connected = state == ConnectionState.CONNECTED;
   }
}
