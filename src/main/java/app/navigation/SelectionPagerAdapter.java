/*
 * Pager adapter with one TagListFragment page per SelectionMode, in enum order. Fragments are
 * cached in an array of the same length as the modes. Each fragment receives its mode under the
 * selection_mode argument key, and page titles map each mode to a string resource.
 */
package app.navigation;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.os.BundleKt;

import kotlin.jvm.internal.Intrinsics;
import com.dalvono.merlin.consumer.R;
import kotlin.Pair;
import kotlin.NoWhenBranchMatchedException;

public final class SelectionPagerAdapter extends FragmentPagerAdapter {
    public final Context context;
    public final SelectionMode[] selectionModes;
    public final TagListFragment[] fragments;

    public SelectionPagerAdapter(final Context context, final FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        this.selectionModes = SelectionMode.values();
        final int length = this.selectionModes.length;
        // Every slot starts null, marking a page whose fragment has not been created yet.
        final TagListFragment[] array = new TagListFragment[length];
        for (int i = 0; i < length; i++) {
            array[i] = null;
        }
        this.fragments = array;
    }

    @Override
    public int getCount() {
        return this.selectionModes.length;
    }

    @Override
    public Fragment getItem(final int index) {
        final TagListFragment[] fragments = this.fragments;
        // An index outside 0 to getCount minus 1 throws ArrayIndexOutOfBoundsException.
        TagListFragment selectionFragment = fragments[index];
        // Fragments are created lazily, one per selection mode
        if (selectionFragment == null) {
            final SelectionMode selectionMode = this.selectionModes[index];
            Intrinsics.checkNotNullParameter(selectionMode, "selectionMode");
            final TagListFragment selectionFragment2 = new TagListFragment();
            // Putting the mode in the arguments bundle keeps it in the fragment's saved state, so
            // it survives when the fragment is recreated.
            selectionFragment2.setArguments(BundleKt.bundleOf(new Pair<>("selection_mode", selectionMode)));
            fragments[index] = selectionFragment2;
            selectionFragment = this.fragments[index];
            Intrinsics.checkNotNull(selectionFragment);
        }
        return selectionFragment;
    }

    @Override
    public CharSequence getPageTitle(final int index) {
        // For example, index 1 is CHECKED with ordinal 1 and yields the checked string. Ordinals 0
        // and 2 give the all and unchecked strings.
        final int ordinal = this.selectionModes[index].ordinal();
        String text;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    // Not reached with the three modes shown, since each ordinal from 0 to 2 has a
                    // branch.
                    throw new NoWhenBranchMatchedException();
                }
                text = this.context.getString(R.string.unchecked);
            } else {
                text = this.context.getString(R.string.checked);
            }
        } else {
            text = this.context.getString(R.string.all);
        }
        Intrinsics.checkNotNullExpressionValue(text, "when (items[position]) {\u2026R.string.unchecked)\n    }");
        return text;
    }
}
