package callback;

import android.view.View;

/**
 * The click listener that the data-binding compiler generates for a module: it hands the click to
 * its binding with the source id the binding gave it (bindings implement ClickCallback).
 */
public final class BindingClickListener implements View.OnClickListener {
  final ClickCallback mListener;
  final int mSourceId;

  public BindingClickListener(ClickCallback listener, int sourceId) {
    mListener = listener;
    mSourceId = sourceId;
  }

  @Override
  public void onClick(View callbackArg_0) {
    mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
  }

  public interface ClickCallback {
    void _internalCallbackOnClick(int sourceId, View callbackArg_0);
  }
}
