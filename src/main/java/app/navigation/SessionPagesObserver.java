/*
 * Observes a list of sessions for a SessionDetailFragment. Each change sorts the list, stores it
 * on the fragment and rebuilds the fragment's ViewPager with a new adapter over that list. It then
 * moves to the index given at construction and calls the fragment's page-selected callback with
 * the current item, followed by its scroll-state callback with the idle state 0.
 */
package app.navigation;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import app.binding.SessionDetailBinding;
import kotlin.jvm.internal.Intrinsics;
import app.sessionlist.ModulePagerAdapter;
import app.sort.Comparators;
import com.dalvono.merlin.ui.fragment.SessionDetailFragment;

import java.util.Collections;
import java.util.List;

public final class SessionPagesObserver implements Observer {
    /**
     * This page index is fixed, so every new list moves the pager back to it.
     */
    public final int position;
    public final SessionDetailFragment sessionDetailFragment;

    public SessionPagesObserver(SessionDetailFragment sessionDetailFragment2, int i) {
        this.sessionDetailFragment = sessionDetailFragment2;
        this.position = i;
    }

    @Override
    public final void onChanged(Object obj) {
        SessionDetailFragment sessionDetailFragment2 = this.sessionDetailFragment;
        int i = this.position;
        List list = (List) obj;
        Intrinsics.checkNotNullParameter(sessionDetailFragment2, "this$0");
        // The sort works in place, so the list object the LiveData holds is reordered as well.
        Collections.sort(list, Comparators.DEFAULT_ORDER);
        sessionDetailFragment2.sessions = list;
        SessionDetailBinding sessionDetailBinding = sessionDetailFragment2.binding;
        if (sessionDetailBinding != null) {
            ViewPager viewPager = sessionDetailBinding.sessionPager;
            FragmentManager childFragmentManager = sessionDetailFragment2.getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            Intrinsics.checkNotNullExpressionValue(list, "it");
            // A new adapter on each change replaces the old set of pages.
            viewPager.setAdapter(new ModulePagerAdapter(childFragmentManager, list));
            SessionDetailBinding sessionDetailBinding2 = sessionDetailFragment2.binding;
            if (sessionDetailBinding2 != null) {
                // ViewPager clamps an index past the end, so the item read back next can differ
                // from position; for example, position 5 with 3 sessions shows page 2.
                sessionDetailBinding2.sessionPager.setCurrentItem(i);
                SessionDetailBinding sessionDetailBinding3 = sessionDetailFragment2.binding;
                if (sessionDetailBinding3 != null) {
                    sessionDetailFragment2.onPageSelected(sessionDetailBinding3.sessionPager.getCurrentItem());
                    // 0 is ViewPager's idle scroll state.
                    sessionDetailFragment2.onPageScrollStateChanged(0);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // A null binding throws here, so this observer must only run while the fragment's view
        // exists.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
