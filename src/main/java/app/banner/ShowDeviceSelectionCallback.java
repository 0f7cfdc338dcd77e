/*
 * Dialog action that navigates to the device selection destination. It first finds the first child
 * of the primary navigation fragment and navigates with that child's id. If any link in that chain
 * is null, it navigates with 0 instead. An activity that is not the base activity type is never
 * navigated.
 */
package app.banner;

import kotlin.collections.CollectionsKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.AlertDialogFragment;

import com.dalvono.merlin.consumer.R;

import java.util.List;

import kotlin.Unit;

public final class ShowDeviceSelectionCallback implements AlertDialogFragment.ActionCallback {

    public final EventBannerController banner;

    public ShowDeviceSelectionCallback(EventBannerController banner) {
        this.banner = banner;
    }

    @Override
    public void onAction() {
        // unit stays null only when the activity is not the base type, and the fallback below then
        // does nothing either.
        Unit unit;
        Fragment hostFragment = banner.activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        if (hostFragment != null) {
            FragmentManager childFragmentManager = hostFragment.getChildFragmentManager();
            if (childFragmentManager != null) {
                List<Fragment> fragments = childFragmentManager.getFragments();
                if (fragments != null) {
                    Fragment childFragment = CollectionsKt.firstOrNull(fragments);
                    if (childFragment != null) {
                        if (banner.activity instanceof MerlinBaseActivity) {
                            MerlinBaseActivity activity = (MerlinBaseActivity) banner.activity;
                            // For example, a first child with id 42 navigates with the device
                            // selection id, 42, null and 4, whereas the fallback passes 0 and 6.
                            MerlinBaseActivity.navigate$default(activity, R.id.deviceSelectionFragment, childFragment.getId(), null, 4, null);
                            unit = Unit.INSTANCE;
                        } else {
                            unit = null;
                        }

                        if (unit != null) {
                            return;
                        }
                    }
                }
            }
        }

        //default
        if (banner.activity instanceof MerlinBaseActivity) {
            MerlinBaseActivity activity = (MerlinBaseActivity) banner.activity;
            MerlinBaseActivity.navigate$default(activity, R.id.deviceSelectionFragment, 0, null, 6, null);
        }
    }
}
