/*
 * Drives the measurement and sound settings screens of MainActivity and checks what each change
 * leaves in the database, the shared preferences or the activity's view models. The private steps
 * are shared by the tests. io runs database work on a single-thread executor, and newProfile
 * inserts a profile through the DAO. drawer and measurementSetting navigate, row scrolls a
 * position into view, and tap sends a down/up pair to a RangeSeekBar at a value's x. Writes land
 * asynchronously, so tests poll stored values with await instead of reading them once. tearDown
 * resets the static state the tests change.
 */
package com.dalvono.merlin.ui.fragment;

import static com.dalvono.merlin.start.TestLoop.await;
import static com.dalvono.merlin.start.TestLoop.awaitTicking;
import static com.dalvono.merlin.start.TestLoop.frame;
import static com.dalvono.merlin.start.TestLoop.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.MainActivityKt;
import app.binding.adapters.PreferencesStore;
import app.data.DatabaseProvider;
import app.data.dao.ProfileDaoImpl;
import app.model.Profile;
import app.model.card.Gender;
import app.model.card.VitalParameter;
import app.navigation.LayoutViewHolder;
import app.navigation.TrendSettingViewHolder;
import app.navigation.VisibilityViewHolder;
import app.repository.ModelStore;
import app.repository.SessionManager;
import app.binding.RangeSeekBinding;
import app.viewmodel.MerlinParaViewModel;
import app.viewmodel.ParamSettingsViewModel;

import com.dalvono.android.ui.widget.seekbar.RangeSeekBar;
import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.start.StartApp;
import com.dalvono.merlin.ui.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;

