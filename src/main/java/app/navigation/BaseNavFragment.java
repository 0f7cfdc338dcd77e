/*
 * Supplies fragments with navigation helpers that all reach the NavController through the hosting
 * activity. getNavController looks the controller up on each call, so popBackStackAndHideKeyboard
 * and navigate work only while the fragment is attached to an activity that implements
 * NavControllerHost and returns a controller; otherwise they throw IllegalStateException. The
 * other helpers check for an open child dialog and set the action-bar title from an HTML string
 * resource.
 */
package app.navigation;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;

import app.prefs.HtmlUtils;
import app.banner.MerlinBaseActivity;
import app.util.AppUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public class BaseNavFragment extends Fragment implements NavControllerHost {
    private final LinkedHashMap _$_findViewCache = new LinkedHashMap();

    /**
     * Hides the keyboard for the focused view first, passing null when there is no activity, then
     * pops the back stack and returns popBackStack's result, which is false when nothing was
     * popped.
     */
    public final boolean popBackStackAndHideKeyboard() {
        Activity activity = getActivity();
        AppUtils.hideKeyboard(activity != null ? activity.getCurrentFocus() : null);
        return getNavController().popBackStack();
    }

    /**
     * Walks the child fragments in order and stops at the first DialogFragment; the result is true
     * only when one was found, and false for an empty list.
     */
    public final boolean dialogAlreadyExists(String tag) {
        Fragment fragment;
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        Intrinsics.checkNotNullExpressionValue(fragments, "childFragmentManager.fragments");
        if (!fragments.isEmpty()) {
            Iterator<Fragment> it = fragments.iterator();
            while (true) {
                if (it.hasNext()) {
                    fragment = it.next();
                    if (fragment instanceof DialogFragment) {
                        break;
                    }
                } else {
                    fragment = null;
                    break;
                }
            }
            if (fragment != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing activity, an activity that is not a host, or a host returning null all end in the
     * exception below, whose message names the activity class (or "null") and the expected base
     * activity class.
     */
    @Override // app.navigation.NavControllerHost
    public final NavController getNavController() {
        FragmentActivity activity = getActivity();
        NavControllerHost navControllerHost = activity instanceof NavControllerHost ? (NavControllerHost) activity : null;
        NavController navController = navControllerHost != null ? navControllerHost.getNavController() : null;
        if (navController != null) {
            return navController;
        }
        StringBuilder sb2 = new StringBuilder();
        String simpleName = activity != null ? activity.getClass().getSimpleName() : null;
        sb2.append(simpleName != null ? simpleName : "null");
        sb2.append(" is not a ");
        sb2.append(MerlinBaseActivity.class.getSimpleName());
        throw new IllegalStateException(sb2.toString());
    }

    /**
     * Does nothing without an AppCompatActivity or its support action bar; otherwise the title is
     * the resource rendered through HtmlUtils.
     */
    public final void setTitle(int titleRes) {
        ActionBar supportActionBar = null;
        FragmentActivity activity = getActivity();
        AppCompatActivity appCompatActivity = activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
        if (appCompatActivity != null) {
            supportActionBar = appCompatActivity.getSupportActionBar();
        }
        if (supportActionBar == null) {
            return;
        }
        supportActionBar.setTitle(HtmlUtils.getHtmlResource(getContext(), titleRes));
    }

    /**
     * Passes only the action id and arguments, with no navigation options, and throws like
     * getNavController when no controller is reachable.
     */
    public final void navigate(NavDirections directions) {
        getNavController().navigate(directions.getActionId(), directions.getArguments(), null);
    }
}
