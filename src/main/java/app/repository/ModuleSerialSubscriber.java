package app.repository;

import android.bluetooth.BluetoothDevice;

import androidx.room.RoomSQLiteQuery;

import com.dalvono.merlin.db.AppDatabaseSchema;

import app.ble2.BleMultiChannelConnection;

import app.data.DatabaseProvider;

import app.data.dao.ModuleDao;
import app.data.dao.SingleModuleCopyQuery;

import kotlin.jvm.internal.Intrinsics;

/**
 * Looks up one module by serial number and relays completion, result or error to the emitter. The
 * change-notification callback only logs.
 */
public final class ModuleSerialSubscriber implements tg.l_2, ri.i_2 {
    public final String serial;

    public ModuleSerialSubscriber(String serial) {
        this.serial = serial;
    }

    @Override
    public void a(tg.j_2 emitter) {
        String id = this.serial;
        AppDatabaseSchema appDatabaseSchema = DatabaseProvider.instance;
        if (appDatabaseSchema != null) {
            ModuleDao moduleDao = (ModuleDao) appDatabaseSchema.moduleDao();
            // LIMIT 1 returns at most one row even if several modules share a serial.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM modules WHERE serial_number=? LIMIT 1", 1);
            query.bindString(1, id);
            SingleModuleCopyQuery moduleQuery = new SingleModuleCopyQuery(moduleDao, query);
            // forward the lookup's completion, result and error to the emitter
            new dh.g_2<>(moduleQuery)
                    .b(new CompletionAction(emitter, 0))
                    .d(new ObservableConsumer(emitter, 0))
                    .c(new ErrorConsumer(emitter, 0))
                    .g();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }
    }

    @Override
    public void f(BluetoothDevice device) {
        String id = this.serial;
        BleMultiChannelConnection.InternalBleManager.LOG.debug("OnChangeNotification disabled " + id);
    }
}
