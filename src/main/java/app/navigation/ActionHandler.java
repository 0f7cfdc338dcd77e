package app.navigation;

import androidx.fragment.app.Fragment;

import app.callback.CallbackAdapter;
import app.dialog.ReplaceModuleDialog;
import kotlin.jvm.internal.Intrinsics;
import app.model.Module;
import app.model.card.DeviceType;
import app.rx.RxEmptyFunctions;
import io.reactivex.functions.Consumer;
import schedulers.SchedulerFactory;
import com.dalvono.merlin.ui.fragment.DeviceSelectionFragment;
import usb.io.TaskRunnable;

import java.io.File;

public final class ActionHandler implements Consumer {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionHandler(Object a1, Object b2, int i) {
        this.kind = i;
        this.first = a1;
        this.second = b2;
    }

    @Override
    public final void accept(Object obj) {
        // Kind 0 expects a Module and shows the replace dialog. Any other kind expects a File and
        // starts the background task.
        switch (this.kind) {
            case 0: {
                DeviceType moduleID = (DeviceType) this.first;
                Fragment fragment = (DeviceSelectionFragment) this.second;
                Module module = (Module) obj;
                Intrinsics.checkNotNullParameter(moduleID, "$moduleID");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The dialog receives the module's current type and the chosen device type;
                // "replace_confirm" is its fragment tag.
                new ReplaceModuleDialog(module.moduleType, moduleID).show(fragment.getChildFragmentManager(), "replace_confirm");
                return;
            }
            default: {
                // Another version's screenshot chain (TaskRunnable kind 13, BleConnectionHost, PeekObservable,
                // CallableObservable, app.rx.core) that this program lacks; only kind 0 is constructed. Kept in place:
                // ScreenshotGeneratorFragment fragment2 = (ScreenshotGeneratorFragment) this.first;
                // Emitter callback = (Emitter) this.second;
                // File it = (File) obj;
                // Intrinsics.checkNotNullParameter(fragment2, "this$0");
                // Intrinsics.checkNotNullParameter(callback, "$it");
                // // Runs the task in the background and hands its results and errors to the emitter.
                // TaskRunnable task = new TaskRunnable(fragment2, 13);
                // RxSource source = new CallableObservable<>(task).subscribeOn(SchedulerFactory.IO);
                // BleConnectionHost peekConsumer = new BleConnectionHost(callback, 0);
                // // Results go to ResultConsumer kind 1, which calls onNext on the emitter. The
                // // returned subscription is discarded, so this chain ends only when it terminates.
                // new PeekObservable<>(source, peekConsumer).withAction(new CallbackAdapter(callback, 5)).subscribe(new ResultConsumer(callback, 1), new BleConnectionHost(callback, 1), RxEmptyFunctions.EMPTY_ACTION);
                throw new IllegalStateException("ActionHandler kind " + this.kind);
            }
        }
    }
}
