package com.dalvono.merlin.ui.fragment;

import static com.dalvono.merlin.start.TestLoop.await;
import static com.dalvono.merlin.start.TestLoop.idle;
import static com.dalvono.merlin.start.TestLoop.frame;

import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.binding.adapters.PreferencesStore;
import app.data.DatabaseProvider;
import app.data.dao.ProfileDaoImpl;
import app.model.Profile;
import app.model.Session;
import app.model.card.Gender;
import app.model.card.ReportType;

import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.start.StartApp;
import com.dalvono.merlin.ui.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;


import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Shared steps of the history tests: seed a profile's sessions, start the main screen, drive the drawer. */
final class HistoryScreens {
    private HistoryScreens() {}

    static <T> T io(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** A new profile, made the selected one. */
    static long selectNewProfile() throws Exception {
        ProfileDaoImpl dao = (ProfileDaoImpl) DatabaseProvider.instance.profileDao();
        long id = io(() -> dao.__insertionAdapterOfProfile_1.insertAndReturnId(
                new Profile("Ann", "Lee", 0L, null, Gender.values()[0], null, true)));
        PreferencesStore.prefs.edit().editor.putLong("pref_selected_profile_Id", id).commit();
        return id;
    }

    static Session session(long profileId, long start) {
        return new Session(UUID.randomUUID(), profileId, ReportType.FULL, 1000, start, start + 60_000L, 0L);
    }

    static MainActivity startMain() throws Exception {
        forgetShareRoots();
        StartApp.bindServices();
        MainActivity main = StartApp.setupActivity(MainActivity.class);
        idle();
        return main;
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, resolved against the data
     * directory of the first test that shared; every test has its own, so the cache is emptied.
     */
    static void forgetShareRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Picks a drawer item and returns the fragment the NavHost shows. */
    static Fragment drawer(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
        return shown(main);
    }

    static Fragment shown(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.merlin_navhost);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static MenuItem toolbarItem(MainActivity main, int itemId) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(itemId);
    }

    /**
     * A finger's tap in the middle of a view where it is drawn on screen: the touch goes to the
     * window and is hit-tested there, so a view with no size, or one that another covers, is not
     * reached. Held for {@code heldMillis} (600 is a long press).
     */
    static void touch(View v, long heldMillis) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View window = v.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(heldMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + heldMillis, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }

    static void touch(View v) {
        touch(v, 50);
    }

    /** The first view of the type under root (root itself included). */
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (!(root instanceof android.view.ViewGroup)) return null;
        android.view.ViewGroup g = (android.view.ViewGroup) root;
        for (int i = 0; i < g.getChildCount(); i++) {
            V found = find(g.getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps a toolbar item (the screen's options menu). */
    static void tap(MainActivity main, int itemId) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        frame();
    }

}
