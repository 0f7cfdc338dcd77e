/*
 * Opens the Support destination from MainActivity's drawer and checks the nav controller's current
 * destination. It then waits for layout and checks the five text views in order. Each text must be
 * non-empty and start no higher than the previous one ends. Host is a minimal NavControllerHost
 * whose nav host fragment sits in a frame with the id MainActivity uses; this test does not launch
 * it. tearDown destroys the services and closes the database afterwards.
 */
package com.dalvono.merlin.ui.fragment;

import static com.dalvono.merlin.start.TestLoop.awaitTicking;
import static com.dalvono.merlin.start.TestLoop.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.data.DatabaseProvider;
import app.navigation.NavControllerHost;
import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.start.StartApp;
import com.dalvono.merlin.ui.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The drawer's Support entry opens the Support screen, whose texts a user reads one under another. */
@RunWith(RobolectricTestRunner.class)
// the live screen (start destination) fits its numbers by measuring text, which needs real text metrics
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupportFragmentNavTest {

    /** A NavControllerHost, as BaseNavFragment requires of its activity (MainActivity in the app). */
    public static class Host extends AppCompatActivity implements NavControllerHost {
        /**
         * Set in onCreate; getNavController reads it, so it cannot be called before onCreate.
         */
        NavHostFragment navHost;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompatActivity needs an AppCompat theme in place before super.onCreate.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.merlin_navhost);
            setContentView(container);
            navHost = new NavHostFragment();
            // commitNow adds the fragment synchronously, so navHost is attached when onCreate
            // returns.
            getSupportFragmentManager().beginTransaction().add(R.id.merlin_navhost, navHost).commitNow();
        }

        @Override
        public NavController getNavController() {
            return navHost.getNavController();
        }
    }

    @After
    public void tearDown() {
        StartApp.destroyServices();
        DatabaseProvider.instance.close();
    }

    @Test
    public void supportFromTheDrawerShowsItsTextsOneUnderAnother() throws Exception {
        StartApp.bindServices();
        MainActivity main = StartApp.setupActivity(MainActivity.class);
        idle();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_support, 0);
        idle();
        // The check goes through the nav controller's destination id, not the fragment's class.
        assertEquals(R.id.supportFragment, main.getNavController().getCurrentDestination().getId());

        int[] texts = {R.id.textViewTitleInformation, R.id.textViewOximetryInformation, R.id.textViewDalvonoInformation,
            R.id.textViewTitleCustomerService, R.id.textViewDalvonoCustomerServiceInformation};
        // A height above zero on the first text means layout has happened, so top and bottom
        // values are real.
        awaitTicking(() -> main.findViewById(texts[0]).getHeight() > 0);
        // Starting at 0 lets the first text pass; each later top must be at or below the previous
        // bottom, so the texts are ordered and do not overlap.
        int bottom = 0;
        for (int id : texts) {
            TextView text = main.findViewById(id);
            assertTrue(text.getText().length() > 0);
            assertTrue(text.getTop() >= bottom);
            bottom = text.getBottom();
        }
    }
}
