/*
 * Holds non-null references to the root ConstraintLayout, the icon and the two text views of the
 * air-sensor device-type list item, along with the ModuleID that the item displays. Callers get an
 * instance from inflate or bind, which resolve R.layout.list_item_device_type_air_sensor to a
 * concrete subclass, and then pass a ModuleID to setModuleID. The subclass decides how that value
 * reaches the views, while getModuleID returns the stored field.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.models.communication.ModuleID;

public abstract class ListItemDeviceTypeAirSensorBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayoutDeviceType;

  @NonNull
  public final ImageView imgDeviceType;

  @NonNull
  public final TextView lblDeviceDescription;

  @NonNull
  public final TextView lblDeviceName;

  @Bindable
  protected ModuleID mModuleID;

  /**
   * Subclasses supply the views in this order: the root, the icon, the description and then the
   * name.
   */
  protected ListItemDeviceTypeAirSensorBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout constraintLayoutDeviceType, ImageView imgDeviceType, TextView lblDeviceDescription, TextView lblDeviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayoutDeviceType = constraintLayoutDeviceType;
    this.imgDeviceType = imgDeviceType;
    this.lblDeviceDescription = lblDeviceDescription;
    this.lblDeviceName = lblDeviceName;
  }

  /**
   * Implementations must store the value in mModuleID, because getModuleID returns that field
   * directly. Null is accepted.
   */
  public abstract void setModuleID(@Nullable ModuleID moduleID);

  @Nullable
  public ModuleID getModuleID() {
    // This returns the last value set, or null if setModuleID has not been called yet.
    return mModuleID;
  }

  @NonNull
  public static ListItemDeviceTypeAirSensorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // This uses the default DataBindingComponent, which is null unless one has been registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemDeviceTypeAirSensorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root provides only layout parameters.
    return ViewDataBinding.<ListItemDeviceTypeAirSensorBinding>inflateInternal(inflater, R.layout.list_item_device_type_air_sensor, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemDeviceTypeAirSensorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemDeviceTypeAirSensorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent, the new tree is detached and has no container layout parameters.
    return ViewDataBinding.<ListItemDeviceTypeAirSensorBinding>inflateInternal(inflater, R.layout.list_item_device_type_air_sensor, null, false, component);
  }

  public static ListItemDeviceTypeAirSensorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemDeviceTypeAirSensorBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the library's ViewDataBinding result to this type.
    return (ListItemDeviceTypeAirSensorBinding)bind(component, view, R.layout.list_item_device_type_air_sensor);
  }
}
