package com.dalvono.merlin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import app.navigation.NavControllerHost;
import com.dalvono.merlin.consumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The drawer's Support destination, opened through the app's navigation graph, shows its text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportFragmentNavTest {

    /** A NavControllerHost, as BaseNavFragment requires of its activity (MainActivity in the app). */
    public static class Host extends AppCompatActivity implements NavControllerHost {
        NavHostFragment navHost;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.merlin_navhost);
            setContentView(container);
            navHost = new NavHostFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.merlin_navhost, navHost).commitNow();
        }

        @Override
        public NavController getNavController() {
            return navHost.getNavController();
        }
    }

    @Test
    public void supportDestinationShowsSupportText() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        NavController nav = host.getNavController();
        NavGraph graph = nav.getNavInflater().inflate(R.navigation.merlin_navigation);
        // The graph's start (the live screen) is not in the build yet; open the drawer's target.
        graph.setStartDestination(R.id.supportFragment);
        nav.setGraph(graph);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = host.navHost.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof SupportFragment);
        TextView title = shown.requireView().findViewById(R.id.textViewTitleInformation);
        assertEquals(host.getString(R.string.support_information_title), title.getText().toString());
        assertEquals(R.id.supportFragment, nav.getCurrentDestination().getId());
    }
}
