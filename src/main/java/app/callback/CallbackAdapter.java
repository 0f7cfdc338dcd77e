/*
 * Routes callbacks from RxJava, Play Services tasks, a range seek bar and the Nordic BLE library
 * through one class, with each method casting the shared target to the object it acts on. Only
 * apply and onInvalidRequest read mode to choose a body; every other method ignores it, so the
 * target must match the interface the instance is used as, or the cast throws ClassCastException.
 * Screenshot and surface captures hand their Rx emitters on to other objects, the token callback
 * writes preferences, the seek bar pushes limits into LiveData, and the BLE callbacks forward to
 * connection managers and listeners.
 */
package app.callback;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.PixelCopy;

import com.dalvono.android.ui.widget.seekbar.RangeSeekBar;
import com.dalvono.merlin.ui.activity.MainActivity;
import com.google.android.gms.tasks.OnSuccessListener;

import app.navigation.PixelCopyCallback;
import app.navigation.ScreenshotGeneratorFragment;
import app.navigation.ScreenshotTask;
import app.navigation.ViewDebug;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import app.binding.SessionScreenshotBinding;
import app.binding.adapters.PreferencesStore;
import app.prefs.SharedPrefs;

import app.bus.RxBus;

import app.reactive.operators.EmptyObservable;

import app.log.LogFormatter;

import app.chart.scale.ConnectionState;

import app.viewmodel.ParamSettingsViewModel;

import app.functions.UnaryFunction;

import app.ble2.NordicConnection;
import lg.BLENordicMultiChannelConnection;

import link.Connection;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import no.nordicsemi.android.ble.callback.InvalidRequestCallback;
import no.nordicsemi.android.ble.callback.SuccessCallback;

