package com.dalvono.merlin.ui.fragment;

import static com.dalvono.merlin.ui.fragment.ProfileScreensTest.await;
import static com.dalvono.merlin.ui.fragment.ProfileScreensTest.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DatabaseProvider;
import app.data.ParameterType;
import app.model.Module;
import app.model.card.VitalParameter;
import app.repository.SessionRepository;
import com.dalvono.merlin.consumer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.EnumSet;

/** The drawer's Devices screen (list, info, delete) and About screen, through the app's navigation graph. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    private SupportFragmentNavTest.Host host;

    private Fragment open(int destination) {
        host = Robolectric.buildActivity(SupportFragmentNavTest.Host.class).setup().get();
        NavController nav = host.getNavController();
        NavGraph graph = nav.getNavInflater().inflate(R.navigation.merlin_navigation);
        graph.setStartDestination(destination);
        nav.setGraph(graph);
        ShadowLooper.idleMainLooper();
        return shown();
    }

    private Fragment shown() {
        return host.navHost.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @After
    public void tearDown() {
        DatabaseProvider.instance.close();
    }

    @Test
    public void moduleIsListedShownAndDeleted() throws Exception {
        long id = io(() -> SessionRepository.INSTANCE.saveModule(new Module(1, 1, "ACME", "1.2.3", "SN-4711",
                EnumSet.of(ParameterType.FUNC_SPO2, ParameterType.PR), null)).blockingGet());
        DeviceListFragment devices = (DeviceListFragment) open(R.id.deviceListFragment);
        RecyclerView list = devices.binding.recyclerView;
        await(() -> list.getAdapter().getItemCount() == 1);

        // a tap on the row opens its info
        row(list, 0).findViewById(R.id.layout_module_item).performClick();
        ShadowLooper.idleMainLooper();
        DeviceInfoFragment info = (DeviceInfoFragment) shown();
        await(() -> info.deviceViewModel.currentModule.getValue() != null);
        assertEquals(Long.valueOf(id), info.deviceViewModel.currentModule.getValue().moduleId);
        assertTrue(showsText(info.requireView(), "SN-4711"));

        // back in the list, its delete menu asks, and "remove" deletes it
        host.getNavController().popBackStack();
        ShadowLooper.idleMainLooper();
        DeviceListFragment again = (DeviceListFragment) shown();
        RecyclerView list2 = again.binding.recyclerView;
        await(() -> list2.getAdapter().getItemCount() == 1);
        row(list2, 0).findViewById(R.id.delete_menu).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list2.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aboutListsEveryParameter() {
        AboutFragment about = (AboutFragment) open(R.id.aboutFragment);
        RecyclerView list = about.binding.recyclerView;
        // about title and text, measurements title, one row per parameter, waveform title and text
        assertEquals(VitalParameter.values().length + 5, list.getAdapter().getItemCount());
        int i = 3;
        for (VitalParameter p : VitalParameter.sortedValues) {
            String title = app.prefs.HtmlUtils.fromHtml(about.requireContext(), p.aboutTitleRes).toString();
            assertTrue(p.name(), showsText(row(list, i++), title));
        }
    }
}
