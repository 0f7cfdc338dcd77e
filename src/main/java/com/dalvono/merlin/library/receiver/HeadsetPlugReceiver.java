/*
 * Shows a warning dialog when a wired headset is plugged in, and dismisses it on unplug. A plug
 * broadcast with state 1 builds an alert whose message names a module chosen by the
 * pref_sensor_mode preference. Any other state dismisses the dialog still showing. The dismiss
 * listener clears mDialog, so an unplug only acts on a live dialog.
 */
package com.dalvono.merlin.library.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.text.Html;

import com.dalvono.merlin.library.R;

public class HeadsetPlugReceiver extends BroadcastReceiver implements DialogInterface.OnDismissListener {
  private AlertDialog mDialog;

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if( AudioManager.ACTION_HEADSET_PLUG.equals( action ) ) {
      // Broadcasts without the state extra are ignored entirely, so a missing value never counts
      // as an unplug.
      if( intent.hasExtra( "state" ) ) {
        int state = intent.getIntExtra( "state", 0 );
        if( state == 1 ) {
          Resources res = context.getResources();
          AlertDialog.Builder builder = new AlertDialog.Builder( context );
          String moduleName = context.getResources().getString( R.string.merlin_module_info_name );
          SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
          // A stored value other than wired or wireless keeps the name read from
          // merlin_module_info_name just above.
          if( sharedPref.getString("pref_sensor_mode", "wired").equals("wired") ) {
            moduleName = context.getResources().getString( R.string.merlin_module_info_name );
          } else if( sharedPref.getString("pref_sensor_mode", "wired").equals("wireless") ) {
            moduleName = context.getResources().getString( R.string.talon_module_info_name );
          }
          builder.setTitle( R.string.accessory_warning_title ).setMessage(
            Html.fromHtml( res.getString( R.string.accessory_warning_desc, moduleName ) ) );
          builder.setNeutralButton( res.getString( R.string.dismiss ), null );
          mDialog = builder.create();
          mDialog.setOnDismissListener( this );
          mDialog.show();
        } else if( mDialog != null ) {
          mDialog.dismiss();
        }
      }
    }
  }

  @Override
  public void onDismiss( DialogInterface dialog ) {
    mDialog = null;
  }
}
