package com.dalvono.merlin.ui.fragment;

import static com.dalvono.merlin.ui.fragment.HistoryScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.adapters.FileStore;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import app.data.DatabaseProvider;
import app.data.ParameterType;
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
        com.dalvono.merlin.start.StartApp.destroyServices();
        DatabaseProvider.instance.close();
    }

    @Test
    public void opensASessionAndSharesItsRowsAsCsv() throws Exception {
        long profile = selectNewProfile();
        Session s = session(profile, 5_000_000L);
        io(() -> SessionRepository.INSTANCE.add(s));
        // the session's SpO2 trend file: records of (timestamp, value, flags)
        String dir = FileStore.ensureDirectory(FileStore.sessionDirectory(profile, s.sessionUUID));
        ByteBuffer records = ByteBuffer.allocate(3 * 16);
        for (int i = 0; i < 3; i++) records.putLong(5_000_000L + i * 1000L).putFloat(95f + i).putInt(0);
        try (FileOutputStream out = new FileOutputStream(FileStore.profileFilePath(dir, ParameterType.FUNC_SPO2))) {
            out.write(records.array());
        }

        MainActivity main = startMain();
        SessionListFragment list = (SessionListFragment) drawer(main, R.id.nav_history);
        RecyclerView recycler = list.requireView().findViewById(R.id.recyclerviewSession);
        await(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardViewSession).performClick();
        frame();
        assertTrue(shown(main) instanceof SessionDetailFragment);

        await(() -> toolbarItem(main, R.id.action_share_csv) != null);
        tap(main, R.id.action_share_csv);
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent share = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("text/csv", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        File[] csv = main.getCacheDir().listFiles((d, name) -> name.endsWith(".csv"));
        assertEquals(1, csv.length);
        List<String> rows = Files.readAllLines(csv[0].toPath());
        assertTrue(rows.get(0), rows.get(0).startsWith("session,Index,Timestamp,Date,Time,SpO2 (%)"));
        assertEquals(rows.toString(), 3, rows.stream().filter(r -> r.matches("\\d+,\\d+,.*")).count());
        assertTrue(rows.get(1), rows.get(1).endsWith(",95"));

        // the report screenshot: laid out off screen, captured, saved as PNG and shared. Robolectric's
        // PixelCopy draws the window on the calling thread, which must have a looper: the capture's
        // computation work runs on the main thread here.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> AndroidSchedulers.mainThread());
        try {
            tap(main, R.id.action_share_image);
            await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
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
}
