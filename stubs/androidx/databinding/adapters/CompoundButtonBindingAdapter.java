// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served by the registry).
package androidx.databinding.adapters;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import androidx.databinding.InverseBindingListener;

/** android:checked binding for CompoundButtons, one- and two-way. */
public class CompoundButtonBindingAdapter {
  public static void setChecked(CompoundButton view, boolean checked) {
    if (view.isChecked() != checked) view.setChecked(checked);
  }

  public static boolean getChecked(CompoundButton button) {
    return button.isChecked();
  }

  public static void setListeners(CompoundButton view, final OnCheckedChangeListener listener,
      final InverseBindingListener attrChange) {
    if (attrChange == null) {
      view.setOnCheckedChangeListener(listener);
    } else {
      view.setOnCheckedChangeListener(new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (listener != null) listener.onCheckedChanged(buttonView, isChecked);
          attrChange.onChange();
        }
      });
    }
  }
}
