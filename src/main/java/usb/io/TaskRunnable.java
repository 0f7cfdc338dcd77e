/*
 * Routes RxJava Action callbacks from several owners through one class: the kind fixed at
 * construction picks a branch that casts the held object to its owner type and runs that owner's
 * completion work. Kind 0 finishes the USB serial start-up scheduled by
 * UsbSerialConnection.connectDevice; the others dispose an adapter subscription, refresh load
 * state, insert a parameter setting in a transaction or complete an emitter, and any kind above 5
 * logs a scan timer disposal.
 */
package usb.io;

import app.log.LogFormatter;

import app.chart.scale.ConnectionState;

import app.repository.SessionRepository;

import app.model.ParameterSetting;

import app.data.DatabaseProvider;
import app.data.dao.ParameterSettingDao;
import app.data.dao.ParameterSettingDaoImpl;


import app.viewmodel.ParamSettingsViewModel;

import app.sessionlist.SessionListAdapter;

import ble.link.StreamingCommunication;

import com.dalvono.merlin.db.AppDatabaseSchema;
import com.dalvono.swallow.core.models.viewmodel.BLEScanningViewModel;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import usb.manager.IoManager;

/**
 * Action callbacks for several owners; the kind selects which one runs.
 */
public final class TaskRunnable implements Action {
    public final int kind;
    public final Object
            it;

    public TaskRunnable(Object it, int kind) {
        this.kind = kind;
        this.it = it;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Runs when the two-second init timer completes; holding the connection's monitor
                // keeps disconnect, synchronized on the same object, from interleaving with this
                // setup.
                final UsbSerialConnection conn = ((UsbSerialConnection) it);
                synchronized (conn) {
                    // Cleared first so a later disconnect does not try to cancel a timer that has
                    // already fired.
                    conn.initTask = null;

                    UsbSerialConnection.LOG.logger.debug(
                            LogFormatter.format("Initializing USB Serial IO Manager", new Object[0]));

                    // Listeners hear CONNECTED before the IO manager thread exists, so data
                    // callbacks from that thread can only follow this notification.
                    conn.notifyStateChanged(ConnectionState.CONNECTED);

                    conn.ioManager = new IoManager(conn.driver, conn);

                    // Throws rather than replace a recorded thread; disconnect sets ioThread back
                    // to null, so a normal disconnect and reconnect passes this check.
                    if (conn.ioThread != null) {
                        throw new IllegalStateException("An IO Thread is already running");
                    }

                    // The counter is pre-incremented, so the first thread is named "I/O Mgr 1",
                    // the next "I/O Mgr 2", and so on across reconnects.
                    conn.ioThread = new Thread(conn.ioManager,
                            String.format(Locale.ENGLISH, "I/O Mgr %d", ++conn.ioThreadCount));
                    conn.ioThread.start();

                    UsbSerialConnection.LOG.logger.debug(
                            LogFormatter.format("Started %s", new Object[]{conn.ioThread.getName()}));
                }
                break;
            }
            case 1: {
                ((StreamingCommunication) it).scheduleNext();
                break;
            }
            case 2: {
                final SessionListAdapter adp = (SessionListAdapter) it;
                Intrinsics.checkNotNullParameter(adp, "this$0");
                // Disposes the adapter's held subscription, if any, and clears the reference so it
                // is not disposed twice.
                final io.reactivex.rxjava3.disposables.Disposable dis = adp.getDisposable();
                if (dis != null) {
                    dis.dispose();
                    adp.setDisposable(null);
                }
                break;
            }
            case 3: {
                final ParamSettingsViewModel prm = ((ParamSettingsViewModel) it);
                Intrinsics.checkNotNullParameter(prm, "this$0");
                prm.updateLoadState();
                break;
            }
            case 4: {
                final ParameterSetting setting = ((ParameterSetting) it);
                SessionRepository r = SessionRepository.INSTANCE;
                Intrinsics.checkNotNullParameter(setting, "$setting");
                AppDatabaseSchema database = DatabaseProvider.instance;
                if (database == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                    throw null;
                }
                ParameterSettingDao dao = database.parameterSettingDao();
                ParameterSetting[] settings = {setting};
                ParameterSettingDaoImpl daoImpl = (ParameterSettingDaoImpl) dao;
                // Room rejects this call inside a suspending transaction; the insert then runs in
                // a transaction whose finally block ends it, so an insert that throws before
                // setTransactionSuccessful is rolled back.
                daoImpl.__db.assertNotSuspendingTransaction();
                daoImpl.__db.beginTransaction();
                try {
                    daoImpl.__insertionAdapterOfParameterSetting.insert(settings);
                    daoImpl.__db.setTransactionSuccessful();
                } finally {
                    daoImpl.__db.endTransaction();
                }
                SessionRepository.LOG.log("Inserted " + setting);
                break;
            }
            case 5: {
                final ObservableEmitter emitter = ((ObservableEmitter) it);
                Intrinsics.checkNotNullParameter(emitter, "$it");
                // Completes the observable that handed out this action.
                emitter.onComplete();
                break;
            }
            default: {
                // Any kind other than 0 to 5 lands here, with the held object treated as a
                // BLEScanningViewModel.
                BLEScanningViewModel.logTimerDisposed(((BLEScanningViewModel) it));
                break;

            }

        }
    }
}
