/*
 * Reacts to LiveData updates for the main activity in one of two ways chosen by mode. Mode 0 takes
 * the newly selected Profile, stores it on the activity, checks its item in the navigation drawer
 * and creates the profile's parameter-settings models. Any other mode takes a Boolean and asks the
 * user to turn Bluetooth on when it is true and the adapter is off.
 */
package app.banner;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Observer;

import com.google.android.material.navigation.NavigationView;
import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.activity.MainActivity;

import app.activity.MainActivityKt;
import kotlin.jvm.internal.Intrinsics;
import app.model.Profile;

import java.util.Iterator;

import app.viewmodel.ParamSettingsViewModel;

public final class MainActivityNavObserver
implements Observer<Object> {
    public final int mode;
    public final MainActivity activity;

    public MainActivityNavObserver(MainActivity mainActivity, int n) {
        this.mode = n;
        this.activity = mainActivity;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                Profile profile = (Profile) object;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.selectedProfile = profile;
                NavigationView navigationView = (NavigationView)mainActivity._$_findCachedViewById(R.id.nav_view);
                Long profileId = profile.profileId;
                // The profile id must be set. It is narrowed from long to int, and the drawer item
                // checked is the one whose menu id equals that int.
                Intrinsics.checkNotNull(profileId);
                navigationView.setCheckedItem((int)profileId.longValue());
                Iterator iterator2 = MainActivityKt.requiredParamSettingsViewModel(mainActivity).iterator();
                // The other version then observed each model's missingParamsLabel with a no-op
                // observer (StringUtil.INSTANCE) to keep it active; this version's
                // ParamSettingsViewModel keeps its mediator active itself (observeForever with
                // PulseBeepListener.NO_OP), so creating the profile's models is what remains.
                while (iterator2.hasNext()) {
                    iterator2.next();
                }
                return;
            }
            default: {
                ComponentActivity componentActivity = this.activity;
                Boolean bl = (Boolean) object;
                Intrinsics.checkNotNullParameter(componentActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(bl, "it");
                if (bl && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    // Request code 1000 is the code the activity's result callback receives for
                    // this enable-Bluetooth request.
                    componentActivity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 1000);
                }
                return;
            }
        }
    }
}
