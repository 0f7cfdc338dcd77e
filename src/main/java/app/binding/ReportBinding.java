/*
 * Holds typed references to a three-column report layout inside a frame container, plus a
 * SessionDetailViewModel that a subclass sets. The constructor hands the layout root to
 * ViewDataBinding and keeps the container, the ConstraintLayout passed as root and the three
 * column texts as fields.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.SessionDetailViewModel;

public abstract class ReportBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;
  @NonNull
  public final FrameLayout container;
  @NonNull
  public final TextView firstColumn;
  @NonNull
  public final ConstraintLayout root;
  @NonNull
  public final TextView secondColumn;
  @NonNull
  public final TextView thirdColumn;
  public SessionDetailViewModel viewModel;

  static {
    DEFAULT_VALUE = 0;
  }

  /**
   * Arguments are bound by position, and the three column TextViews sit next to each other with
   * other views between them, so the argument order decides which column text each field shows.
   */
  public ReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, LinearLayout emptyTextContainer,
      ImageView emptyTextConatinerIcon, ConstraintLayout root, TextView firstColumn,
      TextView secondColumn, Barrier barrierBottom, TextView thirdColumn, View seperator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.root = root;
    this.firstColumn = firstColumn;
    this.secondColumn = secondColumn;
    this.thirdColumn = thirdColumn;
  }

  public abstract void setViewModel(@Nullable SessionDetailViewModel viewModel);
}
