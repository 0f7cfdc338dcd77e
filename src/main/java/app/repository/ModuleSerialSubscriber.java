/*
 * Looks up a stored Module by serial number on behalf of a Maybe created from this
 * MaybeOnSubscribe, and also serves as a BLE request success callback that only logs. subscribe()
 * builds a one-parameter Room query and runs it through Maybe.fromCallable. It then relays
 * completion, the module found or an error to the outer emitter through CompletionAction,
 * ObservableConsumer and ErrorConsumer, each built with kind 0.
 */
package app.repository;

import android.bluetooth.BluetoothDevice;

import androidx.room.RoomSQLiteQuery;

import com.dalvono.merlin.db.AppDatabaseSchema;


import app.data.DatabaseProvider;

import app.data.dao.ModuleDaoImpl;
import app.data.dao.SingleModuleCopyQuery;

import kotlin.jvm.internal.Intrinsics;

import app.model.Module;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import no.nordicsemi.android.ble.callback.SuccessCallback;

public final class ModuleSerialSubscriber implements MaybeOnSubscribe<Module>, SuccessCallback {
    public final String serial;

    public ModuleSerialSubscriber(String serial) {
        this.serial = serial;
    }

    @Override
    public void subscribe(MaybeEmitter<Module> emitter) {
        String id = this.serial;
        AppDatabaseSchema appDatabaseSchema = DatabaseProvider.instance;
        if (appDatabaseSchema != null) {
            ModuleDaoImpl moduleDao = (ModuleDaoImpl) appDatabaseSchema.moduleDao();
            // LIMIT 1 means at most one row is read; the 1 passed to acquire is the number of bind
            // arguments.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM modules WHERE serial_number=? LIMIT 1", 1);
            // Binds the serial to the only placeholder; SQLite bind indexes start at 1.
            query.bindString(1, id);
            // Maybe.fromCallable completes empty when the callable returns null, and
            // CompletionAction relays that. The onErrorComplete below stops the inner stream from
            // raising again an error that has already been handed to the emitter.
            SingleModuleCopyQuery moduleQuery = new SingleModuleCopyQuery(moduleDao, query);
            // forward the lookup's completion, result and error to the emitter
            Maybe.fromCallable(moduleQuery)
                    .doOnComplete(new CompletionAction(emitter, 0))
                    .doOnSuccess(new ObservableConsumer(emitter, 0))
                    .doOnError(new ErrorConsumer(emitter, 0))
                    .onErrorComplete()
                    .subscribe();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }
    }

    @Override
    public void onRequestCompleted(BluetoothDevice device) {
        String id = this.serial;
        // Logs only; the device argument is not read.
        lg.BLENordicMultiChannelConnection.InternalBLEManager.logger.debug("OnChangeNotification disabled " + id);
    }
}
