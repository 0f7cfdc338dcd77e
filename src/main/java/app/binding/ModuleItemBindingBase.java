/*
 * Abstract data-binding base for a module list row. It keeps the delete menu, row layout, swipe
 * menu and four text views passed in by the concrete binding, plus the two variables that binding
 * reads.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.model.Module;
import app.model.card.DeviceType;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

public abstract class ModuleItemBindingBase extends ViewDataBinding {
  /**
   * Written by setItem in the concrete binding; supplies the serial number and supported
   * parameters.
   */
  public Module item;

  /**
   * Written by setModule; supplies the icon and string resource ids.
   */
  public DeviceType module;

  public final FrameLayout deleteMenu;

  public final ConstraintLayout layoutModuleItem;

  public final EasySwipeMenuLayout swipeMenu;

  public final TextView labelView;

  public final TextView countView;

  public final TextView serialView;

  public final TextView modulesView;

  public ModuleItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout deleteMenu, Guideline guideImgStart,
      ConstraintLayout layoutModuleItem, EasySwipeMenuLayout swipeMenu,
      TextView labelView, TextView countView, TextView serialView,
      TextView modulesView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteMenu = deleteMenu;
    this.layoutModuleItem = layoutModuleItem;
    this.swipeMenu = swipeMenu;
    this.labelView = labelView;
    this.countView = countView;
    this.serialView = serialView;
    this.modulesView = modulesView;
  }

  /**
   * In ModuleItemBinding this stores the value, sets dirty bit 1 and requests a rebind.
   */
  public abstract void setItem(Module item);

  public abstract void setModule(DeviceType module);
}
