/*
 * Copies one ParameterAverage into the icon and text views. setInfo stores the value and sets
 * dirty bit 0x1, and invalidateAll sets bit 0x2; executeBindings, which requestRebind schedules,
 * takes and clears those bits and derives the parameter type, average and color. No LiveData is
 * observed, so the views change only after another setInfo or invalidateAll.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import app.binding.adapters.ViewBindings;
import app.data.ParameterType;
import app.model.card.VitalParameter;
import com.dalvono.merlin.consumer.R;
import session.ParameterAverage;

public class InfoGuidelineBindingImpl extends InfoGuidelineBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Only the guideline is found by id, at slot 5; the other slots of the six-element array come
    // from the layout's binding tags.
    sViewsWithIds.put(R.id.guideline, 5);
  }

  public long mDirtyFlags = -1L;

  public InfoGuidelineBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private InfoGuidelineBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (Guideline) bindings[5]
        , (ImageView) bindings[2]
        , (TextView) bindings[1]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        );
    // Tags that served only to locate views during mapping are cleared; setRootTag then marks the
    // root so this binding can be found again from that view.
    this.icon.setTag(null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    this.primaryText.setTag(null);
    this.secondaryText.setTag(null);
    this.unitText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, which replaces the initial -1; bit 0x2 alone is enough to make
        // executeBindings redo every view.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (59 == variableId) {
      setInfo((ParameterAverage) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setInfo(ParameterAverage Info) {
    this.mInfo = Info;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(59);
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
    ParameterAverage info = mInfo;
    ParameterType parameter = null;
    float avg = 0;
    int color = 0;

    // Mask 0x3 covers both the setInfo bit and the invalidateAll bit, so either one recomputes all
    // values.
    if ((dirtyFlags & 0x3L) != 0) {


      // With null info, parameter stays null and avg stays 0, and colorFor still receives the null
      // parameter.
      if (info != null) {
        // read info.parameterID
        parameter = info.parameterID;
        // read info.avg
        avg = info.avg;
      }
      // read VitalParameter.colorFor(parameter)
      color = VitalParameter.colorFor(parameter);
    }
    if ((dirtyFlags & 0x3L) != 0) {
      ViewBindings.setParameterIcon(this.icon, parameter);
      this.primaryText.setTextColor(color);
      ViewBindings.setParameterValue(this.primaryText, parameter, avg, avg);
      this.secondaryText.setTextColor(color);
      this.unitText.setTextColor(color);
      ViewBindings.setParameterText(this.unitText, parameter);
    }
  }
}
