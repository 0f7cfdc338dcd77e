/*
 * Persists per-device session data as DeviceSessionData. On restore, a stored PIN is put back into
 * the shared DefaultSettings as that session's label, and new records take their label from the
 * same store. A record counts as valid only while its session id differs from the current
 * communication configuration's id. Serialized input is rewritten before the base class parses it.
 */
package app.availability;

import android.content.Context;

import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.persistence.DeviceSession;
import com.dalvono.swallow.core.models.persistence.DeviceSessionData;

import app.comm.model.BaseCommunicationModel;
import device.session.DeviceSessionManager;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceSessionStore extends DeviceSessionManager<DeviceSessionData> {

    public DeviceSessionStore(Context context) {
        super(context);
    }

    @Override
    public Class<DeviceSessionData> getDataClass() {
        return DeviceSessionData.class;
    }

    @Override
    public void restoreDevice(DeviceSessionData data) {
        // An empty or null PIN is skipped, so any existing label for that session id stays as it
        // is.
        String pin = data.getPin();
        if (pin != null && pin.length() > 0) {
            DefaultSettings.instance.setSessionLabel(data.getSessionId(), data.getPin());
        }
    }

    @Override
    public DeviceSessionData createData(BaseCommunicationModel model) {
        // Only the label slot is filled, from the model's session id; every other argument is a
        // fixed default.
        return new DeviceSessionData(
            null,
            null,
            null,
            0,
            0,
            0,
            null,
            false,
            null,
            DefaultSettings.instance.getSessionLabel(model.session.getSessionId()),
            null,
            false,
            false,
            7679,
            null
        );
    }

    @Override
    public boolean isSessionValid(DeviceSessionData data) {
        // Intrinsics.areEqual is null-safe: if both ids are null they count as equal, and the
        // record is reported invalid.
        return !Intrinsics.areEqual(
                data.getSessionId(),
                CommunicationSession.Companion.getConfiguration().getSessionId()
        );
    }

    @Override
    public DeviceSession<DeviceSessionData> deserializeSession(String serializedData) {
        // Every occurrence of the quoted key m becomes data, so {"m":{}} turns into {"data":{}}; a
        // quoted value spelled m is rewritten as well.
        return super.deserializeSession(
            kotlin.text.StringsKt.contains(serializedData, "\"m\"", false)
                ? kotlin.text.StringsKt.replace(serializedData, "\"m\"", "\"data\"", false)
                : serializedData
        );
    }

    @Override
    public boolean isAutoConnectEnabled() {
        return true;
    }

}
