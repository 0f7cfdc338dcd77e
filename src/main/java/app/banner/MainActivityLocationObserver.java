/*
 * Receives LiveData updates for the main activity, with mode deciding the value's type: mode 0
 * expects a list of profiles, and any other mode expects a Boolean.
 */
package app.banner;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MainActivityLocationObserver
implements Observer<Object> {
    public final int mode;
    public final MainActivity activity;

    public MainActivityLocationObserver(MainActivity mainActivity, int n) {
        this.mode = n;
        this.activity = mainActivity;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                List list = (List) object;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Replaces the activity's profile list before rebuilding the navigation menu, so
                // the menu is built from the new list.
                mainActivity.profiles = list;
                mainActivity.refreshNavigationMenu();
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                Boolean bl = (Boolean) object;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // A null Boolean is rejected before unboxing. True shows a long toast asking to
                // enable location services, and false does nothing.
                Intrinsics.checkNotNullExpressionValue(bl, "it");
                if (bl) {
                    Toast.makeText(mainActivity, R.string.enable_location_services, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
}
