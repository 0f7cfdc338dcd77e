/*
 * Abstract data-binding base for a header layout. It stores the action button, icon, root layout
 * and two table rows handed in by a concrete binding, and leaves setHeader for that subclass to
 * implement.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.DeviceViewModel;

public abstract class HeaderBindingBase extends ViewDataBinding {
  public static final int bindingIndex;

  public DeviceViewModel item;

  public final Button actionButton;

  public final ImageView iconView;

  public final ConstraintLayout rootLayout;

  public final TableRow row1;

  public final TableRow row2;

  static {
    bindingIndex = 0;
  }

  public HeaderBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, ImageView iconView,
      ConstraintLayout rootLayout, Guideline guideline, TableRow row1,
      TableRow row2) {
    // The local field count goes straight to ViewDataBinding, which sizes its observer slots from
    // it.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.iconView = iconView;
    this.rootLayout = rootLayout;
    this.row1 = row1;
    this.row2 = row2;
  }

  public abstract void setHeader(DeviceViewModel header);
}
