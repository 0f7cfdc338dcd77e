package app.callback;

import android.bluetooth.BluetoothDevice;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.PixelCopy;

import transport.JsonParser;
import transport.ParsedResponse;

import com.google.firebase.encoders.EncodingException;
import com.dalvono.android.ui.widget.seekbar.RangeSeekBar;
import com.dalvono.merlin.ui.activity.MainActivity;

import reporting.ExecutorHolder;
import reporting.QueuedReport;
import reporting.ReportSender;

import app.navigation.PixelCopyCallback;
import app.navigation.ScreenshotGeneratorFragment;
import app.navigation.ScreenshotTask;
import app.navigation.ViewDebug;

import checks.NullChecks;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.binding.SessionScreenshotBinding;

import settings.AppLog;
import settings.AppPreferences;

import prefs.PreferenceStore;

import eventstore.LogRepository;

import app.bus.RxBus;

import app.storage.SessionStore;

import app.reactive.operators.EmptyObservable;

import app.log.LogFormatter;
import app.log.TaggedLogger;

import app.chart.scale.ConnectionState;

import app.viewmodel.ParamSettingsViewModel;

import app.functions.UnaryFunction;

import app.ble2.BleMultiChannelConnection;
import app.ble2.NordicConnection;

import link.Connection;

import tasks.PendingTask;
import tasks.ResultCallback;
import tasks.TaskCallback;
import tasks.TaskSource;

import commands.CommandListener;
import commands.CommandSink;

import capture.CaptureCallback;
import capture.CoreCommunicationService;
import capture.EventListener;
import capture.ServiceHost;

import token.TokenListener;

import inject.AnalyticsHost;
import inject.InstanceProvider;

import analytics.AnalyticsBridge;
import analytics.AnalyticsListenerImpl;

import crash.CrashlyticsLogger;

import connector.AnalyticsApi;

import events.AnalyticsWrapper;

import listeners.ListenerSet;

import ratelimit.RateLimiter;

import subscription.Subscription;

import datalog.DataLog;

import json.JsonEncoder;

import gl.CapturableView;

import progress.ProgressListener;

/**
 * One adapter type serves many callback interfaces, and the pair of mode and target picks the
 * behaviour. Each method casts target to the type it expects, so a target that does not match the
 * mode fails with ClassCastException on first use.
 */
