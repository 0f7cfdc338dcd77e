/*
 * Coroutine body that merges a device configuration event into the record saved for one module in
 * the device preferences store. It reads the string stored under CONFIG_ plus the module serial
 * and parses it as comma-separated key:value pairs. It then overlays the event's known fields and
 * writes all pairs back. invoke builds a fresh instance with the caller's continuation and runs
 * invokeSuspend directly, and create does the same for the coroutine machinery.
 */
package app.repository;

import android.content.SharedPreferences;
import kotlin.ResultKt;
import app.model.Module;
import app.prefs.SharedPrefs;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import app.event.DeviceConfigurationEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
        c = "com.dalvono.merlin.repository.STKBundleManager$handleDeviceConfigurationEvent$1",
        f = "STKBundleManager.kt",
        l = {},
        m = "invokeSuspend"
)
public final class DeviceConfigSaver extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Module module;
    public final DeviceConfigurationEvent configuration;

    @Override
    public Object invoke(Object object, Object object2) {
        CoroutineScope coroutineScope = (CoroutineScope) object;
        Continuation continuation = (Continuation) object2;
        DeviceConfigSaver saver = new DeviceConfigSaver(this.module, this.configuration, continuation);
        Unit unit = Unit.INSTANCE;
        saver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows when a failure result is passed in; on success the argument is not used.
        ResultKt.throwOnFailure(obj);
        DevicePreferences instance = DevicePreferences.instance;
        Module module = this.module;
        DeviceConfigurationEvent configuration = this.configuration;
        StringBuilder sb = new StringBuilder();
        sb.append("CONFIG_");

        String serial = module.serialNumber;
        // Colons are removed from the serial, so serial AA:BB:CC gives the key CONFIG_AABBCC.
        sb.append(StringsKt.replace(serial, ":", "", false));
        String configKey = sb.toString();

        StringBuilder sb2 = new StringBuilder();
        sb2.append("CONFIG_");

        String s = module.serialNumber;
        sb2.append(StringsKt.replace(s, ":", "", false));
        // Builds the same key again; with no saved entry the result is null and the merge starts
        // from an empty map.
        String serialized = DevicePreferences.preferences.getString(sb2.toString(), null);

        Map lastSaved;
        if (serialized != null) {
            // Example: "ID:DCE,P1A:2.1" gives two pairs. A piece with no colon, such as the single
            // empty piece from an empty string, is skipped. Only the first two parts are kept, so
            // "P1A:2.1:3" stores 2.1.
            Iterable<String> iterable = StringsKt.split(serialized, new String[]{","}, false, 0);
            lastSaved = new HashMap();
            for (String s3 : iterable) {
                List list = StringsKt.split(s3, new String[]{":"}, false, 0);
                if (list.size() > 1) {
                    lastSaved.put(list.get(0), list.get(1));
                }
            }
        } else {
            lastSaved = new HashMap();
        }
        Map currentMap = new HashMap();
        // ID is always written, so every save contains at least ID:DCE.
        currentMap.put("ID", "DCE");

        int hardwareRevision = configuration.hardwareRevision;
        // A zero revision and empty version strings count as unknown. They are left out, so an
        // earlier saved value for that key survives instead of being erased.
        if (hardwareRevision != 0) {
            currentMap.put("IB", String.valueOf(hardwareRevision));
        }
        String p1bootloader = configuration.p1BootloaderVersion;
        if (p1bootloader.length() > 0) {

            String p1BootloaderVersion = configuration.p1BootloaderVersion;
            currentMap.put("P1B", p1BootloaderVersion);
        }
        String p1app = configuration.p1ApplicationVersion;
        if (p1app.length() > 0) {
            currentMap.put("P1A", configuration.p1ApplicationVersion);
        }
        String p1soft = configuration.p1SoftDeviceVersion;
        if (p1soft.length() > 0) {
            currentMap.put("P1S", configuration.p1SoftDeviceVersion);
        }

        String p2boot = configuration.p2BootloaderVersion;
        if (p2boot.length() > 0) {
            currentMap.put("P2B", configuration.p2BootloaderVersion);
        }

        String p2app = configuration.p2ApplicationVersion;
        if (p2app.length() > 0) {
            currentMap.put("P2A", configuration.p2ApplicationVersion);
        }

        String p3boot = configuration.p3BootloaderVersion;
        if (p3boot.length() > 0) {
            currentMap.put("P3B", configuration.p3BootloaderVersion);
        }

        String p3app = configuration.p3ApplicationVersion;
        if (p3app.length() > 0) {
            currentMap.put("P3A", configuration.p3ApplicationVersion);
        }

        // Overlay step: values from this event replace saved values under the same key, and saved
        // keys the event leaves out keep their old values.
        for (Object key : currentMap.keySet()) {
            String itemKey = (String) key;
            String str = (String) currentMap.get(itemKey);
            if (str != null) {
                lastSaved.put(itemKey, str);
            }
        }
        Iterable<Map.Entry> entrySet = lastSaved.entrySet();
        ArrayList arrayList2 = new ArrayList();
        for (Object obj2 : entrySet) {
            arrayList2.add((String) ((Map.Entry) obj2).getKey() + ":" + ((String) ((Map.Entry) obj2).getValue()));
        }
        // HashMap order is unspecified, so the pair order in the stored string can change between
        // saves; the parser above does not depend on it. A limit of -1 means nothing is truncated.
        String joined = CollectionsKt.joinToString(arrayList2, ",", "", "", -1, "...", null);

        // apply writes asynchronously, and nothing here waits for the write to finish.
        SharedPrefs.PrefsEditor editor = (SharedPrefs.PrefsEditor) ((SharedPreferences) DevicePreferences.preferences).edit();
        editor.putString(configKey, joined);
        editor.apply();
        return Unit.INSTANCE;
    }

    // Arity 2 matches invoke's (scope, continuation) parameters.
    public DeviceConfigSaver(Module module, DeviceConfigurationEvent configuration, Continuation<? super DeviceConfigSaver> continuation) {
        super(2, (Continuation) continuation);
        this.module = module;
        this.configuration = configuration;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new DeviceConfigSaver(this.module, this.configuration, (Continuation) continuation);
    }
}
