/*
 * Base binding for the session tags screen, exposing a floating action button, a ViewPager and its
 * TabLayout. The static helpers inflate fragment_session_tags or bind to a root already inflated
 * from it, using the default binding component.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public abstract class MainTabsBinding extends ViewDataBinding {

    public final FloatingActionButton actionButton;
    public final ViewPager viewPager;
    public final TabLayout tabLayout;
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    /**
     * The local field count goes straight to ViewDataBinding, which sizes its observer slots with
     * it.
     */
    public MainTabsBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            FloatingActionButton actionButton,
            ViewPager viewPager,
            TabLayout tabLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for fragment_session_tags.
  @androidx.annotation.NonNull
  public static MainTabsBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return androidx.databinding.ViewDataBinding.<MainTabsBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.fragment_session_tags, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static MainTabsBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToRoot false, so the caller must
    // add the root to a container.
    return inflate(inflater, null, false);
  }

  /**
   * The cast to this type holds only if the view is a root of fragment_session_tags.
   */
  public static MainTabsBinding bind(@androidx.annotation.NonNull android.view.View view) {
    return (MainTabsBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.fragment_session_tags);
  }
}
