/*
 * Holds no state; construction only creates a logger it discards.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import app.share.ShareUtils;

public final class TrendAsViewModel extends ViewModel {
  
  public TrendAsViewModel() {
    ShareUtils.createLogger("TrendASVM");
  }
}
