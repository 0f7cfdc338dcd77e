package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Base for the tabbed main layout with a floating action button, a view pager and a tab layout. No
 * view model field is declared here.
 */
public abstract class MainTabsBinding extends ViewDataBinding {

    public final FloatingActionButton actionButton;
    public final ViewPager viewPager;
    public final TabLayout tabLayout;
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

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
}
