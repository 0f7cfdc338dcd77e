/*
 * Reacts to three kinds of LiveData update for the main activity, chosen by mode: whether profiles
 * exist, the current module, and whether an OTA update is available. The module path is the
 * largest. It clears or raises the no-module event, matches the module to a communication model by
 * serial number, keeps the stored BLE session id in step with that model's session, and may
 * schedule a device configuration fetch. Every mode ends by refreshing the drawer or the module
 * state on the activity.
 */
package app.banner;

import androidx.lifecycle.Observer;

import com.dalvono.merlin.ui.activity.MainActivity;
import com.dalvono.swallow.core.models.communication.ServiceMode;

import app.ble2.DataKey;
import app.ble2.ScanResultData;
import kotlin.jvm.internal.Intrinsics;
import app.availability.ModuleIdentifierFixer;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.events.EventId;
import app.events.ExceptionRepository;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.model.Module;
import app.binding.adapters.PreferencesStore;
import app.repository.ModelStore;
import kotlin.Unit;
import app.ui.drawer.DrawerToggle;
import app.ui.drawer.RibbonBadgeDrawable;
import ble.BleDeviceData;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MainActivityStateObserver
implements Observer<Object> {
    public final int mode;
    public final MainActivity activity;

    public MainActivityStateObserver(MainActivity mainActivity, int n) {
        this.mode = n;
        this.activity = mainActivity;
    }

    @Override
    public final void onChanged(Object object) {
        int mode = this.mode;
        Boolean flagValue = null;
        // In mode 1, result serves as a marker: it stays null only when no module arrived, and
        // that null is what triggers the no-module handling further down.
        Object result = null;
        switch (mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                Boolean bl = (Boolean) object;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(bl, "it");
                // The flag is stored before refreshNavigationMenu runs, so the rebuild sees the
                // new value.
                mainActivity.hasProfiles = bl;
                mainActivity.refreshNavigationMenu();
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                Module module = (Module) object;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.logger.log("onModuleChanged: " + module);
                if (module != null) {
                    ExceptionRepository.INSTANCE.report(EventId.NO_MODULE_INSTALLED, false);
                    mainActivity.currentModule = module;
                    int type = module.moduleType;
                    // Only module types 1 to 5 take the session path. Any other type keeps the new
                    // module as current but skips the session and fetch work.
                    if (type == 5 || type == 3 || type == 4 || type == 2 || type == 1) {
                        // The session models (the other version's ModelStore.getModels()), matched
                        // to the module by serial number as ModelStore.scheduleDeviceConfigurationFetch does.
                        Iterator<BaseCommunicationModel> iterator = ModuleIdentifierFixer.instance.getAllModels().iterator();
                        Object found;
                        // Takes the first model whose serial number equals the module's.
                        // Objects.equals makes two null serial numbers match, and found ends null
                        // when nothing matches.
                        do {
                            if (!iterator.hasNext()) {
                                found = null;
                                break;
                            }
                            found = iterator.next();
                        } while (!Objects.equals(((BaseCommunicationModel) found).serialNumber, module.serialNumber));
                        BaseCommunicationModel model = (BaseCommunicationModel) found;
                        if (model != null) {
                            PreferencesStore preferencesStore = PreferencesStore.INSTANCE;
                            // A different BLE session invalidates the current service mode.
                            if (!Intrinsics.areEqual(PreferencesStore.prefs.getString("KEY_BLE_SESSION_ID", null), model.session.getSessionId())) {
                                CommunicationSessionManager.setServiceMode(ServiceMode.UNKNOWN);
                            }
                            // Stores the model's session id whether or not it changed, so the next
                            // update compares against this session.
                            preferencesStore.setBleSessionId(model.session.getSessionId());
                            // The other version restarted a CommEventBus collector job here; in this
                            // version each model subscribes itself (BaseCommunicationModel.sessionJob).
                            // Throws IllegalStateException when no module is selected. The events
                            // model is searched by the selected module, which need not be the
                            // module just received.
                            Module selectedModule = ModelStore.selectedModule.getValue();
                            if (selectedModule == null) {
                                throw new IllegalStateException("No module selected for events".toString());
                            }
                            Iterator<BaseCommunicationModel> iterator1 = ModuleIdentifierFixer.instance.getAllModels().iterator();
                            Object foundForEvents;
                            do {
                                if (!iterator1.hasNext()) {
                                    foundForEvents = null;
                                    break;
                                }
                                foundForEvents = iterator1.next();
                            } while (!Objects.equals(((BaseCommunicationModel) foundForEvents).serialNumber, selectedModule.serialNumber));
                            BaseCommunicationModel eventsModel = (BaseCommunicationModel) foundForEvents;
                            if (eventsModel != null) {
                                BleDeviceData deviceData = eventsModel.sessionData;
                                ScanResultData scanResultData;
                                if (deviceData instanceof ScanResultData) {
                                    scanResultData = (ScanResultData) deviceData;
                                } else {
                                    scanResultData = null;
                                }
                                Map values;
                                Object flag;
                                // The flag is read only from a ScanResultData session that has
                                // extras. Any other session type, missing extras or a missing key
                                // leaves flag null.
                                if (scanResultData != null && (values = scanResultData.extras) != null) {
                                    flag = values.get(DataKey.ExtraFlagKey.INSTANCE);
                                } else {
                                    flag = null;
                                }
                                if (flag instanceof Boolean) {
                                    flagValue = (Boolean) flag;
                                    result = flagValue;
                                }
                                // Schedules the configuration fetch after 500 ms unless the flag
                                // is a Boolean true. If the extras map the key to true, nothing is
                                // scheduled; false, a non-Boolean value or no value all schedule
                                // it.
                                if (result != null ? !flagValue.booleanValue() : true) {
                                    ModelStore.INSTANCE.scheduleDeviceConfigurationFetch(500L);
                                }
                            }
                        } else {
                            // When no model matches this module, currentModule is cleared, but
                            // result is still set below, so the no-module event is not raised in
                            // this case.
                            mainActivity.currentModule = null;
                        }
                    }
                    // Every non-null module reaches this line, whatever its type and whether or
                    // not a model matched, so the block below does not run.
                    result = Unit.INSTANCE;
                }
                if (result == null) {
                    TaggedLogger logger = mainActivity.logger;
                    Object[] args = new Object[0];
                    logger.delegate.debug(LogFormatter.format("CurrentModule is null", args));
                    // With no module, the activity stops communicating and the no-module event is
                    // marked active. updateModuleState then runs in both cases.
                    mainActivity.stopCommunication();
                    ExceptionRepository.INSTANCE.report(EventId.NO_MODULE_INSTALLED, true);
                }
                mainActivity.updateModuleState();
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                Boolean otaAvailable = (Boolean) object;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(otaAvailable, "otaAvailable");
                boolean booleanValue = otaAvailable;
                DrawerToggle drawerToggle = mainActivity.drawerToggle;
                if (drawerToggle == null) {
                    // Both the toggle and its badge drawable must be initialised before an OTA
                    // update arrives; otherwise an uninitialised-property exception is thrown.
                    Intrinsics.throwUninitializedPropertyAccessException("drawerToggle");
                    throw null;
                }
                RibbonBadgeDrawable badgeDrawable = drawerToggle.badgeDrawable;
                if (badgeDrawable == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("badgeDrawable");
                    throw null;
                }
                // The badge is changed and redrawn only when the value differs, so repeated equal
                // updates cause no redraw. The navigation menu is refreshed every time.
                if (badgeDrawable.showBadge != booleanValue) {
                    badgeDrawable.showBadge = booleanValue;
                    badgeDrawable.invalidateSelf();
                }
                mainActivity.refreshNavigationMenu();
                return;
            }
        }
    }
}
