package app.banner;

import android.os.Bundle;
import android.view.View;

import com.dalvono.merlin.service.swallow.MerlinAppCommunicationService;
import com.dalvono.merlin.ui.activity.MainActivity;
import com.dalvono.swallow.core.ui.activity.base.BaseCommunicationActivity;

import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import app.navigation.NavControllerHost;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MerlinBaseActivity
extends BaseCommunicationActivity<MerlinAppCommunicationService>
implements NavControllerHost {
    /**
     * Keyed by view id. Only non-null results are stored, so an id that is not found is looked up
     * again on every call.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap<Integer, View>();

    // Navigates to the destination unless it is already the current one.
    public static void navigate$default(MerlinBaseActivity merlinBaseActivity, int destinationId, int popUpToId, Bundle bundle, int mask, Object object) {
        // Bit 2 of mask means popUpToId was not given, and the navigation graph's start destination id is
        // used instead.
        if ((mask & 2) != 0) {
            popUpToId = ((MainActivity) merlinBaseActivity).getNavController().getGraph().getStartDestinationId();
        }
        // The activity must be a MainActivity; any other subclass fails the cast with
        // ClassCastException.
        MainActivity activity = (MainActivity) merlinBaseActivity;
        NavDestination destination = activity.getNavController().getCurrentDestination();
        // Navigates when there is no current destination. Skips when id destinationId is already shown, so
        // repeated calls do not stack copies.
        if (!(destination != null && destination.getId() == destinationId)) {
            NavOptions options = new NavOptions(true, false, popUpToId, false, false, -1, -1, -1, -1);
            activity.getNavController().navigate(destinationId, null, options);
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    @Override
    public View _$_findCachedViewById(int n) {
        Map<Integer, View> map = this.cachedViews;
        View view = map.get(n);
        if (view == null) {
            view = this.findViewById(n);
            if (view != null) {
                map.put(n, view);
            } else {
                view = null;
            }
        }
        return view;
    }
}
