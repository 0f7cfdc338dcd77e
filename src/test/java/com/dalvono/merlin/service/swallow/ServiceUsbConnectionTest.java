package com.dalvono.merlin.service.swallow;

import static com.dalvono.merlin.start.TestLoop.awaitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import app.alarm.service.TrendDataStore;
import app.availability.ModuleIdentifierFixer;
import app.binding.adapters.FileStore;
import app.binding.adapters.PreferencesStore;
import app.chart.DataPoint;
import app.collection.update.DataStore;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.data.DatabaseProvider;
import app.data.ParameterType;
import app.events.ExceptionRepository;
import app.events.MerlinEvent;
import app.model.Session;
import app.model.card.ReportType;
import app.repository.SessionManager;
import app.repository.SessionRepository;
import app.viewmodel.MerlinParaViewModel;
import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.start.StartApp;
import com.dalvono.merlin.start.UsbBoard;
import com.dalvono.merlin.ui.activity.MainActivity;
import com.dalvono.swallow.core.models.communication.ServiceMode;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import session2.ParameterTrend;
import session2.SessionModel;
import time.TimeRange;
import trendview.TrendTextureView;

/**
 * The service connects the selected USB oximeter itself: with the module saved and selected as onboarding
 * leaves it and the board attached (Robolectric's USB manager), MainActivity starts and binds the service,
 * whose session core opens the USB serial link (ConnectionFactory.createUsbConnection) and streams; the
 * board's frames reach the live view models and a session is recorded; the trend view's plots receive its points (and an
 * earlier session's), which stay out of its trend files. With the app in the background (the service unbound),
 * unplugging the board ends the link and the session, and the idle service counts down and stops itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = UsbBoard.class)
public class ServiceUsbConnectionTest {
    private ActivityController<MainActivity> controller;
    private BaseCommunicationModel model;

    private static int rows(String sql, String arg) {
        // off the main thread (Room refuses queries there), on the io pool's reused threads
        return io.reactivex.Single.fromCallable(() -> {
            try (Cursor c = DatabaseProvider.instance.query(sql, new Object[] {arg})) {
                c.moveToFirst();
                return c.getInt(0);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet();
    }

    private static List<TrendTextureView> plots(MainActivity main) {
        List<TrendTextureView> found = new ArrayList<>();
        ViewGroup rows = main.findViewById(R.id.trendLayout);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            found.add(rows.getChildAt(i).findViewById(R.id.trend_plot_texture_view));
        }
        return found;
    }

    @After
    public void tearDown() throws Exception {
        UsbBoard.detach();
        if (controller != null) controller.pause().stop().destroy();
        StartApp.destroyServices();
        if (model != null) {
            ModuleIdentifierFixer.instance.removeSession(model.session);
            ((DataStore) KoinJavaComponent.get(DataStore.class)).removeSession(model.session.getSessionId());
        }
        SessionManager.instance.stopSession();
        CommunicationSessionManager.Companion.setServiceMode(ServiceMode.UNKNOWN);
        PreferencesStore.INSTANCE.setSelectedModuleId(0L);
        PreferencesStore.INSTANCE.setBleSessionId(null);
        for (MerlinEvent event : ExceptionRepository.INSTANCE.getEvents()) {
            ExceptionRepository.INSTANCE.report(event.getMerlinEventID(), false);
        }
        ShadowLooper.idleMainLooper();
        DatabaseProvider.instance.close();
    }

    @Test
    public void serviceConnectsSelectedUsbOximeterAndDetachEndsIt() throws Exception {
        // session models and the service mode are process-wide: start from none, as a fresh start does
        for (BaseCommunicationModel left : new java.util.ArrayList<>(ModuleIdentifierFixer.instance.getAllModels())) {
            ModuleIdentifierFixer.instance.removeSession(left.session);
        }
        CommunicationSessionManager.Companion.setServiceMode(ServiceMode.UNKNOWN);
        // the board is plugged in, and onboarding saved and selected its module
        UsbBoard.attach();
        model = UsbBoard.onboard();
        // the profile's session of a minute ago, one reading (96 % SpO2) in its trend file: the live trend's window reaches it
        long profile = PreferencesStore.INSTANCE.getSelectedProfileId(), before = System.currentTimeMillis() - 60_000;
        UUID earlier = UUID.randomUUID();
        SessionRepository.INSTANCE.saveSession(new Session(earlier, profile, ReportType.FULL, 2000, before - 2000, before, 0))
                .subscribeOn(Schedulers.io()).blockingGet();
        TrendDataStore.writeSeries$default(TrendDataStore.INSTANCE, new ParameterTrend(ParameterType.FUNC_SPO2,
                List.of(new DataPoint(before - 1000, 96f, Set.of()))), new File(FileStore.profileFilePath(
                FileStore.ensureDirectory(FileStore.sessionDirectory(profile, earlier)), ParameterType.FUNC_SPO2)), false, 4);

        // the program starts: MainActivity starts and binds the service, which connects the board
        // (on a phone with free storage and memory: on a full one no session starts)
        StartApp.phoneResources();
        StartApp.bindServices();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MerlinParaViewModel spo2 = SessionManager.parameterViewModels.get(ParameterType.FUNC_SPO2);
        awaitTicking(() -> SessionManager.isSessionActive && SessionManager.currentSession != null
                && SessionManager.currentSession.parameterSummaryMap.containsKey(ParameterType.FUNC_SPO2));
        // the stand-in sends SpO2 97.0..97.9 %; the display shows it whole
        assertEquals(97.5, Double.parseDouble(spo2.channels[0].text), 0.5);
        assertTrue(model.isReady());
        // the session is recorded (its row is written while the data is valid)
        String uuid = SessionManager.currentSession.sessionId.toString();
        awaitTicking(() -> rows("SELECT COUNT(*) FROM sessions WHERE uuid = ?", uuid) == 1);

        // the change-view icon shows the trends: each row's plot receives the session's points, more as the stream goes on
        controller.get().findViewById(R.id.action_live_data_view_type).performClick();
        awaitTicking(() -> plots(controller.get()).size() > 1 && plots(controller.get()).stream().allMatch(p -> p.trendHelper.trendLine.points.size() > 1));
        TrendTextureView plot = plots(controller.get()).get(0);
        int shown = plot.trendHelper.trendLine.points.size();
        awaitTicking(() -> plot.trendHelper.trendLine.points.size() > shown);
        awaitTicking(() -> Arrays.stream(spo2.dataBuffer.stitchedPoints).anyMatch(p -> p.timestamp == before - 1000));
        synchronized (plot.trendHelper.trendLine) {
            assertEquals(plot.trendHelper.trendLine.points.size(), plot.trendHelper.trendLine.points.stream().mapToLong(p -> p.timestamp).distinct().count());
        }

        // Home: the activity stops and unbinds; the system then unbinds the service (Robolectric leaves that to us)
        controller.pause().stop();
        MerlinAppCommunicationService service = MerlinAppCommunicationService.instance;
        service.onUnbind(new Intent(service, MerlinAppCommunicationService.class));
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // the board is unplugged: the link goes down remotely and the session ends
        SessionModel session = SessionManager.currentSession;
        UsbBoard.detach();
        awaitTicking(() -> !model.isReady());
        awaitTicking(() -> !model.getSessionActive() && !SessionManager.isSessionActive);
        // the idle countdown shows ("Please reconnect …. The service stops in 0:09"), and after its 10 s the service
        // stops itself, its notification gone
        String countdown = service.getString(R.string.please_reconnect_x_timeout_s, "", "").split("\\. ")[1];
        awaitTicking(() -> String.valueOf(shadowOf(notifications).getNotification(1).extras
                .getCharSequence(Notification.EXTRA_TEXT)).contains(countdown));
        awaitTicking(() -> shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(notifications).getNotification(1));
        // its trend files hold its readings, once each (not the trends shown: the earlier session's point)
        awaitTicking(() -> session.stopTime > 0 && session.fileRange.getLast() >= session.stopTime);
        List<? extends DataPoint> saved = TrendDataStore.INSTANCE.loadTrends(profile,
                session.sessionId, new TimeRange(before - 2000, session.stopTime), -1).get(ParameterType.FUNC_SPO2).trendDataPoints;
        assertEquals(session.liveParameterTrendCache.get(ParameterType.FUNC_SPO2).trendDataPoints.stream().map(p -> p.timestamp).collect(Collectors.toList()),
                saved.stream().map(p -> p.timestamp).collect(Collectors.toList()));
        controller.destroy();
        controller = null;
    }
}
