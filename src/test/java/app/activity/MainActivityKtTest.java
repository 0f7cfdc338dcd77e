/*
 * Checks that requiredParamSettingsViewModel returns one view model per VitalParameter for the
 * profile id stored in preferences. Repeated calls in the same activity return the same instances,
 * and new instances for the new id once the stored profile changes. Each test creates the database
 * and closes it afterwards.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.FragmentActivity;

import app.binding.adapters.PreferencesStore;
import app.data.DatabaseProvider;
import app.model.card.VitalParameter;
import app.viewmodel.ParamSettingsViewModel;

import com.dalvono.android.common.app.DalvonoAndroidApplication;

import com.dalvono.merlin.start.TestLoop;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The settings screens' view models belong to the selected profile and are shared within the activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DalvonoAndroidApplication.class)
public class MainActivityKtTest {
    @After
    public void tearDown() {
        DatabaseProvider.instance.close();
    }

    private static void selectProfile(long id) {
        // commit writes synchronously, so the next lookup already sees the new profile id.
        PreferencesStore.prefs.edit().editor.putLong("pref_selected_profile_Id", id).commit();
    }

    @Test
    public void viewModelsFollowTheSelectedProfile() throws Exception {
        DatabaseProvider.createDatabase(RuntimeEnvironment.getApplication(), "merlin2.db");
        // setup takes the activity through create, start and resume, so it can own view models.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        selectProfile(1);
        List<ParamSettingsViewModel> first = MainActivityKt.requiredParamSettingsViewModel(activity);
        // The list follows the parameter enum, one entry for each value.
        assertEquals(VitalParameter.values().length, first.size());
        // the same activity gets the same instances back
        assertSame(first.get(0), MainActivityKt.requiredParamSettingsViewModel(activity).get(0));

        selectProfile(2);
        List<ParamSettingsViewModel> second = MainActivityKt.requiredParamSettingsViewModel(activity);
        // Changing the stored id must yield fresh instances rather than reuse the first profile's.
        assertNotSame(first.get(0), second.get(0));
        assertEquals(2L, second.get(0).profileId);
        // the loads run on io threads: closing the database under them (tearDown) could wait on them forever
        TestLoop.await(() -> first.stream().allMatch(vm -> vm.allowChanges.get()) && second.stream().allMatch(vm -> vm.allowChanges.get()));
    }
}