import converters.Converters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The settings screens from the drawer: thresholds per profile, trend scales for the trend views, the pulse-beep switch for the sound. */
@RunWith(RobolectricTestRunner.class)
// the live screen (start destination) fits its numbers by measuring text, which needs real text metrics
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreensTest {
    /**
     * Most tests edit this parameter; rowOf turns it into its list position.
     */
    private static final VitalParameter SPO2 = VitalParameter.O2Saturation;

    @After
    public void tearDown() {
        // static across tests: the alarm limits of the parameter view models
        for (MerlinParaViewModel vm : SessionManager.parameterViewModels.values()) vm.threshold = null;
        // and the preferences object: the live screen back on its gauges, as a test switched it to trends
        PreferencesStore.prefs.edit().editor.putInt("pref_live_data_view_type", 1).commit();
        StartApp.destroyServices();
        DatabaseProvider.instance.close();
    }

    // ---- steps ----

    private static <T> T io(Callable<T> work) throws Exception {
        // get blocks the calling thread until the work finishes and rethrows any failure wrapped
        // in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** A new profile made the selected one, the way the drawer's profile entries switch it. */
    private static Profile newProfile(String name) throws Exception {
        // The DAO is cast to ProfileDaoImpl to reach its insertion adapter, which returns the new
        // row's id.
        ProfileDaoImpl dao = (ProfileDaoImpl) DatabaseProvider.instance.profileDao();
        Profile p = new Profile(name, "Lee", 0L, null, Gender.values()[0], null, true);
        // The id is set on p so that later queries by profileId match the stored row.
        p.profileId = io(() -> dao.__insertionAdapterOfProfile_1.insertAndReturnId(p));
        return p;
    }

    private static MainActivity startMain() throws Exception {
        StartApp.bindServices();
        // idle runs the pending main-looper work, so the start destination is shown before a test
        // navigates.
        MainActivity main = StartApp.setupActivity(MainActivity.class);
        idle();
        return main;
    }

    private static Fragment shown(MainActivity main) {
        // The primary navigation fragment of the nav host's child manager is the destination
        // currently shown.
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.merlin_navhost);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static Fragment drawer(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction fires the drawer item as a tap would; idle lets the navigation
        // finish.
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
        return shown(main);
    }

    private static RecyclerView list(Fragment f) {
        return f.requireView().findViewById(R.id.list);
    }

    /** The row at a position, scrolled into the list's view. */
    private static RecyclerView.ViewHolder row(Fragment f, int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, hence
        // the scroll and the frame first.
        list(f).scrollToPosition(position);
        frame();
        return list(f).findViewHolderForAdapterPosition(position);
    }

    /** A finger put on the range bar where it shows the value: the nearer thumb goes there. */
    private static void tap(RangeSeekBar bar, float value) throws Exception {
        // toX needs a laid-out width; without the wait every value would map into a zero-width
        // bar.
        awaitTicking(() -> bar.getWidth() > 0);
        // y is the bar's vertical middle, so the touch lands on the bar.
        float x = bar.toX(value), y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 100 ms later at the same point with no move between, a tap rather
        // than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Drawer → Measurement settings → the given row (Threshold 0, Trend 1, Visibility 2). */
    private static Fragment measurementSetting(MainActivity main, int row) {
        Fragment settings = drawer(main, R.id.nav_measurement_settings);
        assertTrue(settings instanceof MeasurementSettingsFragment);
        // Clicking the row's item view opens the matching sub-screen, which shown then returns.
        row(settings, row).itemView.performClick();
        idle();
        return shown(main);
    }

    private static int rowOf(VitalParameter p) {
        // The rows follow VitalParameter.values() order, so the enum index is the adapter
        // position; indexOf gives -1 for a parameter not in the enum.
        return java.util.Arrays.asList(VitalParameter.values()).indexOf(p);
    }

    private static Float stored(String sql, Object... args) throws Exception {
        return io(() -> {
            // try-with-resources closes the cursor; the result is the first column of the first
            // row as a float, or null when no row matches.
            try (Cursor c = DatabaseProvider.instance.query(sql, args)) {
                return c.moveToFirst() ? c.getFloat(0) : null;
            }
        });
    }

    private static Float thresholdMin(Profile p) throws Exception {
        // Converters.fromParameterType turns the parameterId into the value stored in
        // parameter_id.
        return stored("SELECT threshold_min FROM parameter_thresholds WHERE profile_id = ? AND parameter_id = ?",
                p.profileId, Converters.fromParameterType(SPO2.parameterId));
    }

    // ---- jobs ----

    @Test
    public void thresholdIsStoredPerProfileAndRestoredToDefault() throws Exception {
        Profile a = newProfile("Ann");
        Profile b = newProfile("Bob");
        // Only a is made selected, so the settings screen edits a's thresholds.
        ModelStore.INSTANCE.saveSelectedProfile(a);
        MainActivity main = startMain();
        Fragment screen = measurementSetting(main, 0);
        assertTrue(screen instanceof ThresholdSettingsFragment);
        LayoutViewHolder row = (LayoutViewHolder) row(screen, rowOf(SPO2));
        ParamSettingsViewModel vm = row.binding.viewModel;
        // The test waits until allowChanges reads true before touching the row.
        await(vm.allowChanges::get);

        // switch the threshold on, put the lower thumb on 92
        row.binding.toggle.performClick();
        idle();
        tap(vm.rangeSeekBar, 92f);
        // An exception from the query counts as false, so await keeps polling instead of failing.
        await(() -> {
            try { Float v = thresholdMin(a); return v != null && v == 92f; } catch (Exception e) { return false; }
        });
        // per profile: the other profile has no threshold stored
        assertEquals(null, thresholdMin(b));

        // the last row restores the defaults: threshold off, normal range
        row(screen, list(screen).getAdapter().getItemCount() - 1).itemView.performClick();
        // After the restore, a's stored lower limit is 88 again, and the view model's live data
        // must show the same value.
        await(() -> {
            try { Float v = thresholdMin(a); return v != null && v == 88f; } catch (Exception e) { return false; }
        });
        // A delta of 0 requires the exact value.
        assertEquals(88f, vm.thresholdMinLiveData.getValue(), 0f);
    }

    @Test
    public void hiddenParameterLeavesTheLiveScreen() throws Exception {
        MainActivity main = startMain();
        Fragment screen = measurementSetting(main, 2);
        assertTrue(screen instanceof VisibilitySettingsFragment);
        // PerfusionIndex is the parameter hidden here, while SPO2 stays visible.
        VitalParameter hidden = VitalParameter.PerfusionIndex;
        VisibilityViewHolder row = (VisibilityViewHolder) row(screen, rowOf(hidden));
        await(row.binding.viewModel.allowChanges::get);
        // The toggle starts checked, so one click hides the parameter.
        assertTrue(row.binding.toggle.isChecked());
        row.binding.toggle.performClick();
        idle();
        await(() -> {
            try {
                Float v = stored("SELECT live_visible FROM parameter_settings WHERE parameter_id = ?",
                        Converters.fromParameterType(hidden.parameterId));
                // The flag is read through getFloat, so a hidden parameter reads as 0.
                return v != null && v == 0f;
            } catch (Exception e) { return false; }
        });

        LiveDataFragment live = (LiveDataFragment) drawer(main, R.id.nav_live);
        // The live screen's session model must drop the hidden parameter and still list SPO2.
        await(() -> !live.getSessionModel().visibleParamsData.getValue().contains(hidden)
                && live.getSessionModel().visibleParamsData.getValue().contains(SPO2));
    }

    @Test
    public void trendScaleIsSavedForTheTrendViews() throws Exception {
        MainActivity main = startMain();
        Fragment screen = measurementSetting(main, 1);
        assertTrue(screen instanceof TrendSettingsFragment);
        TrendSettingViewHolder row = (TrendSettingViewHolder) row(screen, rowOf(SPO2));
        ParamSettingsViewModel vm = row.binding.viewModel;
        await(vm.allowChanges::get);
        // The binding is cast to RangeSeekBinding to reach its range bar.
        tap(((RangeSeekBinding) row.binding).rangeSeekBar, 60f);
        await(() -> {
            try {
                Float v = stored("SELECT trend_scale_min FROM parameter_settings WHERE parameter_id = ?",
                        Converters.fromParameterType(SPO2.parameterId));
                return v != null && v == 60f;
            } catch (Exception e) { return false; }
        });
        // the activity's settings, which the trend views take their scale from
        ParamSettingsViewModel shared = MainActivityKt.requiredParamSettingsViewModel(main).get(rowOf(SPO2));
        assertEquals(60f, shared.parameterSetting.trendScaleMin, 0f);

        // the live screen's toolbar switches it to the trend view: its scale labels carry the value's decimals
        LiveDataFragment live = (LiveDataFragment) drawer(main, R.id.nav_live);
        ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_live_data_view_type, 0);
        idle();
        // Once the view type is trends, layoutManager is an app.trend.TrendView, and its SPO2
        // view's layout manager is the alarm.ui.TrendView with the scale.
        alarm.ui.TrendView trend = (alarm.ui.TrendView) ((app.trend.TrendView) live.layoutManager)
                .parameterViews.get(SPO2).getParameterLayoutManager();
        // With a whole-number scale the labels have no fractional digits: 100f formats as "100".
        assertEquals("100", trend.scaleView.valueFormat.format(100f));
    }

    @Test
    public void pulseBeepSwitchIsStoredWhereTheSoundReadsIt() throws Exception {
        MainActivity main = startMain();
        SoundSettingsFragment screen = (SoundSettingsFragment) drawer(main, R.id.nav_sound);
        app.binding.SoundSettingsBindingBase binding = androidx.databinding.DataBindingUtil.getBinding(screen.requireView());
        // The switch starts checked.
        assertTrue(binding.pulseSwitch.isChecked());
        binding.pulseSwitch.performClick();
        idle();
        // AlarmService's pulse beat plays only while this reads true
        assertFalse(PreferencesStore.prefs.getBoolean("pref_pulse_beep_enabled", true));
    }
}
