/*
 * Fills one swipeable list row from two variables. A DeviceType supplies the icon and two string
 * resources, and a Module supplies the serial number text and a list of its supported parameter
 * labels. setItem and setModule each set their own dirty bit and request a rebind. executeBindings
 * then redraws only the views that depend on the changed variable. Nothing is observed, so later
 * edits inside either object show only after it is set again or invalidateAll runs.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import app.binding.adapters.ViewBindings;
import app.data.ParameterType;
import app.model.Module;
import app.model.card.DeviceType;
import app.prefs.HtmlUtils;
import app.prefs.ParameterLabels;
import kotlin.collections.CollectionsKt;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.dalvono.merlin.consumer.R;

import java.util.ArrayList;

public class ModuleItemBinding extends ModuleItemBindingBase {
  public static final SparseIntArray sViewsWithIds;

  /**
   * Dirty bits: 1 means item set, 2 module set, and 4 a full rebind. The field is -1 until the
   * constructor's invalidateAll sets it to 4.
   */
  public long mDirtyFlags = -1L;

  public final ImageView iconView;

  public final TextView serialNumberView;

  public ModuleItemBinding(DataBindingComponent _bindingComponent, View _root) {
    // Ten slots. Indices 7 to 9 come from the id map below, and the others are the row views cast
    // in the private constructor.
    this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 10, null, sViewsWithIds));
  }

  private ModuleItemBinding(DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
    super(_bindingComponent, _root, 0,
        (FrameLayout) bindings[7],
        (Guideline) bindings[9],
        (ConstraintLayout) bindings[8],
        (EasySwipeMenuLayout) bindings[0],
        (TextView) bindings[3],
        (TextView) bindings[2],
        (TextView) bindings[5],
        (TextView) bindings[4]);
    this.iconView = (ImageView) bindings[1];
    this.iconView.setTag(null);
    this.serialNumberView = (TextView) bindings[6];
    this.serialNumberView.setTag(null);
    this.swipeMenu.setTag(null);
    this.labelView.setTag(null);
    this.countView.setTag(null);
    this.serialView.setTag(null);
    this.modulesView.setTag(null);
    setRootTag(_root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 4;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Id 56 selects item and id 57 selects module; any other id is refused with false.
    if (56 == variableId) {
      setItem((Module) variable);
    }
    else if (57 == variableId) {
      setModule((DeviceType) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(Module item) {
    this.item = item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(56);
    super.requestRebind();
  }

  @Override
  public void setModule(DeviceType module) {
    this.module = module;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(57);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Module item = this.item;
    DeviceType module = this.module;
    int moduleDescriptionRes = 0;
    int moduleNameRes = 0;
    int moduleIconRes = 0;

    // Mask 0x6 is bit 2 or bit 4. With no module the three resource ids stay 0 and are still
    // passed to the views.
    if ((dirtyFlags & 0x6L) != 0) {
      if (module != null) {
        moduleDescriptionRes = module.descriptionRes;
        moduleIconRes = module.iconRes;
        moduleNameRes = module.nameRes;
      }
    }
    if ((dirtyFlags & 0x6L) != 0) {
      this.iconView.setImageResource(moduleIconRes);
      ViewBindings.setStringResource(this.labelView, moduleDescriptionRes);
      ViewBindings.setStringResource(this.countView, moduleNameRes);
    }
    // Mask 0x5 is bit 1 or bit 4, so the serial and parameter texts follow item only.
    if ((dirtyFlags & 0x5L) != 0) {
      ViewBindings.setVisibility(this.serialNumberView, item);

      TextView serialView = this.serialView;
      String serialNumber;
      // A null item and an item whose serial number is null both fall back to the not-available
      // string before formatting.
      if (item == null || (serialNumber = item.serialNumber) == null) {
        serialNumber = serialView.getContext().getString(R.string.not_available);
      }
      serialView.setText(HtmlUtils.format(serialView.getContext(), R.string.serial_number_format, serialNumber));

      // Parameter labels joined with " / "
      TextView modulesView = this.modulesView;
      Iterable parameters;
      String modules;
      // Example: two parameters whose labels are A and B give "A / B". A limit of -1 means no
      // truncation, so the "..." marker is never used. The list capacity is the collection's size,
      // or 10 for a non-collection iterable. A null item or a null parameter list sets null text.
      if (item != null && (parameters = item.supportedParameters) != null) {
        ArrayList<Object> labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parameters, 10));
        for (ParameterType parameter : (Iterable<ParameterType>) parameters) {
          labels.add(ParameterLabels.getLabel(modulesView.getContext(), parameter));
        }
        modules = CollectionsKt.joinToString(labels, " / ", "", "", -1, "...", null);
      } else {
        modules = null;
      }
      modulesView.setText(modules);
    }
  }

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.delete_menu, 7);
    sViewsWithIds.put(R.id.layout_module_item, 8);
    sViewsWithIds.put(R.id.guide_img_start, 9);
  }
}
