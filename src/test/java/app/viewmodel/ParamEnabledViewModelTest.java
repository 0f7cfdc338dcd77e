/*
 * Stores parameter visibility settings directly through the generated DAO and checks how
 * ParamEnabledViewModel reacts to them. With two parameters visible, its enabled flag is true;
 * once one is hidden, the flag turns false and the per-parameter map shows which one is hidden.
 * The view model is created after the first saves, and tearDown clears it before closing the
 * database.
 */
package app.viewmodel;

import static com.dalvono.merlin.start.TestLoop.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.data.DatabaseProvider;
import app.data.ParameterType;
import app.data.dao.ParameterSettingDaoImpl;
import app.model.ParameterSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Executors;

/** Visibility settings: hiding a parameter changes the set of visible parameters the view model tracks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParamEnabledViewModelTest {
    /**
     * Kept in a field so tearDown can clear it; it stays null if the test fails before creating
     * it, which tearDown checks.
     */
    private ParamEnabledViewModel viewModel;

    @Before
    public void setUp() {
        DatabaseProvider.createDatabase(RuntimeEnvironment.getApplication(), "merlin2.db");
    }

    @After
    public void tearDown() {
        if (viewModel != null) viewModel.onCleared();
        DatabaseProvider.instance.close();
    }

    /**
     * Inserts one setting row inside a transaction on a fresh worker and blocks until the write
     * ends, so the following step starts with the row already stored.
     */
    private static void save(ParameterSetting setting) throws Exception {
        ParameterSettingDaoImpl dao = (ParameterSettingDaoImpl) DatabaseProvider.instance.parameterSettingDao();
        // Room refuses the main thread, as in the app.
        Executors.newSingleThreadExecutor().submit(() -> dao.__db.runInTransaction(() -> dao.__insertionAdapterOfParameterSetting.insert(setting))).get();
    }

    @Test
    public void hidingAParameterChangesTheVisibleSet() throws Exception {
        // The boolean after the type is the visibility flag; the two numbers are a range, 70 to
        // 100 for SpO2 and 50 to 150 for pulse rate.
        save(new ParameterSetting(ParameterType.FUNC_SPO2, true, 70f, 100f));
        save(new ParameterSetting(ParameterType.PR, true, 50f, 150f));
        viewModel = new ParamEnabledViewModel();
        // two visible: either may still be switched off
        await(() -> Boolean.TRUE.equals(viewModel.enabledLiveData.getValue()));

        // The same PR setting is saved again with false; the existing view model picks up the
        // change without being recreated.
        save(new ParameterSetting(ParameterType.PR, false, 50f, 150f));
        // one left visible: the last one cannot be switched off
        await(() -> Boolean.FALSE.equals(viewModel.enabledLiveData.getValue()));
        // The map holds one flag per parameter: false for the hidden PR and true for SpO2.
        assertEquals(Boolean.FALSE, viewModel.enabledByParameter.get(ParameterType.PR));
        assertEquals(Boolean.TRUE, viewModel.enabledByParameter.get(ParameterType.FUNC_SPO2));
    }
}
