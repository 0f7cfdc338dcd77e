/*
 * End-to-end tests of a session's detail screen. Each test seeds the database through io, and some
 * also write binary trend files of 16-byte records into the session's directory. Then MainActivity
 * opens the session from the history drawer, and the test acts through toolbar items, touches and
 * the ViewPager. Results are checked in started share intents, files in the cache directory, gauge
 * and trend views, and SessionDetailViewModel state. RxJava scheduler handlers are swapped inside
 * try/finally blocks so the global handlers are always reset for later tests.
 */
package com.dalvono.merlin.ui.fragment;

import static com.dalvono.merlin.ui.fragment.HistoryScreens.*;
import static com.dalvono.merlin.start.TestLoop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.adapters.FileStore;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import app.data.DatabaseProvider;
import app.data.ParameterType;
import app.viewmodel.SessionDetailViewModel;
import app.chart.DataPoint;
import app.model.ParameterSummary;
import app.repository.DataAccessCallable;
import app.model.Session;
import app.repository.SessionRepository;

import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;

/** A session opened from history and shared as CSV (a header and one row per trend record), then as a report screenshot (PNG). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionDetailFragmentTest {
    @After
    public void tearDown() {
        // the view type (gauges or trends) is kept in a static preference: the next test opens on gauges
        app.binding.adapters.PreferencesStore.prefs.edit().editor.remove("pref_session_view_type").commit();
        // Services and the shared database are released after each test, as in the other screen
        // tests.
        com.dalvono.merlin.start.StartApp.destroyServices();
        DatabaseProvider.instance.close();
    }

    @Test
    public void opensASessionAndSharesItsRowsAsCsv() throws Exception {
        // The profile id keys both the session row and the directory its trend files live in.
        long profile = selectNewProfile();
        Session s = session(profile, 5_000_000L);
        io(() -> SessionRepository.INSTANCE.add(s));
        // the session's SpO2 trend file: records of (timestamp, value, flags)
        String dir = FileStore.ensureDirectory(FileStore.sessionDirectory(profile, s.sessionUUID));
        // Each record is a long (8 bytes), a float (4) and an int (4): 16 bytes, so three records
        // need 48. ByteBuffer writes them big-endian.
        ByteBuffer records = ByteBuffer.allocate(3 * 16);
        // This gives timestamps 5_000_000, 5_001_000 and 5_002_000 with SpO2 values 95, 96 and 97.
        for (int i = 0; i < 3; i++) records.putLong(5_000_000L + i * 1000L).putFloat(95f + i).putInt(0);
        try (FileOutputStream out = new FileOutputStream(FileStore.profileFilePath(dir, ParameterType.FUNC_SPO2))) {
            out.write(records.array());
        }

        MainActivity main = startMain();
        SessionListFragment list = (SessionListFragment) drawer(main, R.id.nav_history);
        RecyclerView recycler = list.requireView().findViewById(R.id.recyclerviewSession);
        // The first row must be bound to a view holder before its card can be touched.
        awaitTicking(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        touch(recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardViewSession));
        assertTrue(shown(main) instanceof SessionDetailFragment);

        awaitTicking(() -> toolbarItem(main, R.id.action_share_csv) != null);
        tap(main, R.id.action_share_csv);
        // peek does not consume the started activity, so the following get still returns this
        // share intent.
        awaitTicking(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent share = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("text/csv", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Exactly one CSV is expected in the cache directory, so a second export would fail this
        // count.
        File[] csv = main.getCacheDir().listFiles((d, name) -> name.endsWith(".csv"));
        assertEquals(1, csv.length);
        List<String> rows = Files.readAllLines(csv[0].toPath());
        assertTrue(rows.get(0), rows.get(0).startsWith("session,Index,Timestamp,Date,Time,SpO2 (%)"));
        // Only rows that begin with two integer columns are counted. The header begins with
        // "session" and so is not counted, leaving the three records.
        assertEquals(rows.toString(), 3, rows.stream().filter(r -> r.matches("\\d+,\\d+,.*")).count());
        // The first data row carries the first record's value, 95.
        assertTrue(rows.get(1), rows.get(1).endsWith(",95"));

        // the report screenshot: laid out off screen, captured, saved as PNG and shared. Robolectric's
        // PixelCopy draws the window on the calling thread, which must have a looper: the capture's
        // computation work runs on the main thread here.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> AndroidSchedulers.mainThread());
        try {
            tap(main, R.id.action_share_image);
            awaitTicking(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        Intent image = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("image/png", image.getType());
        File[] png = main.getCacheDir().listFiles((d, name) -> name.endsWith(".png"));
        assertTrue(png.length > 0);
        byte[] head = java.util.Arrays.copyOf(Files.readAllBytes(png[0].toPath()), 4);
        assertEquals("\u0089PNG", new String(head, java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    @Test
    public void deleteTappedBeforeTheSessionLoadsDoesNothing() throws Exception {
        long profile = selectNewProfile();
        io(() -> SessionRepository.INSTANCE.add(session(profile, 5_000_000L)));
        MainActivity main = startMain();
        SessionListFragment list = (SessionListFragment) drawer(main, R.id.nav_history);
        RecyclerView recycler = list.requireView().findViewById(R.id.recyclerviewSession);
        awaitTicking(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        // a slow database: the detail's sessions are still loading when delete is tapped
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> new io.reactivex.schedulers.TestScheduler());
        try {
            touch(recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardViewSession));
            awaitTicking(() -> toolbarItem(main, R.id.action_delete_session) != null);
            tap(main, R.id.action_delete_session);
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // No delete dialog was shown while the session was still loading.
        assertNull(shown(main).getChildFragmentManager().findFragmentByTag("DeleteSessionsDialog"));
    }

    /** History, its first session, the trend view: the detail's model. */
    private static SessionDetailViewModel openFirstSessionsTrends(MainActivity main) throws Exception {
        SessionListFragment list = (SessionListFragment) drawer(main, R.id.nav_history);
        RecyclerView recycler = list.requireView().findViewById(R.id.recyclerviewSession);
        awaitTicking(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        touch(recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardViewSession));
        awaitTicking(() -> toolbarItem(main, R.id.action_view_type) != null);
        tap(main, R.id.action_view_type);
        return new ViewModelProvider(main).get(SessionDetailViewModel.class);
    }

    @Test
    public void trendRangeFollowsADragOnTheTimeline() throws Exception {
        long profile = selectNewProfile();
        // hour is 3_600_000 ms.
        long start = 1_800_000_000_000L, hour = 3_600_000L;
        Session s = new Session(java.util.UUID.randomUUID(), profile, app.model.card.ReportType.FULL, 1000, start, start + hour, 0L);
        io(() -> SessionRepository.INSTANCE.add(s));
        // an hour of SpO2, one record a minute: 90 in the first half hour, 98 in the second
        String dir = FileStore.ensureDirectory(FileStore.sessionDirectory(profile, s.sessionUUID));
        ByteBuffer records = ByteBuffer.allocate(60 * 16);
        // There are sixty records, one per 60_000 ms. Records 0 through 29 hold 90 and records 30
        // through 59 hold 98.
        for (int i = 0; i < 60; i++) records.putLong(start + i * 60_000L).putFloat(i < 30 ? 90f : 98f).putInt(0);
        try (FileOutputStream out = new FileOutputStream(FileStore.profileFilePath(dir, ParameterType.FUNC_SPO2))) {
            out.write(records.array());
        }

        MainActivity main = startMain();
        SessionDetailViewModel model = openFirstSessionsTrends(main);
        // the trends view opens on the first half hour
        awaitTicking(() -> model.currentRange != null && model.tagsData.getValue() != null);
        // The first half hour ends at start + 1_800_000.
        assertEquals(start + hour / 2, model.currentRange.end);

        // a long drag to the left over the plots moves the window to the session's end
        View overlay = main.findViewById(R.id.trendTouchOverlay);
        float y = overlay.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, overlay.getWidth() - 1f, y, 0));
        for (int i = 1; i <= 10; i++) {
            // The finger starts just inside the right edge and moves to width × (1 − 0.2i). That
            // is 0 at i = 5 and −width at i = 10, so the drag covers two widths leftward over 1000
            // ms.
            overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, overlay.getWidth() * (1 - i * 0.2f), y, 0));
        }
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, -overlay.getWidth(), y, 0));
        // ranges asked for while a load runs are loaded after it; the last one stays
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            frame();
        }
        awaitTicking(() -> model.currentRange.end == start + hour && trendValues(model).contains(98f));
        assertEquals(start + hour, model.currentRange.end);
        // Every SpO2 value being 98 shows the window lies wholly in the second half hour.
        assertTrue(trendValues(model).toString(), trendValues(model).stream().allMatch(v -> v == 98f));
    }

    @Test
    public void trendViewOfAOneReadingSessionShowsItsPointOnEachPlot() throws Exception {
        long profile = selectNewProfile();
        long start = 1_800_000_000_000L;
        // a recording that ended within half a second: each trend file holds one record
        Session s = new Session(java.util.UUID.randomUUID(), profile, app.model.card.ReportType.FULL, 1000, start, start + 400L, 0L);
        ParameterType[] types = {ParameterType.FUNC_SPO2, ParameterType.PR, ParameterType.PI};
        io(() -> {
            SessionRepository.INSTANCE.add(s);
            // the summaries saved at the end give the trend view its plots
            return new DataAccessCallable(java.util.Arrays.stream(types).map(t -> new ParameterSummary(s.sessionUUID, t, 5f, 5f, 5f, 5f))
                    .collect(java.util.stream.Collectors.toList()), 2).call();
        });
        String dir = FileStore.ensureDirectory(FileStore.sessionDirectory(profile, s.sessionUUID));
        for (ParameterType type : types) {
            try (FileOutputStream out = new FileOutputStream(FileStore.profileFilePath(dir, type))) {
                // Each file gets one 16-byte record at the session's start, holding 5.
                out.write(ByteBuffer.allocate(16).putLong(start).putFloat(5f).putInt(0).array());
            }
        }

        MainActivity main = startMain();
        SessionDetailViewModel model = openFirstSessionsTrends(main);
        // the range asked for is loaded (a failed load left it unloaded and asked again every 100 ms)
        awaitTicking(() -> model.currentRange.contains(start));
        android.view.ViewGroup rows = shown(main).requireView().findViewById(R.id.trendLayout);
        // The test expects three trend rows, and each plot's line to hold exactly one point.
        awaitTicking(() -> rows.getChildCount() == 3 && java.util.stream.IntStream.range(0, 3).allMatch(i ->
                ((trendview.TrendTextureView) rows.getChildAt(i).findViewById(R.id.trend_plot_texture_view)).trendHelper.trendLine.points.size() == 1));
    }

    @Test
    public void gaugesShowTheSavedAveragesAndTheReportIsWritten() throws Exception {
        long profile = selectNewProfile();
        Session s = session(profile, 5_000_000L);
        io(() -> {
            SessionRepository.INSTANCE.add(s);
            // the averages the recording saves at the session's end
            return new DataAccessCallable(java.util.Arrays.asList(
                    new ParameterSummary(s.sessionUUID, ParameterType.FUNC_SPO2, 96f, 95f, 97f, 97f),
                    new ParameterSummary(s.sessionUUID, ParameterType.PR, 72f, 60f, 80f, 70f)), 2).call();
        });
        MainActivity main = startMain();
        SessionListFragment list = (SessionListFragment) drawer(main, R.id.nav_history);
        RecyclerView recycler = list.requireView().findViewById(R.id.recyclerviewSession);
        awaitTicking(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        touch(recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardViewSession));
        // the gauges view (the default) holds a row per saved parameter
        awaitTicking(() -> main.findViewById(R.id.collectionview_gauge) != null);
        // Two summaries were saved, so two gauge rows are expected.
        assertEquals(2, ((android.view.ViewGroup) main.findViewById(R.id.collectionview_gauge)).getChildCount());

        // the report (gauges page, then the trends page with its plots) is written as a 1080x1920 PNG and shared
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> AndroidSchedulers.mainThread());
        try {
            tap(main, R.id.action_share_image);
            awaitTicking(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        // The report is picked out by its gauge_ file-name prefix.
        File report = main.getCacheDir().listFiles((d, name) -> name.startsWith("gauge_"))[0];
        byte[] bytes = Files.readAllBytes(report.toPath());
        // Decoding the bytes confirms the file is a readable bitmap of the expected size.
        android.graphics.Bitmap png = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(1080, png.getWidth());
        assertEquals(1920, png.getHeight());
    }

    @Test
    public void nextButtonShowsTheFollowingSession() throws Exception {
        long profile = selectNewProfile();
        // The older session starts at 5_000_000 and the newer one at 9_000_000.
        Session older = session(profile, 5_000_000L), newer = session(profile, 9_000_000L);
        io(() -> {
            SessionRepository.INSTANCE.add(older);
            return SessionRepository.INSTANCE.add(newer);
        });
        MainActivity main = startMain();
        SessionListFragment list = (SessionListFragment) drawer(main, R.id.nav_history);
        RecyclerView recycler = list.requireView().findViewById(R.id.recyclerviewSession);
        // The test waits until position 1 is bound, so that both sessions are listed.
        awaitTicking(() -> recycler.findViewHolderForAdapterPosition(1) != null);
        touch(recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardViewSession));
        SessionDetailViewModel model = new ViewModelProvider(main).get(SessionDetailViewModel.class);
        // the day's first session opens first; its next button pages the date strip to the later one
        awaitTicking(() -> older.sessionUUID.equals(model.currentSessionId()));
        touch(main.findViewById(R.id.imageview_next));
        // Index 1 of the date strip is the later session.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewpager_session_detail)).getCurrentItem());
    }

    private static List<Float> trendValues(SessionDetailViewModel model) {
        List<Float> values = new java.util.ArrayList<>();
        // Reads the SpO2 trend points from tagsData. Callers wait until tagsData is loaded first,
        // since its value is dereferenced without a null check.
        for (DataPoint p : model.tagsData.getValue().get(ParameterType.FUNC_SPO2).trendDataPoints) values.add(p.value);
        return values;
    }
}
