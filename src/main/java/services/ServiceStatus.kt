package services

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import app.availability.BleAvailabilityMonitor
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * App state that MerlinAppCommunicationService hands to its service core (lost from the project;
 * written from that caller). The core stops the service only while the app is in the background.
 */
object ServiceStatus {

    /**
     * True while any activity of the app is started (process lifecycle at least STARTED), false
     * otherwise; the current state first, then each change. The observer is added and removed on
     * the main thread, as the lifecycle requires.
     */
    @JvmStatic
    val foregroundStatusUpdates: Observable<Boolean> = Observable.create<Boolean> { emitter ->
        val main = Handler(Looper.getMainLooper())
        val observer = LifecycleEventObserver { owner, _ ->
            emitter.onNext(owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
        }
        main.post { ProcessLifecycleOwner.get().lifecycle.addObserver(observer) }
        emitter.setCancellable { main.post { ProcessLifecycleOwner.get().lifecycle.removeObserver(observer) } }
    }.distinctUntilChanged()

    /**
     * The app's Bluetooth availability (BleAvailabilityMonitor.bleFeatureStateFlow: hardware,
     * permission and adapter on), the current value first; the service refreshes its notification
     * on each.
     */
    @JvmStatic
    val bluetoothAvailability: Observable<Boolean> = Observable.create<Boolean> { emitter ->
        val job = CoroutineScope(Dispatchers.Default).launch {
            BleAvailabilityMonitor.bleFeatureStateFlow.collect { emitter.onNext(it) }
        }
        emitter.setCancellable { job.cancel() }
    }
}
