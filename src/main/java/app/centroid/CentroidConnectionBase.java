/*
 * Holds back CONNECTED reports until a host-ownership handshake completes. The first CONNECTED
 * sends an ownership request and launches a 10-second timeout job instead of being forwarded;
 * CONNECTED reaches the superclass only after the subclass confirms ownership. Other states either
 * reset a pending handshake or pass through, and disconnects clear the confirmation. The class
 * casts itself to CentroidConnection, so it assumes it is an instance of that class.
 */
package app.centroid;

import com.dalvono.swallow.core.models.communication.event.CentroidUIRequest;

import ble.link.StreamingCommunication;
import ble.link.StreamConfig;
import link.Connection;
import app.ble.BleConnection;
import app.chart.scale.ConnectionState;
import app.protocol.flags.HostOwnership;

import util.BluetoothUtils;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.collections.CollectionsKt;

public abstract class CentroidConnectionBase extends StreamingCommunication {
    public boolean ownershipRequested;
    public boolean ownershipConfirmed;
    /**
     * State that started the handshake; CentroidConnection checks it instead of connectionState
     * while a request is pending.
     */
    public ConnectionState handshakeState = ConnectionState.IDLE;

    public CentroidConnectionBase(Connection connection, BleConnection dataSink, StreamConfig streamConfig) {
        super(connection, dataSink, streamConfig);
    }

    public abstract void reset();

    @Override
    public void onText(String name, String value) {
    }

    @Override
    public void onState(ConnectionState connectionState) {
        // During a pending request, any state other than CONNECTED calls reset, which disconnects,
        // and the state is not forwarded. Otherwise, a manual or remote disconnect clears the
        // confirmation, so the next connection repeats the handshake.
        if(connectionState != ConnectionState.CONNECTED) {
            if(this.ownershipRequested) {
                this.reset();
            }
            else {
                if(CollectionsKt.contains(java.util.Arrays.asList(new ConnectionState[]{ConnectionState.DISCONNECTED_MANUALLY, ConnectionState.DISCONNECTED_REMOTELY}), connectionState)) {
                    this.ownershipConfirmed = false;
                }
                super.onState(connectionState);
            }
            return;
        }
        // While a request is pending and not yet confirmed, a repeated CONNECTED is swallowed;
        // once confirmed, CONNECTED is forwarded.
        if((this.ownershipRequested) || (this.ownershipConfirmed)) {
            if(!this.ownershipRequested || this.ownershipConfirmed) {
                super.onState(connectionState);
            }
            return;
        }
        // ask for host ownership and wait up to 10 s for the device to acknowledge it
        this.ownershipRequested = true;
        this.handshakeState = connectionState;
        CentroidConnection centroid = (CentroidConnection)this;
        centroid.timeoutPending = false;
        centroid.sendItem(new CentroidUIRequest.OwnerShip(HostOwnership.OWNED_BY_HOST));
        // Any earlier timeout job is cancelled before the new one is launched, so at most one
        // handshake timeout from this path is live.
        Job job = centroid.timeoutJob;
        if(job != null) {
            job.cancel(null);
        }

        centroid.timeoutJob = BuildersKt.launch(centroid, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HandShakeTimeOutJob(10000L, centroid));
    }
}
