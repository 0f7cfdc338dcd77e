/*
 * Binding base for a step-count panel with step, calories and distance rows, carrying the
 * LiveParamVisibleViewModel whose stepCountVisibleData StepCountBindingImpl uses to show or hide
 * the calories and distance rows.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.LiveParamVisibleViewModel;

public abstract class StepCountBinding extends ViewDataBinding {
  public final ConstraintLayout stepContainer;

  public final ConstraintLayout caloriesRow;

  public final ConstraintLayout distanceRow;

  public final ConstraintLayout stepRow;

  public final TextView caloriesLabel;

  public final TextView stepUnitLabel;

  public final TextView distanceLabel;

  /**
   * Set by setStepModel; null until then.
   */
  public LiveParamVisibleViewModel mViewModel;

  /**
   * Field names do not follow parameter names: caloriesLabel is lblCaloriesValue and distanceLabel
   * is lblStepCount, while the three icons, lblCalories, lblDistanceUnit and lblStepUnit are not
   * stored.
   */
  public StepCountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout stepContainer, ConstraintLayout caloriesRow, ConstraintLayout distanceRow,
      ConstraintLayout stepRow, ImageView ivCalories, ImageView ivDistance, ImageView ivStep,
      TextView lblCalories, TextView lblCaloriesValue, TextView lblDistanceUnit,
      TextView stepUnitLabel, TextView lblStepUnit, TextView lblStepCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stepContainer = stepContainer;
    this.caloriesRow = caloriesRow;
    this.distanceRow = distanceRow;
    this.stepRow = stepRow;
    this.caloriesLabel = lblCaloriesValue;
    this.stepUnitLabel = stepUnitLabel;
    this.distanceLabel = lblStepCount;
  }

  public abstract void setStepModel(LiveParamVisibleViewModel viewModel);
}