public final class CallbackAdapter implements
        io.reactivex.functions.Function<Object, Object>, io.reactivex.rxjava3.functions.Function<Object, Object>,
        OnSuccessListener<Object>,
        ObservableOnSubscribe<Object>, SingleOnSubscribe<Bitmap>, RangeSeekBar.OnRangeChangedListener, SuccessCallback, InvalidRequestCallback {

    // Selects which callback body runs; target is cast according to it.
    public final int mode;
    /**
     * Stored as Object and cast in each callback; a null target is accepted here and fails only
     * when a callback runs its null check.
     */
    public final Object target;

    public CallbackAdapter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> trends) {
        // The emitter goes to ScreenshotTask with code 1 and the capture runs later on the view's
        // message queue, so subscribe itself emits nothing.
        ScreenshotGeneratorFragment fragment = (ScreenshotGeneratorFragment) target;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ViewDebug.logger.delegate.debug(LogFormatter.format("capturing trends", new Object[0]));
        SessionScreenshotBinding fragmentBinding = fragment.binding;
        if (fragmentBinding == null) {
            // This call always throws; the following throw only marks the branch as ending.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        fragmentBinding.screenshot.post(new ScreenshotTask(fragment, trends, 1));
    }

    @Override
    public Object apply(Object key) {
        try {
            // Mode 9 picks a stream, and any other mode applies the target function to the key.
            switch (mode) {
                // Kinds 0, 3 and 4 were Firebase DataTransport internals (CCT upload, event-store
                // SQL); the real library ships its own lambdas, so they are not carried here.
                case 9:
                    RxBus rxBus = (RxBus) target;
                    // Example: true returns EMPTY, false returns rxBus.subject, and a null key
                    // fails on unboxing, with the exception rethrown by the catch below.
                    Boolean pause = (Boolean) key;
                    Objects.requireNonNull(rxBus);

                    return pause.booleanValue() ? EmptyObservable.EMPTY : rxBus.subject;
                default:
                    // Reached for every mode other than 9, so any mode value left unassigned lands
                    // here and needs a UnaryFunction target.
                    UnaryFunction unaryFunction = (UnaryFunction) target;

                    Intrinsics.checkNotNullParameter(unaryFunction, "$transform");
                    return unaryFunction.invoke(key);

            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable, including Errors, without wrapping it in another
            // exception.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onSuccess(Object result) {
        MainActivity activity = (MainActivity) target;
        // A result that is not a String fails here, before anything is written to preferences.
        String token = (String) result;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        SharedPrefs.PrefsEditor editor = PreferencesStore.prefs.edit();
        editor.editor.putString("pref_firebase_token", token);
        editor.editor.apply();
        activity.logger.debug("Initial FCM Token received");
    }

    @Override
    public void onRangeChanged(RangeSeekBar bar, Number min, Number max) {
        // wire up seekbar with viewmodel
        ParamSettingsViewModel paramVm = (ParamSettingsViewModel) target;
        // Each bound is handled separately, so a null min still lets max update.
        if (min != null) {
            float minlimit = min.floatValue();
            // Example: if the LiveData already holds 2.5f and min is 2.5, the values match and
            // neither a log line nor a setValue happens, so observers are not notified again.
            if (!Intrinsics.areEqual(paramVm.trendMinLiveData.getValue(), minlimit)) {
                paramVm.logger.debug(paramVm.repository.name() + " trend scale min: " + minlimit);
                paramVm.trendMinLiveData.setValue(minlimit);
            }
        }
        if (max != null) {
            float maxLimit = max.floatValue();
            if (!Intrinsics.areEqual(paramVm.trendMaxLiveData.getValue(), maxLimit)) {
                paramVm.logger.debug(paramVm.repository.name() + " trend scale max: " + maxLimit);
                paramVm.trendMaxLiveData.setValue(maxLimit);
            }
        }
    }

    @Override
    public void subscribe(SingleEmitter<Bitmap> callback) {
        GLSurfaceView view = (GLSurfaceView) target;
        Intrinsics.checkNotNullParameter(view, "$view");
        // The bitmap takes the view's size at call time, and PixelCopy fills it.
        Bitmap bitmap = ViewDebug.createArgbBitmap(view.getWidth(), view.getHeight());
        PixelCopyCallback pixelCopyCallback = new PixelCopyCallback(callback, bitmap);
        // Passing the view's handler delivers the copy result on that handler's thread, where
        // PixelCopyCallback holds both the emitter and the bitmap.
        PixelCopy.request(view, bitmap, pixelCopyCallback, view.getHandler());
    }

    @Override
    public void onRequestCompleted(BluetoothDevice device) {
        NordicConnection.InternalBleManager manager = (NordicConnection.InternalBleManager) target;
        // The device is checked as non-null before the manager is told the connection is up.
        Intrinsics.checkNotNullExpressionValue(device, "it");
        manager.onConnected(device);
    }

    // onAnalyticsAvailable and onTaskComplete were Firebase Crashlytics/Tasks internals; the
    // real libraries carry their own lambdas, so they are not carried here.

    @Override
    public void onInvalidRequest() {
        // Although written first, default covers every mode except 16; its break keeps it from
        // running into case 16.
        switch (mode) {
            default:
                BLENordicMultiChannelConnection bleMultiChannelConnection = (BLENordicMultiChannelConnection) target;
                Intrinsics.checkNotNullParameter(bleMultiChannelConnection, "this$0");
                Connection.ConnectionListener connectionListener = bleMultiChannelConnection.connectionListener;
                // A connection with no listener set drops this state change silently.
                if (connectionListener != null) {
                    connectionListener.onState(ConnectionState.DISCONNECTED_MANUALLY);
                }

                break;
            case 16:
                NordicConnection nordicConnection = (NordicConnection) target;
                Intrinsics.checkNotNullParameter(nordicConnection, "this$0");
                NordicConnection.LOG.delegate.debug(LogFormatter.format("Invalid disconnect request", new Object[0]));
                Connection.ConnectionListener stateListener = nordicConnection.stateListener;
                if (stateListener != null) {
                    // Case 16 reports the same DISCONNECTED_MANUALLY state as default, but through
                    // stateListener and after logging.
                    stateListener.onState(ConnectionState.DISCONNECTED_MANUALLY);
                }
        }

    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so any throwable passes through; the RuntimeException
        // return type lets callers write throw, though the method never returns.
        throw (T) thrown;
    }
}
