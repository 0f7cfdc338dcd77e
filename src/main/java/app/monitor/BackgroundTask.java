/*
 * Does one of two jobs when call runs: loads the pulse beep and alarm sounds into SoundManager's
 * shared pool and id fields, or deletes a module row and re-points PreferencesStore's selected
 * module id if the deleted module was selected. The delete runs synchronously in a Room
 * transaction on the calling thread. Only the follow-up query for the newest remaining module is
 * handed to RxJava schedulers, so call can return before the new selection is stored. The alarm
 * ids loaded here are the ones that AlarmEventConsumer.THRESHOLD_BEAT plays.
 */
package app.monitor;

import android.content.Context;
import android.media.SoundPool;

import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.db.AppDatabaseSchema;

import app.data.dao.FirstColumnLongQuery;
import app.data.dao.ModuleDaoImpl;

import app.data.DatabaseProvider;

import java.util.concurrent.Callable;

import app.log.LogFormatter;
import app.log.TaggedLogger;

import app.model.Module;

import kotlin.Unit;
import kotlin.text.StringsKt;
import androidx.room.RoomSQLiteQuery;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.binding.adapters.PreferencesStore;

import app.repository.SessionRepository;

import common.ModuleTypeNames;


/**
 * Kind 0 expects a Context and loads sounds. Every other kind expects a Module and deletes it, so
 * a payload of the wrong type fails the cast. Both branches return Unit.INSTANCE.
 */
public final class BackgroundTask implements Callable {
    public final Object payload;
    /**
     * 0 selects sound loading; any other value selects module deletion.
     */
    public final int kind;

    public BackgroundTask(final Object payload, final int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                // Resources pb000 to pb100 fill pulseBeepSoundIds[0..100], so the table needs at least
                // 101 slots. getIdentifier returns 0 for a missing name. A null pool leaves slots
                // unchanged.
                Context context = (Context) payload;
                // sounds pb000 .. pb100
                for (int i = 0; i < 101; i++) {
                    // Zero-pads to three digits: 7 becomes pb007, 42 becomes pb042 and 100 stays
                    // pb100.
                    String id = "pb" + StringsKt.padStart(String.valueOf(i), 3, '0');
                    SoundPool soundPool = SoundManager.soundPool;
                    if (soundPool != null) {
                        // The pool is read again on every pass. The name is resolved among the raw
                        // resources at run time, not checked at build time.
                        SoundManager.pulseBeepSoundIds[i] = soundPool.load(context, context.getResources().getIdentifier(id, "raw", context.getPackageName()), 0);
                    }
                }
                SoundPool soundPool = SoundManager.soundPool;
                if (soundPool != null) {
                    // AlarmEventConsumer.THRESHOLD_BEAT chooses between these two ids for high and
                    // medium alarms.
                    SoundManager.highAlarmSoundId = soundPool.load(context, R.raw.high, 1);
                    SoundManager.mediumAlarmSoundId = soundPool.load(context, R.raw.high, 1);
                }
                Unit result = Unit.INSTANCE;
                return result;
            }
            default: {
                Module module = (Module) payload;
                SessionRepository sessionRepository = SessionRepository.INSTANCE;
                AppDatabaseSchema database = DatabaseProvider.instance;
                ModuleDaoImpl moduleDao = (ModuleDaoImpl) database.moduleDao();
                // This is Room's DAO sequence: if handle throws, setTransactionSuccessful is
                // skipped, endTransaction in finally rolls the delete back, and the exception
                // propagates before any logging or reselection.
                moduleDao.__db.assertNotSuspendingTransaction();
                moduleDao.__db.beginTransaction();
                try {
                    moduleDao.__deletionAdapterOfModule.handle(module);
                    moduleDao.__db.setTransactionSuccessful();
                } finally {
                    moduleDao.__db.endTransaction();
                }
                TaggedLogger taggedLogger = SessionRepository.LOG;
                taggedLogger.debug("Successfully deleted Module "
                        + module.moduleId + " of Type " + ModuleTypeNames.nameOf(module.moduleType));
                Long moduleId = module.moduleId;
                long selectedModuleId = PreferencesStore.INSTANCE.getSelectedModuleId();
                // Reselection happens only when the deleted id equals the stored one. Deleting 5
                // while 7 is selected keeps 7; deleting 5 while 5 is selected picks the newest
                // remaining id. A null moduleId always keeps the selection.
                if (moduleId == null || moduleId.longValue() != selectedModuleId) {
                    taggedLogger.logger.debug(LogFormatter.format("Selected module not deleted. Not updating selectedModuleId.", new Object[0]));
                } else {
                    AppDatabaseSchema database2 = DatabaseProvider.instance;
                    ModuleDaoImpl moduleDao2 = (ModuleDaoImpl) database2.moduleDao();
                    // Returns the highest id and takes no bind arguments. The query and the store
                    // run on RxJava schedulers, so call returns Unit before setSelectedModuleId
                    // runs, and a reader right after may still see the deleted id.
                    final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT id FROM modules ORDER BY id DESC LIMIT 1", 0);
                    // The newest module left becomes the selected one; with none left the
                    // selection is cleared (0, no module). (LatestModuleSelector in the first commit.)
                    Maybe.fromCallable(new FirstColumnLongQuery(moduleDao2, sql)).defaultIfEmpty(0L).subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.computation())
                            .subscribe(latestId -> PreferencesStore.INSTANCE.setSelectedModuleId((Long) latestId));
                }
                Unit result = Unit.INSTANCE;
                return result;
            }
        }
    }
}
