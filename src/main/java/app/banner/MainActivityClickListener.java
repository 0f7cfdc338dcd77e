package app.banner;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.dalvono.merlin.ui.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import keyboard.KeyboardUtils;

/**
 * Mode 0 toggles the navigation menu. Any other mode closes the keyboard and goes up one screen.
 */
public final class MainActivityClickListener
implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity mainActivity, int n) {
        this.mode = n;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // (The other version named hasDataData, the drawer's profile-menu flag, menuExpanded.)
                MutableLiveData<Boolean> expanded = mainActivity.getViewModel().hasDataData;
                Boolean bl = expanded.getValue();
                // hasDataData must already hold a value. It is inverted and written back, so an
                // unset value fails here rather than counting as false.
                Intrinsics.checkNotNull(bl);
                expanded.postValue(bl.booleanValue() ^ true);
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // The focus is read before navigateUp, while the focused view still belongs to the
                // screen being left.
                KeyboardUtils.hideKeyboard(mainActivity.getCurrentFocus());
                mainActivity.getNavController().navigateUp();
                return;
            }
        }
    }
}
