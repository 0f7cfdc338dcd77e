/*
 * Base binding for the session list screen. It keeps the RecyclerView and a SessionsViewModel
 * variable, which subclasses set through setViewModel. Its static helpers inflate
 * fragment_session_list or bind an existing root with the default binding component.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.SessionsViewModel;

public abstract class SessionListBinding extends ViewDataBinding {

    /**
     * The subclass reads this on every rebind to find the refresh flag and the session list; it
     * may be null.
     */
    public SessionsViewModel viewModel;
    public final RecyclerView recyclerView;
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    public SessionListBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            Guideline guideline,
            ImageView emptyImageView,
            RecyclerView recyclerView,
            TextView emptyTextView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }

    /**
     * Implementations store the model and schedule a rebind.
     */
    public abstract void setViewModel(SessionsViewModel viewModel);

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for fragment_session_list.
  @androidx.annotation.NonNull
  public static SessionListBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return androidx.databinding.ViewDataBinding.<SessionListBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.fragment_session_list, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static SessionListBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // Returns a binding whose root has no parent yet.
    return inflate(inflater, null, false);
  }

  /**
   * Use only on a root inflated from fragment_session_list.
   */
  public static SessionListBinding bind(@androidx.annotation.NonNull android.view.View view) {
    return (SessionListBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.fragment_session_list);
  }
}