public final class CallbackAdapter implements
        LogRepository.Callback,
        AnalyticsHost.Listener,
        TaskCallback,
        SessionStore.StoreListener,
        TokenListener,
        ResultCallback, ServiceHost, EventListener, RangeSeekBar.OnRangeChangeListener, ProgressListener, CommandSink, CommandListener {

    // Selects which callback body runs; target is cast according to it.
    public final int mode;
    public final Object target;

    public CallbackAdapter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void captureTrends(CoreCommunicationService trends) {
        // A null binding means the view is not available and throws. The task is posted to the
        // screenshot view so it runs on that view's thread.
        ScreenshotGeneratorFragment fragment = (ScreenshotGeneratorFragment) target;
        NullChecks.checkNotNullParameter(fragment, "this$0");
        ViewDebug.logger.delegate.debug(LogFormatter.format("capturing trends", new Object[0]));
        SessionScreenshotBinding fragmentBinding = fragment.binding;
        if (fragmentBinding == null) {
            NullChecks.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        fragmentBinding.screenshot.post(new ScreenshotTask(fragment, trends, 1));
    }

    @Override
    public Object handle(Object key) {
        // Any throwable, including checked IOException from the HTTP path, is rethrown unchanged
        // rather than wrapped.
        try {
            // Mode 0 posts a request, 3 resets dropped-event state, 4 groups cursor rows into the
            // map, 9 picks a stream, and any other mode applies the target function to the key.
            switch (mode) {
                case 0:

                    ChannelWriter channelWriter = (ChannelWriter) target;
                    ChannelWriter.Request request = (ChannelWriter.Request) key;
                    DataLog.debug(
                            "CctTransportBackend",
                            "Making request to: %s",
                            request.url);
                    HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(channelWriter.readTimeout);
                    connection.setDoOutput(true);
                    // Redirects are not followed here, so 301, 302 and 307 come back as a Response
                    // carrying the Location URL for the caller to act on.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty(
                            "User-Agent", String.format("datatransport/%s android/", "3.1.2"));
                    // The body is written through GZIPOutputStream below, so this header must stay
                    // in step with it.
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    // The key header is sent only when a key is set.
                    if (request.apiKey != null) {
                        connection.setRequestProperty("X-Goog-Api-Key", request.apiKey);
                    }
                    // Try-with-resources closes the gzip stream before the raw stream, which
                    // writes the gzip trailer, so the body is complete before getResponseCode.
                    try (OutputStream outputStream = connection.getOutputStream();
                         GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
                        BufferedWriter bufferedWriter =
                                new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
                        ((JsonEncoder) channelWriter.encoder).encode(request.payload, bufferedWriter);
                    } catch (ConnectException | UnknownHostException e) {
                        DataLog.error(
                                "CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new ChannelWriter.Response(500, null, 0L);
                    } catch (EncodingException | IOException e) {
                        DataLog.error(
                                "CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new ChannelWriter.Response(400, null, 0L);
                    }
                    int responseCode = connection.getResponseCode();
                    DataLog.info("CctTransportBackend", "Status Code: " + responseCode);
                    DataLog.info(
                            "CctTransportBackend", "Content-Type: " + connection.getHeaderField("Content-Type"));
                    DataLog.info(
                            "CctTransportBackend",
                            "Content-Encoding: " + connection.getHeaderField("Content-Encoding"));
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        String redirect = connection.getHeaderField("Location");
                        return new ChannelWriter.Response(responseCode, new URL(redirect), 0L);
                    }
                    // Any non-200 status, including other 2xx codes, returns with no body read and
                    // a wait of 0.
                    if (responseCode != 200) {
                        return new ChannelWriter.Response(responseCode, null, 0L);
                    }
                    try (InputStream inputStream = connection.getInputStream()) {
                        // The body is decompressed only when the server says it is gzip.
                        InputStream responseStream =
                                "gzip".equals(connection.getHeaderField("Content-Encoding"))
                                        ? new GZIPInputStream(inputStream)
                                        : inputStream;
                        try {
                            // The wait time parsed from the response body is passed back to the
                            // caller.
                            long waitMillis =
                                    ((ParsedResponse) JsonParser.parse(
                                            new BufferedReader(new InputStreamReader(responseStream))))
                                            .waitMillis;
                            ChannelWriter.Response response =
                                    new ChannelWriter.Response(responseCode, null, waitMillis);
                            if (responseStream != null) {
                                responseStream.close();
                            }
                            return response;
                        } catch (Throwable e) {
                            // A close failure is attached as suppressed, so the parse exception is
                            // the one that propagates.
                            if (responseStream != null) {
                                try {
                                    responseStream.close();
                                } catch (Throwable closeError) {
                                    e.addSuppressed(closeError);
                                }
                            }
                            throw e;
                        }
                    }
                case 3:
                    LogRepository logRepository = (LogRepository) target;
                    SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) key;
                    // Dropped-event rows are cleared before the upload time is stamped, both on
                    // the database the caller passes in.
                    sqLiteDatabase.compileStatement("DELETE FROM log_event_dropped").execute();
                    // Only a long is concatenated here, so the statement holds a plain number,
                    // e.g. last_metrics_upload_ms=1700000000000.
                    String sb = "UPDATE global_log_event_state SET last_metrics_upload_ms=" +
                            logRepository.clock.now();

                    sqLiteDatabase.compileStatement(sb).execute();
                    return null;
                case 4:
                    Map map = (Map) target;
                    Cursor cursor = (Cursor) key;

                    // Columns: 0 is the grouping key, 1 and 2 are the entry strings. A set is
                    // created the first time a key is seen, and the target map is filled in place.
                    while (cursor.moveToNext()) {
                        final long contextLevel = cursor.getLong(0);
                        Set<LogRepository.Entry> entries = (Set) map.get(contextLevel);
                        if (entries == null) {
                            entries = new HashSet<>();
                            map.put(contextLevel, entries);
                        }

                        entries.add(new LogRepository.Entry(
                                cursor.getString(1),
                                cursor.getString(2),
                                null
                        ));
                    }
                    return null;
                case 9:
                    RxBus rxBus = (RxBus) target;
                    Boolean pause = (Boolean) key;
                    TaggedLogger log = RxBus.LOGGER;
                    Objects.requireNonNull(rxBus);

                    // While paused, subscribers get an empty stream instead of the live subject.
                    return pause.booleanValue() ? EmptyObservable.EMPTY : rxBus.subject;
                default:
                    UnaryFunction unaryFunction = (UnaryFunction) target;

                    NullChecks.checkNotNullParameter(unaryFunction, "$transform");
                    return unaryFunction.invoke(key);

            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onTokenReceived(Object result) {
        MainActivity activity = (MainActivity) target;
        String token = (String) result;
        NullChecks.checkNotNullParameter(activity, "this$0");
        PreferenceStore.Editor editor = AppPreferences.store.edit();
        editor.delegate.putString("pref_firebase_token", token);
        editor.delegate.apply();
        activity.logger.debug("Initial FCM Token received");
    }

    @Override
    public void onRangeChanged(RangeSeekBar bar, Number min, Number max) {
        // wire up seekbar with viewmodel
        ParamSettingsViewModel paramVm = (ParamSettingsViewModel) target;
        // Each bound is pushed only when present and different from the current value, which
        // avoids redundant updates and log lines.
        if (min != null) {
            float minlimit = min.floatValue();
            if (!NullChecks.areEqual(paramVm.minScale.getValue(), minlimit)) {
                AppLog.logger().debug(paramVm.repository.name + " trend scale min: " + minlimit);
                paramVm.minScale.setValue(minlimit);
            }
        }
        if (max != null) {
            float maxLimit = max.floatValue();
            if (!NullChecks.areEqual(paramVm.maxScale.getValue(), maxLimit)) {
                AppLog.logger().debug(paramVm.repository.name + " trend scale max: " + maxLimit);
                paramVm.maxScale.setValue(maxLimit);
            }
        }
    }

    @Override
    public void captureView(CaptureCallback callback) {
        GLSurfaceView view = (CapturableView) target;
        NullChecks.checkNotNullParameter(view, "$view");
        // The bitmap matches the view's current size, and PixelCopy fills it asynchronously,
        // reporting through the callback on the view's handler.
        Bitmap bitmap = ViewDebug.createArgbBitmap(view.getWidth(), view.getHeight());
        PixelCopyCallback pixelCopyCallback = new PixelCopyCallback(callback, bitmap);
        PixelCopy.request(view, bitmap, pixelCopyCallback, view.getHandler());
    }

    @Override
    public void onDeviceDiscovered(BluetoothDevice device) {
        NordicConnection.InternalBleManager manager = (NordicConnection.InternalBleManager) target;
        NullChecks.checkNotNullExpressionValue(device, "it");
        NordicConnection.InternalBleManager.onConnected(manager, device);
    }

    @Override
    public void onAnalyticsAvailable(InstanceProvider provider) {
        AnalyticsBridge analyticsBridge = (AnalyticsBridge) target;
        CrashlyticsLogger crashlyticsLogger = CrashlyticsLogger.INSTANCE;
        crashlyticsLogger.info("AnalyticsConnector now available.");
        AnalyticsApi connector = (AnalyticsApi) provider.get();
        AnalyticsWrapper analyticsWrapper = new AnalyticsWrapper(connector);
        AnalyticsListenerImpl listener = new AnalyticsListenerImpl();

        // The "clx" origin is tried first and "crash" second. A null result means the origin
        // already has a listener.
        AnalyticsApi.Listener api = connector.registerListener("clx", listener);

        if (api == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }

            api = connector.registerListener("crash", listener);
            if (api != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }

        if (api != null) {
            crashlyticsLogger.info("Registered Firebase Analytics listener.");
            ListenerSet listenerSet = new ListenerSet();

            // The limiter is built with a 500 ms window around the analytics wrapper.
            RateLimiter limiter = new RateLimiter(analyticsWrapper, 500, TimeUnit.MILLISECONDS);
            // Holding the bridge lock means subscriptions queued before analytics became available
            // are copied, and both fields are swapped, as one step.
            synchronized (analyticsBridge) {

                for (Subscription item : analyticsBridge.pending) {
                    listenerSet.add(item);
                }
                listener.listeners = listenerSet;
                listener.limiter = limiter;
                analyticsBridge.listenerSet = listenerSet;
                analyticsBridge.limiter = limiter;

            }
        } else {
            crashlyticsLogger.warn("Could not register Firebase Analytics listener; a listener is already registered.");
        }
    }

    @Override
    public Object onTaskComplete(PendingTask task) {
        switch (mode) {
            case 6:
                ReportSender reportSender = (ReportSender) target;
                Objects.requireNonNull(reportSender);
                // Once enqueued, the report counts as sent, so true is returned even if the file
                // cannot be deleted.
                if (task.isSuccessful()) {
                    QueuedReport report = (QueuedReport) task.getResult();
                    CrashlyticsLogger crashlyticsLogger = CrashlyticsLogger.INSTANCE;
                    crashlyticsLogger.info("Crashlytics report successfully enqueued to DataTransport: " + report.getId());
                    File reportFile = report.getFile();
                    if (reportFile.delete()) {
                        crashlyticsLogger.info("Deleted report file: " + reportFile.getPath());
                        return true;
                    }

                    crashlyticsLogger.warn("Crashlytics could not delete report file: " + reportFile.getPath());
                    return true;
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
                }
                // False is returned only when enqueueing failed.
                return false;
            default:
                // The task outcome is copied into the source, either its result or its exception.
                TaskSource taskSource = (TaskSource) target;
                ExecutorService executorService = ExecutorHolder.executor;
                if (task.isSuccessful()) {
                    taskSource.setResult(task.getResult());
                } else {
                    Exception exception = task.getException();
                    // A failed task must carry an exception, otherwise this throws
                    // NullPointerException.
                    Objects.requireNonNull(exception);
                    taskSource.setException(exception);
                }
                return null;
        }
    }

    /**
     * Every mode except 16 treats target as BleMultiChannelConnection. Both branches notify a
     * listener only if one is set.
     */
    public void disconnectManually() {
        switch (mode) {
            default:
                BleMultiChannelConnection bleMultiChannelConnection = (BleMultiChannelConnection) target;
                NullChecks.checkNotNullParameter(bleMultiChannelConnection, "this$0");
                Connection.ConnectionListener connectionListener = bleMultiChannelConnection.stateListener;
                if (connectionListener != null) {
                    connectionListener.onState(ConnectionState.DISCONNECTED_MANUALLY);
                }

                break;
            case 16:
                NordicConnection nordicConnection = (NordicConnection) target;
                NullChecks.checkNotNullParameter(nordicConnection, "this$0");
                // In mode 16 the request is logged as invalid, but the listener is still told the
                // link was disconnected manually.
                NordicConnection.LOG.delegate.debug(LogFormatter.format("Invalid disconnect request", new Object[0]));
                Connection.ConnectionListener stateListener = nordicConnection.stateListener;
                if (stateListener != null) {
                    stateListener.onState(ConnectionState.DISCONNECTED_MANUALLY);
                }
        }

    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and T is inferred as RuntimeException at the call site, so checked
        // exceptions pass through unwrapped. The method never returns; the return type only lets
        // callers write throw.
        throw (T) thrown;
    }
}
