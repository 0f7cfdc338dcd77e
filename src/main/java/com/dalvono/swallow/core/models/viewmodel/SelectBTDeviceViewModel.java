/*
 * Holds the Bluetooth device selection screen's scan state in one MutableLiveData and exposes
 * three read-only views of it, each built on first access. The setter and requestScan write the
 * state. isScanEnabled and getReasonText map it through ScanEnabledMapper and ReasonTextMapper,
 * and getActiveScanState drops repeated values. Choosing a device stores it in the session's
 * communication model and switches the service mode to device configuration.
 */
package com.dalvono.swallow.core.models.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.Transformations;

import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;

import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ServiceMode;
import com.dalvono.swallow.core.models.communication.SessionContext;

import ble.BleDeviceData;

import kotlin.Lazy;

import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;

public final class SelectBTDeviceViewModel extends ViewModel implements SessionContext {
    // region Members
    private final CommunicationSession session;
    private final CommunicationSessionManager communicationSessionModel;
    private final MutableLiveData<ScanState> scanMode;
    // endregion
    // region ImmutableMembers
    private final Lazy isScanEnabledLazy;
    private final Lazy reasonTextLazy;
    private final Lazy activeScanStateLazy;
    // endregion

    @Override
    public CommunicationSession getSession() {
        return this.session;
    }

    public final LiveData<Boolean> isScanEnabled() {
        return (LiveData)this.isScanEnabledLazy.getValue();
    }

    public final LiveData<Integer> getReasonText() {
        return (LiveData)this.reasonTextLazy.getValue();
    }

    public final LiveData<ScanState> getActiveScanState() {
        return (LiveData)this.activeScanStateLazy.getValue();
    }

    public final void setActiveScanState(ScanState scanState) {
        // setValue must run on the main thread; the derived LiveData recompute from this value.
        this.scanMode.setValue(scanState);
    }

    public final void requestScan() {
        // Requested is not enabled, so isScanEnabled turns false and the reason text becomes
        // blank.
        this.scanMode.setValue(ScanState.Requested.INSTANCE);
    }

    public final void selectBTDevice(BleDeviceData device) {
        BaseCommunicationModel model = this.communicationSessionModel.findModel(this.getSession().getSessionId());
        // When no model is registered for this session, the device is dropped and the service mode
        // stays unchanged.
        if (model == null) {
            return;
        }
        model.sessionData = device;
        this.startBLECommunication();
    }

    private final void startBLECommunication() {
        CommunicationSessionManager.setServiceMode(ServiceMode.DEVICE_CONFIGURATION);
    }

    public SelectBTDeviceViewModel(CommunicationSession session, CommunicationSessionManager communicationSessionModel) {
        super();
        this.session = session;
        this.communicationSessionModel = communicationSessionModel;
        // Starts as Idle, so isScanEnabled first reports true and the reason text is blank.
        this.scanMode = new MutableLiveData<>(ScanState.Idle.INSTANCE);
        // Each lazy builds its LiveData on the first getter call and returns that same instance on
        // every later call.
        this.isScanEnabledLazy = LazyKt.lazy(new Function0<LiveData<Boolean>>() {
            @Override
            public final LiveData<Boolean> invoke() {
                return Transformations.map(SelectBTDeviceViewModel.this.scanMode, ScanEnabledMapper.INSTANCE);
            }
        });
        this.activeScanStateLazy = LazyKt.lazy(new Function0<LiveData<ScanState>>() {
            @Override
            public final LiveData<ScanState> invoke() {
                // ScanState values are singletons and do not override equals, so
                // distinctUntilChanged compares them by identity: setting Scanning twice in a row
                // emits only once.
                return Transformations.distinctUntilChanged(SelectBTDeviceViewModel.this.scanMode);
            }
        });
        this.reasonTextLazy = LazyKt.lazy(new Function0<LiveData<Integer>>() {
            @Override
            public final LiveData<Integer> invoke() {
                return Transformations.map(SelectBTDeviceViewModel.this.scanMode, ReasonTextMapper.INSTANCE);
            }
        });
    }
}
