/*
 * Launches OTAActivity the way a caller would, against a model and a byte sink that the test owns.
 * setUp creates the STK model for the session and registers a ByteSink under the session id that
 * records each written array. It then captures the intent that OTAActivity's own startActivity
 * fires from a plain Activity and builds the activity from it. The tests read texts from the
 * Compose semantics tree, feed status events into the model, and tap buttons by label. tearDown
 * destroys the activity and removes the sink and the session that were added to the Koin-provided
 * managers.
 */
package com.dalvono.swallow.core.ui.ota;

import static com.dalvono.merlin.start.TestLoop.await;
import static com.dalvono.merlin.start.TestLoop.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import app.comm.CommManager;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.event.OtaUpgradeStatusEvent;
import app.report.sink.ByteSink;
import app.report.sink.ProbeEvent;
import app.repository.BundleUri;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.ui.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The firmware-update screen as DeviceInfoObserver opens it (OTAActivity.startActivity with the
 * session id and the bundle asset) for an STK sensor whose transfer handler is registered: the
 * Compose screens follow the view model's state, read here from the semantics tree.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class OTAActivityTest {
    /**
     * One id keys both the sink in sessionStates and the model in the session manager, and
     * tearDown removes both by it.
     */
    private static final String SESSION_ID = "stk-ota-screen";
    private final CommunicationSession session = new CommunicationSession(SESSION_ID, "");
    private final CommManager commManager = KoinJavaComponent.get(CommManager.class);
    private final CommunicationSessionManager models = KoinJavaComponent.get(CommunicationSessionManager.class);
    /**
     * The no-connection test requires this list to stay empty.
     */
    private final List<byte[]> written = new ArrayList<>();
    private BaseCommunicationModel model;
    private ActivityController<OTAActivity> controller;

    @Before
    public void setUp() {
        model = models.getOrCreateModel(session, ModuleID.STK, true);
        model.moduleId = ModuleID.STK; // getOrCreateModel picks the class by it but leaves the field at HUB
        commManager.sessionStates.put(SESSION_ID, new ByteSink() {
            @Override public void write(byte[] data) { written.add(data); }
            @Override public void flush() {}
        });
        // the device info screen's activity starts it
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The companion's startActivity builds the intent, so the extras match what a real launch
        // sets; the next line takes that intent back from the caller's shadow.
        OTAActivity.Companion.startActivity(caller, SESSION_ID, (Uri) BundleUri.instance.invoke());
        controller = Robolectric.buildActivity(OTAActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        frame();
    }

    @After
    public void tearDown() {
        // The activity is destroyed first, then the sink and session are removed, and the main
        // looper is idled so tasks posted during teardown run before the next test.
        controller.destroy();
        commManager.sessionStates.remove(SESSION_ID);
        models.removeSession(session);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startScreenThenProgressThenSuccessFollowTheSensorStatus() throws Exception {
        // This is the start screen: before any event, the update-available title and the start
        // button label are both shown.
        assertTrue(texts().contains(string(R.string.ota_update_available)));
        assertTrue(texts().contains(string(R.string.ota_button_start_text)));

        // the model hands the sensor's status on from its IO dispatcher
        model.handleEvent(new OtaUpgradeStatusEvent(new ProbeEvent.Level2(40f)));
        // The status arrives asynchronously, so the test polls with await instead of asserting at
        // once.
        await(() -> texts().contains(string(R.string.ota_installing_update)));
        // A Level2 value of 40 shows as progress 0.4, which means the percentage is scaled to the
        // 0..1 range.
        assertEquals(0.4f, viewModel().getProgressState().getValue(), 0.001f);

        // A NoticeInfo status moves the screen on to the success title.
        model.handleEvent(new OtaUpgradeStatusEvent(ProbeEvent.Notice.NoticeInfo.INSTANCE));
        await(() -> texts().contains(string(R.string.ota_success_title)));
    }

    @Test
    public void startWithoutConnectionShowsLostConnectionAndWritesNothing() {
        // No connection was set up, so tapping start must fail right away; click has already run a
        // frame when the assertions read the state.
        click(controller.get(), string(R.string.ota_button_start_text));
        assertEquals(OTAException.NO_CONNECTION, viewModel().getOtaState().getValue());
        assertTrue(texts().contains(string(R.string.ota_lost_connection_title)));
        assertTrue(written.isEmpty());
    }

    private OTAViewModel viewModel() {
        // ViewModelProvider keyed on the activity returns the same cached OTAViewModel the
        // activity uses, so its state flows are the screen's own.
        return new androidx.lifecycle.ViewModelProvider(controller.get()).get(OTAViewModel.class);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static SemanticsNode root(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        // This expects the Compose view to be the first child of the first child of
        // android.R.id.content; any other layout throws ClassCastException on the casts.
        View compose = ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(0);
        // The unmerged tree keeps each text and click action on its own node instead of folding
        // them into their parents.
        return ((RootForTest) compose).getSemanticsOwner().getUnmergedRootSemanticsNode();
    }

    private List<String> texts() {
        return texts(controller.get());
    }

    /** The texts the firmware-update screen of the activity shows. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(root(activity), out, null);
        return out;
    }

    /**
     * Depth-first walk in pre-order; when all is null only texts are gathered, and each entry of a
     * node's Text list is added through toString.
     */
    private static void collect(SemanticsNode node, List<String> texts, List<SemanticsNode> all) {
        if (all != null) all.add(node);
        if (node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
            for (Object text : node.getConfig().get(SemanticsProperties.INSTANCE.getText())) texts.add(text.toString());
        }
        for (SemanticsNode child : node.getChildren()) collect(child, texts, all);
    }

    /** Clicks the clickable node whose own texts include the label, as a tap on the button. */
    public static void click(Activity activity, String label) {
        List<SemanticsNode> all = new ArrayList<>();
        // Every node is flattened first, so each one can be tested with its own subtree's texts.
        collect(root(activity), new ArrayList<>(), all);
        for (SemanticsNode node : all) {
            List<String> own = new ArrayList<>();
            collect(node, own, null);
            // Parents come before children in the walk, so a clickable container whose subtree
            // holds the label is tapped before any button inside it.
            if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()) && own.contains(label)) {
                node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                frame();
                return;
            }
        }
        // When no node matches, the error lists every visible text to show what the screen held.
        throw new AssertionError("no button " + label + " in " + texts(activity));
    }
}
