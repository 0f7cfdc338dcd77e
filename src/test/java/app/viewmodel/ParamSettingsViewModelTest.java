/*
 * Creates profiles through the generated DAO, builds a ParamSettingsViewModel for SpO2 per
 * profile, and checks the stored rows with raw SQL. A threshold change lands in
 * parameter_thresholds under its own profile only. A trend-scale change lands in
 * parameter_settings and is read back by another profile's view model. All database work runs on
 * one shared worker thread. Every view model made through loaded() is kept so tearDown can wait
 * for its pending saves before closing the database.
 */
package app.viewmodel;

import static com.dalvono.merlin.start.TestLoop.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;

import app.data.DatabaseProvider;
import app.data.dao.ProfileDaoImpl;
import app.model.Profile;
import app.model.card.Gender;
import app.model.card.VitalParameter;

import converters.Converters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Threshold and trend-scale settings of one parameter, stored per profile through ParamSettingsViewModel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParamSettingsViewModelTest {
    /**
     * One static worker for the whole class, so each query runs on the same thread, in the order
     * it was submitted.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    /**
     * Every view model created in a test, kept for tearDown's wait.
     */
    private final List<ParamSettingsViewModel> models = new ArrayList<>();

    @Before
    public void setUp() {
        DatabaseProvider.createDatabase(RuntimeEnvironment.getApplication(), "merlin2.db");
    }

    @After
    public void tearDown() throws Exception {
        // each save holds changes back until it is written: let the saves end here, not in a later test's database
        for (ParamSettingsViewModel vm : models) await(vm.allowChanges::get);
        DatabaseProvider.instance.close();
    }

    /** Room refuses the main thread, as in the app. */
    private static <T> T io(Callable<T> work) throws Exception {
        return WORKER.submit(work).get();
    }

    /**
     * Inserts a profile with the given first name and returns its generated id.
     */
    private static long profile(String name) throws Exception {
        ProfileDaoImpl dao = (ProfileDaoImpl) DatabaseProvider.instance.profileDao();
        return io(() -> dao.__insertionAdapterOfProfile_1.insertAndReturnId(new Profile(name, "X", 0L, null, Gender.values()[0], null, true)));
    }

    /**
     * Runs a query on the worker and returns the first column of the first row as a float, or null
     * when there is no row; try-with-resources closes the cursor either way.
     */
    private static Float stored(String sql, Object... args) throws Exception {
        return io(() -> {
            try (Cursor c = DatabaseProvider.instance.query(sql, args)) {
                return c.moveToFirst() ? c.getFloat(0) : null;
            }
        });
    }

    /**
     * Reads the stored minimum threshold of SpO2 for one profile; the parameter is bound in the
     * converted form that Converters produces.
     */
    private static Float thresholdMin(long profileId) throws Exception {
        return stored("SELECT threshold_min FROM parameter_thresholds WHERE profile_id = ? AND parameter_id = ?",
                profileId, Converters.fromParameterType(VitalParameter.O2Saturation.parameterId));
    }

    private ParamSettingsViewModel loaded(long profileId) throws Exception {
        // Always SpO2 (VitalParameter.O2Saturation), for the given profile id.
        ParamSettingsViewModel vm = new ParamSettingsViewModel(VitalParameter.O2Saturation, profileId);
        models.add(vm);
        // changes are allowed once both loads have finished without error
        await(vm.allowChanges::get);
        return vm;
    }

    @Test
    public void thresholdIsStoredForItsProfileOnly() throws Exception {
        long a = profile("A");
        long b = profile("B");
        ParamSettingsViewModel vmA = loaded(a);
        // nothing stored yet: the defaults of the parameter's normal range
        assertEquals(88f, vmA.thresholdMinLiveData.getValue(), 0f);

        // Thresholds are switched on before the minimum is set; the await then polls the table
        // until profile A's row holds 92.
        vmA.thresholdsEnabledLiveData.setValue(true);
        vmA.thresholdMinLiveData.setValue(92f);
        await(() -> {
            // A failing query counts as not yet, so await keeps polling instead of ending the test
            // with an exception.
            try { Float v = thresholdMin(a); return v != null && v == 92f; } catch (Exception e) { return false; }
        });
        // Profile B has no row at all; the 88 it shows later comes from the defaults, not from the
        // table.
        assertNull(thresholdMin(b));

        // a new view model of profile A reads it back; profile B keeps the default
        assertEquals(92f, loaded(a).thresholdMinLiveData.getValue(), 0f);
        assertEquals(88f, loaded(b).thresholdMinLiveData.getValue(), 0f);
    }

    @Test
    public void trendScaleIsSaved() throws Exception {
        ParamSettingsViewModel vm = loaded(profile("A"));
        // Drives the save through the callback path with a new range of 60 to 100; 14 and the null
        // first argument are passed as given.
        new app.callback.CallbackAdapter(vm, 14).onRangeChanged(null, 60f, 100f);
        await(() -> {
            try {
                // This query has no profile_id condition: the trend-scale row is keyed by
                // parameter alone.
                Float v = stored("SELECT trend_scale_min FROM parameter_settings WHERE parameter_id = ?",
                        Converters.fromParameterType(VitalParameter.O2Saturation.parameterId));
                return v != null && v == 60f;
            } catch (Exception e) { return false; }
        });
        // A new profile B sees 60, so the trend scale is shared by all profiles, unlike the
        // threshold.
        assertEquals(60f, loaded(profile("B")).trendMinLiveData.getValue(), 0f);
    }
}
