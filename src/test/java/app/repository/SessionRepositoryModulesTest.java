/*
 * Opens the Room database and subscribes to SessionRepository's module stream on an IO thread. It
 * checks that the stream first emits an empty list, then saves a module and waits until a later
 * emission lists just that module.
 */
package app.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.data.DatabaseProvider;
import app.data.ParameterType;
import app.model.Module;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The device list's source: the stored modules, listed again when a module is added. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionRepositoryModulesTest {
    @Before
    public void setUp() {
        // createDatabase sets DatabaseProvider.instance, which tearDown closes after each test.
        DatabaseProvider.createDatabase(RuntimeEnvironment.getApplication(), "merlin2.db");
    }

    @After
    public void tearDown() {
        DatabaseProvider.instance.close();
    }

    @Test
    public void addedModuleIsListed() throws Exception {
        TestSubscriber<List<Module>> modules = SessionRepository.INSTANCE.modules().subscribeOn(Schedulers.io()).test();
        modules.awaitCount(1);
        assertTrue(modules.values().get(0).isEmpty());

        Module module = new Module(5, 1, "Maker", "1.0", "SN-7", EnumSet.of(ParameterType.FUNC_SPO2), null);
        // The saved row's id is copied onto the object, so the equality check below compares it
        // with the listed row.
        module.moduleId = SessionRepository.INSTANCE.saveModule(module).subscribeOn(Schedulers.io()).blockingGet();

        // Room reports the change of the modules table and the query runs again.
        long deadline = System.currentTimeMillis() + 5000;
        // Waits at most 5 s for a second emission; if none comes, the last list is still the empty
        // first one and the size check fails.
        while (modules.values().size() < 2 && System.currentTimeMillis() < deadline) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            modules.await(50, TimeUnit.MILLISECONDS);
        }
        List<Module> listed = modules.values().get(modules.values().size() - 1);
        assertEquals(1, listed.size());
        assertEquals(module, listed.get(0));
        // Disposes the subscription before tearDown closes the database.
        modules.dispose();
    }
}
