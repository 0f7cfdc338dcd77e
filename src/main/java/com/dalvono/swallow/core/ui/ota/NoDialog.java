/*
 * Singleton OTAAlertDialogState built with an empty string; no other instance can exist.
 */
package com.dalvono.swallow.core.ui.ota;

public final class NoDialog extends OTAAlertDialogState {
   public static final int $stable = 0;
   public static final NoDialog INSTANCE = new NoDialog();

   private NoDialog() {
      super("");
   }
}
